/*
 * Registers game objects at once. Each register call builds the object from its factory, passing
 * the identifier modid:name, adds it to the built-in registry named by this register's key, and
 * wraps the result in a holder. Blocks and Items follow the same steps but hand back DeferredBlock
 * and DeferredItem holders. Objects therefore enter their registries in the order register is
 * called, so a factory that reads another holder needs that holder registered first.
 */
package com.torlevik.terrariums.platform;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * NeoForge-style registration on Fabric: each {@code register} puts the object in the
 * game registry at once under {@code modid:name} and hands back its holder.
 */
public class DeferredRegister<R> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    protected final String modid;

    protected DeferredRegister(ResourceKey<? extends Registry<R>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <R> DeferredRegister<R> create(ResourceKey<? extends Registry<R>> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public static Blocks createBlocks(String modid) {
        return new Blocks(modid);
    }

    public static Items createItems(String modid) {
        return new Items(modid);
    }

    /**
     * The Supplier form ignores the identifier and goes through the Function form, so both give
     * the same key and registry entry.
     */
    public <T extends R> DeferredHolder<R, T> register(String name, Supplier<? extends T> factory) {
        return register(name, id -> factory.get());
    }

    public <T extends R> DeferredHolder<R, T> register(String name, Function<Identifier, ? extends T> factory) {
        Identifier id = Identifier.fromNamespaceAndPath(modid, name);
        return new DeferredHolder<>(key(id), add(id, factory.apply(id)));
    }

    /** Nothing is left to do: every object was registered when it was declared. */
    public void register(Object bus) {
    }

    protected ResourceKey<R> key(Identifier id) {
        return ResourceKey.create(registryKey, id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends R> T add(Identifier id, T value) {
        // Finds the target registry by its key in the registry of registries, and orElseThrow
        // fails at registration time if there is none. The cast is unchecked because the lookup
        // yields a registry of unknown element type.
        Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.getOptional(registryKey.identifier()).orElseThrow();
        return Registry.register(registry, id, value);
    }

    /** The block register: its holders are {@link DeferredBlock}s. */
    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String modid) {
            super(Registries.BLOCK, modid);
        }

        @Override
        public <B extends Block> DeferredBlock<B> register(String name, Function<Identifier, ? extends B> factory) {
            // Repeats the parent's steps, so that the holder comes back as a DeferredBlock rather
            // than a plain DeferredHolder.
            Identifier id = Identifier.fromNamespaceAndPath(modid, name);
            return new DeferredBlock<>(key(id), add(id, factory.apply(id)));
        }
    }

    /** The item register: its holders are {@link DeferredItem}s. */
    public static class Items extends DeferredRegister<Item> {
        protected Items(String modid) {
            super(Registries.ITEM, modid);
        }

        @Override
        public <I extends Item> DeferredItem<I> register(String name, Function<Identifier, ? extends I> factory) {
            Identifier id = Identifier.fromNamespaceAndPath(modid, name);
            return new DeferredItem<>(key(id), add(id, factory.apply(id)));
        }
    }
}
