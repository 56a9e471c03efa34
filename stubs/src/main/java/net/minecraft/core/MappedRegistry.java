// Stand-in for Minecraft's MappedRegistry (not available here).
package net.minecraft.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

/** Holds values by id in registration order; a default id answers for unknown ids when one is set. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Set<ResourceLocation>> tags = new HashMap<>();
    @Nullable private final ResourceLocation defaultId;
    private final Map<ResourceLocation, ResourceLocation> aliases = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    @SuppressWarnings("unchecked")
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        // No frozen state is checked, so registering works at any time in this stub, while
        // Minecraft's MappedRegistry refuses writes once it is frozen.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create((ResourceKey<Registry<T>>) key, id), value, this);
        byId.put(id, holder);
        byValue.put(value, holder);
        return holder;
    }

    /** Lets an old id stand for a registered one: lookups by it find the other. */
    public void addAlias(ResourceLocation from, ResourceLocation to) { aliases.put(from, to); }

    /** Each old id with the id it stands for. */
    public Map<ResourceLocation, ResourceLocation> aliases() { return Collections.unmodifiableMap(aliases); }

    private ResourceLocation resolve(ResourceLocation id) { return byId.containsKey(id) ? id : aliases.getOrDefault(id, id); }

    /** Replaces the members of a tag (as a data pack load does). */
    public void setTag(ResourceLocation tag, Set<ResourceLocation> members) {
        tags.put(tag, members);
    }

    public Set<ResourceLocation> tagIds() { return tags.keySet(); }

    public Set<ResourceLocation> tagMembers(ResourceLocation tag) {
        return tags.getOrDefault(tag, Collections.emptySet());
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override @Nullable public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder.key().location() : defaultId;
    }

    @Override @Nullable public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(resolve(id));
        if (holder == null && defaultId != null) holder = byId.get(defaultId);
        return holder == null ? null : holder.value();
    }

    @Override public boolean containsKey(ResourceLocation id) { return id != null && byId.containsKey(resolve(id)); }

    @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    /**
     * Only the location of the key is looked up, so a key naming another registry with the same
     * location still finds an entry in this stub; Minecraft's MappedRegistry matches the whole
     * key.
     */
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return Optional.ofNullable(byId.get(key.location())); }

    @Override public Stream<Holder.Reference<T>> holders() { return byId.values().stream(); }

    @Override public boolean isIn(TagKey<T> tag, T value) {
        ResourceLocation id = getKey(value);
        return id != null && tagMembers(tag.location()).contains(id);
    }

    @Override
    public Stream<com.mojang.datafixers.util.Pair<TagKey<T>, HolderSet.Named<T>>> getTags() {
        return tags.entrySet().stream().map(e -> {
            TagKey<T> tag = TagKey.create(key, e.getKey());
            java.util.List<Holder<T>> members = e.getValue().stream().filter(byId::containsKey).<Holder<T>>map(byId::get).toList();
            return com.mojang.datafixers.util.Pair.of(tag, new HolderSet.Named<>(tag, members));
        });
    }

    @Override public Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::value).iterator(); }
}
