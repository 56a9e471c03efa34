// Stand-in for Minecraft's EmptyBlockGetter (not available here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public enum EmptyBlockGetter implements BlockGetter {
    INSTANCE;

    @Override public BlockState m_8055_(BlockPos pos) { return Blocks.AIR.defaultBlockState(); }
    @Override public FluidState m_6425_(BlockPos pos) { return Fluids.EMPTY.defaultFluidState(); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return null; }
    /**
     * Height 384 from -64; vanilla's empty getter gives height and minimum 0.
     */
    @Override public int m_141928_() { return 384; }
    @Override public int m_141937_() { return -64; }
}
