package com.torlevik.terrariums.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** A thin glass panel (and the tunnels' arches and domes) that can stand in water, whose water has a depth of its own (8 = full). */
public class GlassPanelBlock extends Block {
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
    public static final IntegerProperty WATER_DEPTH = IntegerProperty.create("water_depth", 1, 8);

    public GlassPanelBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(WATERLOGGED, false).setValue(WATER_DEPTH, 8));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WATERLOGGED, WATER_DEPTH);
    }

    /** Placed in water, the panel holds that water at its depth. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        FluidState water = context.getLevel().getFluidState(context.getClickedPos());
        if (!water.is(Fluids.WATER) && !water.is(Fluids.FLOWING_WATER)) return defaultBlockState();
        return defaultBlockState().setValue(WATERLOGGED, true).setValue(WATER_DEPTH, water.isSource() ? 8 : Math.max(1, water.getAmount()));
    }

    /** The water it holds stays at the panel's own depth: a source at 8, else still water of that amount. */
    @Override
    public FluidState getFluidState(BlockState state) {
        if (!state.getValue(WATERLOGGED)) return super.getFluidState(state);
        int depth = state.getValue(WATER_DEPTH);
        return depth >= 8 ? Fluids.WATER.getSource(false) : Fluids.WATER.getFlowing(depth, false);
    }
}
