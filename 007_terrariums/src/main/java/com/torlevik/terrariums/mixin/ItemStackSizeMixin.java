package com.torlevik.terrariums.mixin;

import com.torlevik.terrariums.platform.StackSizedItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Honour {@link StackSizedItem}: such items decide their own stack limit, all
 * others use the {@code MAX_STACK_SIZE} component.
 */
@Mixin(ItemStack.class)
public abstract class ItemStackSizeMixin {

    public int getMaxStackSize() {
        ItemStack self = (ItemStack) (Object) this;
        if (self.getItem() instanceof StackSizedItem sized) return sized.getMaxStackSize(self);
        return self.getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }
}
