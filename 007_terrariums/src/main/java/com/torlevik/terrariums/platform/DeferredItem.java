package com.torlevik.terrariums.platform;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** A deferred {@link DeferredHolder} for an item, also usable as an {@link ItemLike}. */
public class DeferredItem<I extends Item> extends DeferredHolder<Item, I> implements ItemLike {

    protected DeferredItem(ResourceKey<Item> key, I value) {
        super(key, value);
    }

    @Override
    public Item asItem() {
        return get();
    }

    /** A single-count stack of this item. */
    public ItemStack toStack() {
        return new ItemStack(get());
    }

    public ItemStack toStack(int count) {
        return new ItemStack(get(), count);
    }
}
