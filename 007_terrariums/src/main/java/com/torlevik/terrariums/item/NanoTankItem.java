/*
 * Right-clicking a nano block of this item's own kind that holds fewer than four tanks raises its
 * tank count by one instead of placing a new block, and any other click places a block as usual.
 * Only the server rewrites the state, sets up the block entity again and uses up an item.
 */
package com.torlevik.terrariums.item;

import com.torlevik.terrariums.block.NanoTankBlock;
import com.torlevik.terrariums.block.entity.NanoTankBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Places a nano tank, or adds one more tank (up to four) to a nano block of its kind. */
public class NanoTankItem extends BlockItem {
    public NanoTankItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPos pos = context.getClickedPos();
        BlockState state = context.getLevel().getBlockState(pos);
        if (!state.is(getBlock()) || NanoTankBlock.count(state) >= 4) return super.useOn(context);
        // The client only reports success, and the server's block update then brings the new state
        // to it.
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        level.setBlock(pos, state.setValue(NanoTankBlock.TANKS, NanoTankBlock.count(state) + 1), Block.UPDATE_ALL);
        // This runs after setBlock, so the block entity already sits under the raised tank count
        // when it is set up.
        if (level.getBlockEntity(pos) instanceof NanoTankBlockEntity nano) nano.setUp(level);
        // With no player behind the use, an item is still used up.
        if (context.getPlayer() == null || !context.getPlayer().getAbilities().instabuild) context.getItemInHand().shrink(1);
        return InteractionResult.CONSUME;
    }
}
