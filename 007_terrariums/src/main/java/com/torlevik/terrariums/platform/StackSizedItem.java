package com.torlevik.terrariums.platform;

import net.minecraft.world.item.ItemStack;

/**
 * An item whose stack limit is decided at runtime rather than by the static
 * {@code DataComponents.MAX_STACK_SIZE} component; a mixin on
 * {@code ItemStack.getMaxStackSize} defers to this.
 */
public interface StackSizedItem {

    int getMaxStackSize(ItemStack stack);
}
