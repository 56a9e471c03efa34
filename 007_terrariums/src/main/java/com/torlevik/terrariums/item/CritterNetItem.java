package com.torlevik.terrariums.item;

import com.torlevik.terrariums.cryo.CryoCapture;
import com.torlevik.terrariums.platform.StackSizedItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

/** Catches a critter (a right-click on it) and lets it out on a block or into a tank's habitat. */
public class CritterNetItem extends Item implements StackSizedItem {
    public CritterNetItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!CryoCapture.full(context.getItemInHand())) return InteractionResult.PASS;
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        return CryoCapture.release(level, context.getClickedPos(), context.getClickedPos().relative(context.getClickedFace()),
                context.getItemInHand(), context.getPlayer()) ? InteractionResult.CONSUME : InteractionResult.FAIL;
    }

    /** Empty ones stack as registered; one holding a creature stands alone. */
    @Override
    public int getMaxStackSize(ItemStack stack) {
        return CryoCapture.full(stack) ? 1 : stack.getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }
}
