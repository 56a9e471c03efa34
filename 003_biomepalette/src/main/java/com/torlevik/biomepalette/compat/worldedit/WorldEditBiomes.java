package com.torlevik.biomepalette.compat.worldedit;

import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves typed biome names against the live server's biome registry and
 * offers matching suggestions for tab-completion. Returns null or nothing when
 * no server is running.
 */
final class WorldEditBiomes {
    private WorldEditBiomes() {
    }

    @Nullable
    private static Registry<Biome> registry() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? null : server.m_206579_().m_6632_(Registries.f_256952_).orElse(null);
    }

    /**
     * A full location that exists wins outright; a bare path must match
     * exactly one biome, otherwise nothing is resolved.
     */
    @Nullable
    static ResourceLocation resolve(String input) {
        Registry<Biome> biomes = registry();
        if (biomes == null) {
            return null;
        }
        String name = input.trim().toLowerCase(Locale.ROOT);
        ResourceLocation full = ResourceLocation.m_135820_(name);
        if (full != null && biomes.m_7804_(full)) {
            return full;
        }
        if (name.indexOf(':') >= 0) {
            return null;
        }
        ResourceLocation unique = null;
        for (ResourceLocation candidate : biomes.m_6566_()) {
            if (candidate.m_135815_().equals(name)) {
                if (unique != null) {
                    return null;
                }
                unique = candidate;
            }
        }
        return unique;
    }

    static Stream<String> suggest(String typed) {
        Registry<Biome> biomes = registry();
        if (biomes == null) {
            return Stream.empty();
        }
        String prefix = typed.toLowerCase(Locale.ROOT);
        // Qualified input matches full ids; otherwise vanilla biomes are offered
        // by path and other biomes by full id when path or namespace matches.
        boolean qualified = prefix.indexOf(':') >= 0;
        Set<String> out = new TreeSet<>();
        for (ResourceLocation id : biomes.m_6566_()) {
            if (qualified) {
                if (id.toString().startsWith(prefix)) {
                    out.add(id.toString());
                }
            } else if (id.m_135827_().equals("minecraft")) {
                if (id.m_135815_().startsWith(prefix)) {
                    out.add(id.m_135815_());
                }
            } else if (id.m_135815_().startsWith(prefix) || id.m_135827_().startsWith(prefix)) {
                out.add(id.toString());
            }
        }
        return out.stream();
    }
}
