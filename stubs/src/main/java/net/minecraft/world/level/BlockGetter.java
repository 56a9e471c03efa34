// Stand-in for Minecraft's BlockGetter (not available here). Implementers written against
// SRG names implement those; the Mojang names delegate to them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

public interface BlockGetter extends LevelHeightAccessor {
    BlockState m_8055_(BlockPos pos);

    FluidState m_6425_(BlockPos pos);

    @Nullable BlockEntity m_7702_(BlockPos pos);

    default BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }
    default FluidState getFluidState(BlockPos pos) { return m_6425_(pos); }
    @Nullable default BlockEntity getBlockEntity(BlockPos pos) { return m_7702_(pos); }
}
