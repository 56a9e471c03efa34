package com.torlevik.terrariums.item;

import com.torlevik.terrariums.cryo.CryoCapture;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/** Catches a critter (a right-click on it) and lets it out on a block or into a tank's habitat. */
public class CritterNetItem extends Item {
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
}
