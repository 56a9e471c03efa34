package com.torlevik.terrariums.block;

import com.torlevik.terrariums.block.entity.TankLightBlockEntity;
import com.torlevik.terrariums.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A lamp that sits on a tank and follows its outline; its rim style is mirrored in its state. */
public class TankLightBlock extends Block implements EntityBlock {
    /** The rim material, one of {@link ModBlocks#MATERIALS}. */
    public static final IntegerProperty STYLE = IntegerProperty.create("style", 0, ModBlocks.MATERIALS.length - 1);

    public TankLightBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STYLE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TankLightBlockEntity(pos, state);
    }
}
