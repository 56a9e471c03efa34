// Stand-in for Minecraft's LiquidBlockContainer (not available here): a block that can take in a fluid.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public interface LiquidBlockContainer {
    boolean canPlaceLiquid(BlockGetter level, BlockPos pos, BlockState state, Fluid fluid);

    boolean placeLiquid(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluid);

    default boolean m_6044_(BlockGetter level, BlockPos pos, BlockState state, Fluid fluid) { return canPlaceLiquid(level, pos, state, fluid); }
    default boolean m_7361_(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluid) { return placeLiquid(level, pos, state, fluid); }
}
