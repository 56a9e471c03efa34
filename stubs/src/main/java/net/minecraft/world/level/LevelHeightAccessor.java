// Stand-in for Minecraft's LevelHeightAccessor (not available here). Implementers written
// against SRG names implement those; the Mojang names delegate to them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    int m_141928_();

    int m_141937_();

    default int getHeight() { return m_141928_(); }
    default int getMinBuildHeight() { return m_141937_(); }
    default int getMaxBuildHeight() { return getMinBuildHeight() + getHeight(); }
    default boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight(); }

    default int m_151558_() { return getMaxBuildHeight(); }
    default boolean m_151570_(BlockPos pos) { return isOutsideBuildHeight(pos); }
}
