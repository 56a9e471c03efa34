// Stand-in for Minecraft's WorldBorder (not available here).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    /**
     * Never moves or resizes, unlike Minecraft's border.
     */
    private double size = 6.0E7;

    public boolean isWithinBounds(BlockPos pos) {
        double half = size / 2;
        return pos.getX() + 1 > -half && pos.getX() < half && pos.getZ() + 1 > -half && pos.getZ() < half;
    }

    public boolean m_61937_(BlockPos pos) { return isWithinBounds(pos); }
}
