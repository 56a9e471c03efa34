/*
 * Loads entities/<path>.json for the entity type from the server's resources and collects every
 * spawnBiomes group of every species as a list of test strings. It then walks every biome in the
 * registry and keeps the id of each biome where all tests of at least one group pass. A missing
 * file, a root without species, or any read or parse failure gives an empty set.
 */
package com.torlevik.natureworkshop.zoo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;

/**
 * The biomes a mod's spawn rules allow for an entity type, read from the spawnBiomes groups of each species
 * in the type's entities/&lt;path&gt;.json resource.
 */
final class ModSpawnRules {
    private ModSpawnRules() {}

    static Set<String> biomes(MinecraftServer server, EntityType<?> type) {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
        // The file sits in the type's own namespace: a type id "foo:bar" reads
        // "foo:entities/bar.json".
        ResourceLocation file = new ResourceLocation(id.m_135827_(), "entities/" + id.m_135815_() + ".json");

        // Groups are AND lists, and a group matches when every test in it passes; a test may invert itself
        // with "!" and may take a resource key instead of a tag.
        List<List<String>> groups = new ArrayList<>();
        Optional<Resource> resource = server.m_177941_().m_213713_(file);
        if (resource.isEmpty()) return Set.of();

        try (Reader reader = resource.get().m_215508_()) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject() || !root.getAsJsonObject().has("species")) return Set.of();
            for (JsonElement kind : root.getAsJsonObject().getAsJsonArray("species")) {
                if (!kind.isJsonObject()) continue;
                JsonObject k = kind.getAsJsonObject();
                if (!k.has("spawnBiomes") || !k.get("spawnBiomes").isJsonArray()) continue;
                for (JsonElement group : k.getAsJsonArray("spawnBiomes")) {
                    List<String> tests = new ArrayList<>();
                    // A group is either an array of tests or a single string, which becomes a
                    // one-test group; an object entry makes getAsString throw, and the catch below
                    // then returns an empty set for the whole type.
                    if (group.isJsonArray()) {
                        for (JsonElement t : group.getAsJsonArray()) tests.add(t.getAsString());
                    } else {
                        tests.add(group.getAsString());
                    }
                    // Empty groups are dropped because allMatch on an empty list is true and would
                    // match every biome.
                    if (!tests.isEmpty()) groups.add(tests);
                }
            }
        } catch (Exception unreadable) {
            return Set.of();
        }

        // A TreeSet returns the biome ids sorted and without repeats.
        Set<String> out = new TreeSet<>();
        Registry<Biome> biomes = server.m_206579_().m_175515_(Registries.f_256952_);
        for (Holder.Reference<Biome> biome : biomes.m_203611_().toList()) {
            for (List<String> group : groups) {
                if (group.stream().allMatch(test -> passes(biome, test))) {
                    out.add(biome.m_205785_().m_135782_().toString());
                    // One passing group is enough, so the remaining groups are skipped for that
                    // biome.
                    break;
                }
            }
        }
        return out;
    }

    private static boolean passes(Holder<Biome> biome, String test) {
        // A "!" anywhere in the test inverts it; every "!" and "#" is stripped before parsing.
        boolean not = test.contains("!");
        String clean = test.replaceAll("[!#]", "").trim();
        // Text before the first "|" is the kind and the rest is the key: "resource|foo:bar" gives
        // kind "resource" and key "foo:bar", while "!#is_ocean" gives a tag test on "is_ocean"
        // that is inverted.
        int bar = clean.indexOf('|');
        String kind = bar < 0 ? "tag" : clean.substring(0, bar);
        String key = bar < 0 ? clean : clean.substring(bar + 1);

        boolean pass;
        if (kind.equals("resource")) {
            // A key that yields no location fails the test before inversion.
            ResourceLocation at = ResourceLocation.m_135820_(key);
            pass = at != null && biome.m_203373_(at);
        } else {
            // Anything else is a tag; a key without a namespace is tried in the minecraft, forge and c namespaces.
            pass = false;
            // Any kind other than "resource" is handled as a tag, and any one namespace whose tag
            // holds the biome makes it pass.
            for (String tag : key.contains(":") ? new String[]{key}
                    : new String[]{"minecraft:" + key, "forge:" + key, "c:" + key}) {
                ResourceLocation at = ResourceLocation.m_135820_(tag);
                if (at != null && biome.m_203656_(TagKey.m_203882_(Registries.f_256952_, at))) pass = true;
            }
        }
        // This is an exclusive or, so an inverted test passes exactly when the biome does not
        // match.
        return pass != not;
    }
}
