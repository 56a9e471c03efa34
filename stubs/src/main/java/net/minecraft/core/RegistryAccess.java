// Stand-in for Minecraft's RegistryAccess (not available here).
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /**
     * Unlike Minecraft's empty registry access, which finds no registry at all, this one still
     * returns built-in registries through the fallback in of.
     */
    RegistryAccess EMPTY = of(Map.of());

    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    default <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) { return registry(key); }
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) { return registryOrThrow(key); }

    /** Built-in registries first, then the given (dynamic, data-driven) ones. */
    @SuppressWarnings("unchecked")
    static RegistryAccess of(Map<ResourceKey<?>, Registry<?>> dynamic) {
        return new RegistryAccess() {
            @Override
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> found = dynamic.get(key);
                if (found == null) found = net.minecraft.core.registries.BuiltInRegistries.REGISTRY.get(key.location());
                return Optional.ofNullable((Registry<E>) found);
            }
        };
    }
}
