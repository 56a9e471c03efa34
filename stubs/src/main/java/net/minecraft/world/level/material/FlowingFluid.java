// Stand-in for Minecraft's FlowingFluid (not available here).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A fluid with a source and a flowing form; spreading sets the flowing form into a neighbour. */
public abstract class FlowingFluid extends Fluid {
    private FluidState[] flowing;

    public abstract Fluid getFlowing();

    public abstract Fluid getSource();

    protected abstract Block legacyBlock();

    public FluidState getSource(boolean falling) { return getSource().defaultFluidState(); }

    public FluidState getFlowing(int amount, boolean falling) {
        if (flowing == null) {
            flowing = new FluidState[18];
            for (int i = 0; i < 18; i++) flowing[i] = new FluidState(getFlowing(), i % 9, i >= 9);
        }
        return flowing[Math.max(1, Math.min(8, amount)) + (falling ? 9 : 0)];
    }

    @Override
    public BlockState createLegacyBlock(FluidState state) {
        int level = state.isSource() ? 0 : state.isFalling() ? 8 : 8 - state.getAmount();
        return legacyBlock().defaultBlockState().setValue(BlockStateProperties.LEVEL, level);
    }
}
