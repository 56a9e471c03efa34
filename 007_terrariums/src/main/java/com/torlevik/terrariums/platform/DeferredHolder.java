package com.torlevik.terrariums.platform;

import net.minecraft.resources.ResourceKey;

/**
 * A registered object (under its key). Registration here is immediate, so the holder is
 * filled from the start.
 */
public class DeferredHolder<R, T extends R> {
    private final T value;

    protected DeferredHolder(ResourceKey<R> key, T value) {
        this.value = value;
    }

    /** The registered object. */
    public T get() {
        return value;
    }
}
