package com.torlevik.terrariums.cryo;

import com.torlevik.terrariums.platform.StackSizedItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

/** Holds one creature, frozen; used on a block it lets the creature out (into a tank's habitat, on a tank). */
public class CryoCellItem extends Item implements StackSizedItem {
    public CryoCellItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!CryoCapture.full(context.getItemInHand())) return InteractionResult.PASS;
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        return CryoCapture.release(level, context.getClickedPos(), context.getClickedFace(), context.getClickLocation(),
                context.getItemInHand(), context.getPlayer()) ? InteractionResult.CONSUME : InteractionResult.FAIL;
    }

    /** Empty ones stack as registered; one holding a creature stands alone. */
    @Override
    public int getMaxStackSize(ItemStack stack) {
        return CryoCapture.full(stack) ? 1 : stack.getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }
}
