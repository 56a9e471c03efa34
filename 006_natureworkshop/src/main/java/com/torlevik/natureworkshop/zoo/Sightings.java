/*
 * Records, per world, which biomes each mob type has been seen spawning in, as saved data stored
 * under one name in the overworld's storage. onSpawn ignores all but four spawn reasons, looks up
 * the biome at the mob's block position, and then defers the write to the server thread. There the
 * data is fetched, the biome id is added to the species' set if the set is below the cap, and the
 * data is marked dirty so method_75 saves it. load rebuilds each set from its string list in the
 * stored order.
 */
package com.torlevik.natureworkshop.zoo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1308;
import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_5425;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Per-world record of the biomes each mob type has been seen spawning in.
 */
public class Sightings extends class_18 {
    private static final String NAME = "terrariums_sightings";

    /** The most distinct biomes recorded per species. */
    private static final int MOST = 48;

    public static void register() { }

    /** Which biome keys each species has been seen in, most-recent last. */
    private final Map<String, Set<String>> seen = new HashMap<>();

    /**
     * Always uses the overworld's storage, whatever dimension the mob spawned in, and creates
     * empty data when none is saved.
     */
    public static Sightings get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(Sightings::new, Sightings::load, null), NAME);
    }

    /**
     * Each top-level key is a species id, read as a list of strings (tag type 8).
     */
    public static Sightings load(class_2487 tag, class_7225.class_7874 registries) {
        Sightings s = new Sightings();
        for (String kind : tag.method_10541()) {
            class_2499 list = tag.method_10554(kind, 8);
            Set<String> biomes = new java.util.LinkedHashSet<>();
            for (int i = 0; i < list.size(); i++) biomes.add(list.method_10608(i));
            s.seen.put(kind, biomes);
        }
        return s;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        for (java.util.Map.Entry<String, Set<String>> e : seen.entrySet()) {
            class_2499 list = new class_2499();
            for (String b : e.getValue()) list.add(class_2519.method_23256(b));
            tag.method_10566(e.getKey(), list);
        }
        return tag;
    }

    /** The biomes this species has been seen in (empty if never). */
    public Set<String> of(String kind) {
        // Unseen species get an empty immutable set.
        return seen.getOrDefault(kind, Set.of());
    }

    /** Records the biome a mob spawned in, for the spawn reasons checked below. */
    public static void onSpawn(class_1308 mob, class_5425 where, class_3730 how) {
        // Spawns for any other reason return without recording anything.
        if (how != class_3730.field_16459 && how != class_3730.field_16472
                && how != class_3730.field_16474 && how != class_3730.field_16527) return;

        class_3218 level = where.method_8410();
        String kind = class_7923.field_41177.method_10221(mob.method_5864()).toString();

        MinecraftServer server = level.method_8503();
        where.method_23753(class_2338.method_49637(mob.method_23317(), mob.method_23318(), mob.method_23321()))
                .method_40230()
                .ifPresent(key -> server.execute(() -> {
                    Sightings s = get(server);
                    Set<String> biomes = s.seen.computeIfAbsent(kind, k -> new java.util.LinkedHashSet<>());
                    // Once MOST biomes are stored, new ones are ignored, and a biome already
                    // present adds nothing and leaves the data clean.
                    if (biomes.size() < MOST && biomes.add(key.method_29177().toString())) {
                        s.method_80();
                    }
                }));
    }
}
