// Stand-in for the newest Minecraft's LevelRenderState (not available here): where the camera is
// for the frame.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

public class LevelRenderState {
    public final Vec3 cameraPosition;

    public LevelRenderState(Vec3 cameraPosition) { this.cameraPosition = cameraPosition; }
}
