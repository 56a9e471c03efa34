package com.torlevik.terrariums.platform;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

/** A deferred {@link DeferredHolder} for a block, also usable as an {@link ItemLike}. */
public class DeferredBlock<B extends Block> extends DeferredHolder<Block, B> implements ItemLike {

    protected DeferredBlock(ResourceKey<Block> key, B value) {
        super(key, value);
    }

    @Override
    public Item asItem() {
        return get().asItem();
    }
}
