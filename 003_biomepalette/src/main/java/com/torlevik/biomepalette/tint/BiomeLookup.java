package com.torlevik.biomepalette.tint;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

import org.jetbrains.annotations.Nullable;

/** Resolves a biome by its resource location against a registry access; no level is needed. */
public final class BiomeLookup {

    private BiomeLookup() {}

    /**
     * Resolves a biome holder by id, or null when the registry or biome is absent.
     *
     * @param access the registry-access handle used to look up the biome registry
     * @param id the biome resource location, e.g. "minecraft:dark_forest"
     * @return the biome holder, or null if the registry or biome is absent
     */
    @Nullable
    public static Holder<Biome> resolve(RegistryAccess access, ResourceLocation id) {
        Registry<Biome> registry = access.m_6632_(Registries.f_256952_).orElse(null);
        if (registry == null) return null;
        return registry.m_203636_(ResourceKey.m_135785_(Registries.f_256952_, id)).orElse(null);
    }
}
