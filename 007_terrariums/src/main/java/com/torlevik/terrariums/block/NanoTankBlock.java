/*
 * A tank block whose state carries how many small tanks, from 1 to 4, it holds, each with its own
 * NanoTankBlockEntity data. The block makes that entity and ticks it only on the server through
 * the entity's static serverTick. When the block is placed in a server level, the entity is set up
 * with that level.
 */
package com.torlevik.terrariums.block;

import com.torlevik.terrariums.block.entity.NanoTankBlockEntity;
import com.torlevik.terrariums.habitat.TankForm;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import org.jetbrains.annotations.Nullable;

/** One block housing up to four small tanks, each with a habitat of its own. */
public class NanoTankBlock extends TerrariumBlock {
    /** How many tanks the block houses. */
    public static final IntegerProperty TANKS = IntegerProperty.create("tanks", 1, 4);

    public NanoTankBlock(Properties properties, TankForm form) {
        super(properties, form.isAquarium());
        // A new block starts with a single tank.
        registerDefaultState(defaultBlockState().setValue(TANKS, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(TANKS);
    }

    /** The number of tanks housed, 1..4. */
    public static int count(BlockState state) {
        // States lacking the property, such as states of another block, count as a single tank.
        return state.hasProperty(TANKS) ? state.getValue(TANKS) : 1;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NanoTankBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is given on the client, so the nano tank logic runs only server-side.
        if (level.isClientSide()) return null;
        return (l, p, s, be) -> {
            // The type check guards against a different block entity at this position; in that
            // case the tick does nothing.
            if (be instanceof NanoTankBlockEntity nano) NanoTankBlockEntity.serverTick(l, p, s, nano);
        };
    }

    /** Each housed tank is set up on its own as it arrives. */
    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        // Set-up runs only when the level is a server level and the position already holds a nano
        // tank entity.
        if (level instanceof ServerLevel server && level.getBlockEntity(pos) instanceof NanoTankBlockEntity nano) nano.setUp(server);
    }
}
