package com.torlevik.natureworkshop.zoo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1299;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Reads which biomes an entity's own spawn-rule file allows.
 */
final class ModSpawnRules {

    private ModSpawnRules() {}

    /**
     * The biome keys an entity's {@code entities/<name>.json} resource (in the entity's namespace) accepts.
     *
     * <p>Groups of tests are alternatives, and a test with {@code !} in it rules a biome <em>out</em>.
     * Empty means the file is missing, names no biomes, or cannot be read or understood.
     */
    static Set<String> biomes(MinecraftServer server, class_1299<?> type) {
        class_2960 id = class_7923.field_41177.method_10221(type);
        class_2960 file = class_2960.method_60655(id.method_12836(), "entities/" + id.method_12832() + ".json");

        List<List<String>> groups = new ArrayList<>();
        Optional<class_3298> resource = server.method_34864().method_14486(file);

        if (resource.isEmpty()) {
            return Set.of();
        }

        try (java.io.Reader reader = resource.get().method_43039()) {
            com.google.gson.JsonElement root = com.google.gson.JsonParser.parseReader(reader);

            if (!root.isJsonObject() || !root.getAsJsonObject().has("species")) {
                return Set.of();
            }

            for (com.google.gson.JsonElement species : root.getAsJsonObject().getAsJsonArray("species")) {
                if (!species.isJsonObject()) continue;

                com.google.gson.JsonObject body = species.getAsJsonObject();

                if (!body.has("spawnBiomes") || !body.get("spawnBiomes").isJsonArray()) continue;

                for (com.google.gson.JsonElement group : body.getAsJsonArray("spawnBiomes")) {
                    List<String> tests = new ArrayList<>();

                    // Each entry is one group: [a, b] is "a or b", and [[a, b]] is "a and b".
                    if (group.isJsonArray()) {
                        for (com.google.gson.JsonElement test : group.getAsJsonArray()) {
                            tests.add(test.getAsString());
                        }
                    } else {
                        tests.add(group.getAsString());
                    }

                    if (!tests.isEmpty()) groups.add(tests);
                }
            }
        } catch (Exception unreadable) {
            return Set.of();
        }

        // Check every registered biome against the groups. Tests look like `#is_cold`,
        // `resource|minecraft:plains` or `!#minecraft:is_ocean`.
        Set<String> out = new java.util.TreeSet<>();
        var biomes = server.method_30611().method_30530(net.minecraft.class_7924.field_41236);

        for (var biome : biomes.method_40270().toList()) {
            for (List<String> group : groups) {
                if (group.stream().allMatch(test -> passes(biome, test))) {
                    out.add(biome.method_40237().method_29177().toString());
                    break;
                }
            }
        }

        return out;
    }

    private static boolean passes(net.minecraft.class_6880<net.minecraft.class_1959> biome, String test) {
        boolean not = test.contains("!");
        String clean = test.replaceAll("[!#]", "").trim();
        int bar = clean.indexOf('|');
        String kind = bar < 0 ? "tag" : clean.substring(0, bar);
        String key = bar < 0 ? clean : clean.substring(bar + 1);

        boolean pass;

        if (kind.equals("resource")) {
            net.minecraft.class_2960 id = net.minecraft.class_2960.method_12829(key);
            pass = id != null && biome.method_40226(id);
        } else {
            // A tag without a namespace is tried under minecraft, forge and c.
            pass = false;

            for (String tag : key.contains(":") ? new String[] { key }
                    : new String[] { "minecraft:" + key, "forge:" + key, "c:" + key }) {
                net.minecraft.class_2960 id = net.minecraft.class_2960.method_12829(tag);
                if (id != null && biome.method_40220(net.minecraft.class_6862.method_40092(net.minecraft.class_7924.field_41236, id))) {
                    pass = true;
                }
            }
        }

        return pass != not;
    }
}
