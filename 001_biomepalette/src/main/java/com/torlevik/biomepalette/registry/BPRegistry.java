package com.torlevik.biomepalette.registry;

import com.torlevik.biomepalette.BiomePalette;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/**
 * Registers entries directly into vanilla registries as they are declared.
 */
public final class BPRegistry<T> {
    private final Registry<T> registry;

    private BPRegistry(Registry<T> registry) {
        this.registry = registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> BPRegistry<T> create(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        // unchecked: the registry key fixes the element type
        return new BPRegistry<>((Registry<T>) (Registry<?>) BuiltInRegistries.REGISTRY.getValue(registryKey.identifier()));
    }

    /**
     * Registers {@code factory()} under {@code biomepalette:name} right away and returns a supplier of the registered value.
     */
    public <U extends T> Supplier<U> register(String name, Supplier<U> factory) {
        U value = Registry.register(registry, BiomePalette.id(name), factory.get());
        return () -> value;
    }

    /** Kept for call-site symmetry; registration happened as each entry was built. */
    public void register() {
        // no-op
    }
}
