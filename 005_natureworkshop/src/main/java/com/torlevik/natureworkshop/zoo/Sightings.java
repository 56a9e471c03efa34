/*
 * Records, for each entity type id, the biomes where that type spawned through natural,
 * chunk-generation, structure or patrol spawning, up to a fixed number of biomes per type, and
 * saves this on the overworld. onSpawn checks the spawn reason, works out the type id and biome
 * key, then queues the update on the server, which fetches the shared instance through get. save
 * writes each type as a list of biome id strings, and load rebuilds them in saved order.
 */
package com.torlevik.natureworkshop.zoo;

import com.torlevik.terrariums.world.LegacySavedData;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Which biomes each creature type has been seen spawning in on its own,
 * kept per type up to a fixed number of biomes and saved with the overworld.
 */
public class Sightings extends SavedData
{
	private static final String NAME = "terrariums_sightings";
	/**
	 * Once a type has 48 biomes, new ones are ignored and the existing ones stay.
	 */
	private static final int MOST = 48;

	/** Does nothing; calling it loads the class. */
	public static void register()
	{
	}

	/**
	 * Maps an entity type id to its biome ids in the order they were first seen.
	 */
	private final Map<String, Set<String>> seen = new HashMap<>();

	private static final SavedDataType<Sightings> TYPE = LegacySavedData.type(
		"sightings",
		Sightings::new,
		Sightings::load,
		(data, registries) -> data.save(new CompoundTag(), registries));

	public static Sightings get(MinecraftServer server)
	{
		return LegacySavedData.get(server.overworld(), TYPE, NAME, Sightings::load);
	}

	public static Sightings load(CompoundTag tag, HolderLookup.Provider registries)
	{
		Sightings s = new Sightings();
		for (String kind : tag.keySet())
		{
			ListTag list = tag.getListOrEmpty(kind);
			Set<String> biomes = new LinkedHashSet<>();
			for (int i = 0; i < list.size(); i++)
				biomes.add(list.getStringOr(i, ""));
			s.seen.put(kind, biomes);
		}
		return s;
	}

	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries)
	{
		for (Map.Entry<String, Set<String>> e : seen.entrySet())
		{
			ListTag list = new ListTag();
			for (String b : e.getValue())
				list.add(StringTag.valueOf(b));
			tag.put(e.getKey(), list);
		}
		return tag;
	}

	public Set<String> of(String kind)
	{
		// An unknown type gives an empty set that cannot be changed.
		return seen.getOrDefault(kind, Set.of());
	}

	public static void onSpawn(Mob mob, ServerLevelAccessor where, EntitySpawnReason how)
	{
		// Any other spawn reason returns before anything is looked up.
		if (how != EntitySpawnReason.NATURAL
			&& how != EntitySpawnReason.CHUNK_GENERATION
			&& how != EntitySpawnReason.STRUCTURE
			&& how != EntitySpawnReason.PATROL)
			return;

		ServerLevel level = where.getLevel();
		String kind = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).toString();
		// The biome is found now, but the map change runs later through server.execute.
		MinecraftServer server = level.getServer();
		where.getBiome(BlockPos.containing(mob.getX(), mob.getY(), mob.getZ()))
			.unwrapKey()
			.ifPresent(key -> server.execute(() -> {
				Sightings s = get(server);
				Set<String> biomes = s.seen.computeIfAbsent(kind, k -> new java.util.LinkedHashSet<>());
				// Checking the size first keeps a full set unchanged, and setDirty runs only when
				// add finds a new biome.
				if (biomes.size() < MOST && biomes.add(key.identifier().toString()))
					s.setDirty();
			}));
	}
}
