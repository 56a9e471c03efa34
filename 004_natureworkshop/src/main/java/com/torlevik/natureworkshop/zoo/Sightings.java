/*
 * Records, for each entity-type id, the biome ids where mobs of that type spawned naturally,
 * during chunk generation, from structures or on patrols, and keeps them as world saved data. The
 * spawn event handler filters by spawn type, finds the biome at the spawn point and queues a
 * server task. That task fetches the shared instance through get, adds the biome and marks the
 * data dirty so the save method writes it back. load rebuilds the same map from that tag, and
 * callers read one type's biomes through of.
 */
package com.torlevik.natureworkshop.zoo;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The biomes where mobs of each kind have spawned on their own (natural, chunk generation, structure and
 * patrol spawns), saved with the world.
 */
@Mod.EventBusSubscriber(modid = "natureworkshop")
public class Sightings extends SavedData {
    private static final String NAME = "terrariums_sightings";

    /** The most biomes remembered per kind. */
    private static final int MOST = 48;

    private final Map<String, Set<String>> seen = new HashMap<>();

    public static Sightings get(MinecraftServer server) {
        // Returns the instance already held by the server's saved-data storage under NAME; load or
        // the constructor runs only when none is held yet.
        return server.m_129783_().m_8895_().m_164861_(Sightings::load, Sightings::new, NAME);
    }

    public static Sightings load(CompoundTag tag) {
        Sightings s = new Sightings();
        for (String kind : tag.m_128431_()) {
            // 8 is the NBT string tag type
            ListTag list = tag.m_128437_(kind, 8);
            Set<String> biomes = new LinkedHashSet<>();
            for (int i = 0; i < list.size(); i++) biomes.add(list.m_128778_(i));
            s.seen.put(kind, biomes);
        }
        return s;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        for (Map.Entry<String, Set<String>> e : seen.entrySet()) {
            ListTag list = new ListTag();
            for (String b : e.getValue()) list.add(StringTag.m_129297_(b));
            tag.m_128365_(e.getKey(), list);
        }
        return tag;
    }

    /**
     * Returns the live set for a known kind, or an immutable empty set when the kind has never
     * been seen.
     */
    public Set<String> of(String kind) {
        return seen.getOrDefault(kind, Set.of());
    }

    @SubscribeEvent
    public static void onSpawn(MobSpawnEvent.FinalizeSpawn event) {
        MobSpawnType how = event.getSpawnType();
        if (how != MobSpawnType.NATURAL && how != MobSpawnType.CHUNK_GENERATION && how != MobSpawnType.STRUCTURE
                && how != MobSpawnType.PATROL) return;

        ServerLevel level = event.getLevel().m_6018_();
        String kind = BuiltInRegistries.f_256780_.m_7981_(event.getEntity().m_6095_()).toString();
        MinecraftServer server = level.m_7654_();
        // Biomes without a resource key are skipped; the map update itself runs later as a task on
        // the server.
        event.getLevel().m_204166_(BlockPos.m_274561_(event.getX(), event.getY(), event.getZ())).m_203543_().ifPresent(key -> server.execute(() -> {
            Sightings s = get(server);
            Set<String> biomes = s.seen.computeIfAbsent(kind, k -> new LinkedHashSet<>());
            // The cap is checked before adding, so a kind with 48 biomes gains no more, and a
            // repeated biome leaves the data unmarked.
            if (biomes.size() >= MOST || !biomes.add(key.m_135782_().toString())) return;
            s.m_77762_();
        }));
    }
}
