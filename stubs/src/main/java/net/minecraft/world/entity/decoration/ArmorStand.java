// Stand-in for Minecraft's ArmorStand (not available here).
package net.minecraft.world.entity.decoration;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Always empty here, and setItemInHand drops the stack; Minecraft's armor stand keeps hand items.
 */
public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) { super(type, level); }

    @Override public ItemStack getItemInHand(InteractionHand hand) { return ItemStack.EMPTY; }
    @Override public void setItemInHand(InteractionHand hand, ItemStack stack) {}
}
