// Stand-in for Forge's MissingMappingsEvent (not available here).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on the Forge bus as a world loads, naming the ids its saves use that no registry has;
 * a remapped id loads as the entry it was remapped to.
 */
public class MissingMappingsEvent extends Event {
    private final Map<ResourceKey<? extends Registry<?>>, List<ResourceLocation>> missing;

    public MissingMappingsEvent(Map<ResourceKey<? extends Registry<?>>, List<ResourceLocation>> missing) { this.missing = missing; }

    /** The missing ids of the registry in the namespace. */
    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        MappedRegistry<T> registry = (MappedRegistry<T>) BuiltInRegistries.REGISTRY.get(registryKey.location());
        List<Mapping<T>> mappings = new ArrayList<>();
        for (ResourceLocation id : missing.getOrDefault(registryKey, List.of())) {
            if (id.getNamespace().equals(namespace)) mappings.add(new Mapping<>(registry, id));
        }
        return mappings;
    }

    public static class Mapping<T> {
        private final MappedRegistry<T> registry;
        private final ResourceLocation key;

        Mapping(MappedRegistry<T> registry, ResourceLocation key) {
            this.registry = registry;
            this.key = key;
        }

        public ResourceLocation getKey() { return key; }

        public void remap(T target) { registry.addAlias(key, registry.getKey(target)); }
    }
}
