package com.torlevik.terrariums.item;

import com.torlevik.terrariums.PlateEditing;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A plate to write a name on: using it opens the plate editor. */
public class NamePlateItem extends Item {
    public NamePlateItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) PlateEditing.open(hand);
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }

    /** Names the plate in the hand (a blank name clears it); a hand that no longer holds a plate is left alone. */
    public static void rename(Player player, InteractionHand hand, String name) {
        ItemStack plate = player.getItemInHand(hand);
        if (plate.getItem() instanceof NamePlateItem) plate.set(DataComponents.CUSTOM_NAME, name.isBlank() ? null : Component.literal(name));
    }
}
