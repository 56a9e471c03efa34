// Stand-in for Minecraft's EntityDimensions (not available here): an entity's width and height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record EntityDimensions(float width, float height) {
    /** The box of these dimensions standing at the position. */
    public AABB makeBoundingBox(Vec3 at) {
        double half = width / 2.0;
        return new AABB(at.x - half, at.y, at.z - half, at.x + half, at.y + height, at.z + half);
    }

    public AABB m_20393_(Vec3 at) { return makeBoundingBox(at); }
}
