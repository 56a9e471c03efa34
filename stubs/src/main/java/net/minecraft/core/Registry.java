// Stand-in for Minecraft's Registry (not available here).
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable ResourceLocation getKey(T value);

    @Nullable T get(@Nullable ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    Stream<Holder.Reference<T>> holders();

    boolean isIn(TagKey<T> tag, T value);

    /** Each tag with its members. */
    default Stream<com.mojang.datafixers.util.Pair<TagKey<T>, HolderSet.Named<T>>> getTags() { return Stream.empty(); }

    default HolderGetter<T> asLookup() { return this::getHolder; }

    /** Every entry with its key, in registration order. */
    default Set<java.util.Map.Entry<ResourceKey<T>, T>> entrySet() {
        // Builds a new LinkedHashMap on each call, so the result is a changeable snapshot that
        // later registrations never reach, unlike the game's live, read-only view.
        java.util.Map<ResourceKey<T>, T> entries = new java.util.LinkedHashMap<>();
        holders().forEach(h -> entries.put(h.key(), h.value()));
        return entries.entrySet();
    }

    default Optional<T> getOptional(@Nullable ResourceLocation id) { return Optional.ofNullable(containsKey(id) ? get(id) : null); }

    @Nullable default T get(Identifier id) { return get((ResourceLocation) id); }
    default boolean containsKey(Identifier id) { return containsKey((ResourceLocation) id); }
    default Optional<T> getOptional(Identifier id) { return getOptional((ResourceLocation) id); }

    static <T, V extends T> V register(Registry<T> registry, ResourceLocation id, V value) {
        ((MappedRegistry<T>) registry).register(id, value);
        return value;
    }

    static <T, V extends T> V register(Registry<T> registry, Identifier id, V value) { return register(registry, (ResourceLocation) id, value); }

    @Nullable default ResourceLocation m_7981_(T value) { return getKey(value); }
    @Nullable default T m_7745_(@Nullable ResourceLocation id) { return get(id); }
    default boolean m_7804_(ResourceLocation id) { return containsKey(id); }
    default Set<ResourceLocation> m_6566_() { return keySet(); }
    default Optional<T> m_6612_(@Nullable ResourceLocation id) { return getOptional(id); }
    default Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) { return getHolder(key); }
    default ResourceKey<? extends Registry<T>> m_123023_() { return key(); }
    default int m_13562_() { return (int) holders().count(); }
    default Stream<Holder.Reference<T>> m_203611_() { return holders(); }
    /**
     * The default getTags gives an empty stream unless a registry overrides it, where the game's
     * registries list their bound tags.
     */
    default Stream<com.mojang.datafixers.util.Pair<TagKey<T>, HolderSet.Named<T>>> m_203612_() { return getTags(); }
    default Stream<Holder.Reference<T>> m_206115_() { return holders(); }
    default HolderGetter<T> m_255303_() { return asLookup(); }
    default Set<java.util.Map.Entry<ResourceKey<T>, T>> m_6579_() { return entrySet(); }
}
