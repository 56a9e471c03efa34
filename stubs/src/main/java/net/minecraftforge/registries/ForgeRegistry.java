// Stand-in for Forge's ForgeRegistry (not available here): a view of a vanilla registry that
// takes aliases.
package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final MappedRegistry<V> registry;

    ForgeRegistry(ResourceKey<Registry<V>> key, MappedRegistry<V> registry) {
        this.key = key;
        this.registry = registry;
    }

    @Override public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    /** Lookups by the old id find the entry under the new one. */
    public void addAlias(ResourceLocation from, ResourceLocation to) { registry.addAlias(from, to); }
}
