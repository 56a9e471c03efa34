package com.torlevik.terrariums.item;

import net.minecraft.world.item.Item;

/** A magnifying glass; while it is held the client shows its loupe. */
public class MagnifyingGlassItem extends Item {
    public MagnifyingGlassItem(Properties properties) {
        super(properties);
    }
}
