// Stand-in for Minecraft's Camera (not available here): where the view is from.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    /**
     * Stays at the origin here; the game's camera moves it every frame as it follows its entity.
     */
    private Vec3 position = Vec3.ZERO;

    public Vec3 getPosition() { return position; }

    protected void setPosition(Vec3 position) { this.position = position; }

    public Vec3 m_90583_() { return getPosition(); }
}
