package com.torlevik.biomepalette.tint;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMaps;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_18;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2791;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side store of the biome recolors made in a level: packed block positions mapped to a
 * biome registry id, grouped by chunk, with an optional blend level per position.
 */
public class ServerTintStore extends class_18 {
	private static final String DATA_NAME = "biomepalette_tints";
	private static final String TAG_CHUNKS = "Chunks";
	private static final String TAG_CHUNK_KEY = "Key";
	private static final String TAG_ENTRIES = "Entries";
	private static final String TAG_POS = "Pos";
	private static final String TAG_BIOME = "Biome";
	private static final String TAG_BLEND = "Blend";

	/** Chunk key (column coordinates packed) to packed position to biome id. */
	private final Map<Long, Long2ObjectMap<class_2960>> chunks = new HashMap<>();

	/** Packed position to the block's blend level, for the nonzero entries only. */
	private final Long2ByteMap blends = new Long2ByteOpenHashMap();

	/** The blend level at {@code pos}; zero when unset. */
	public int blendAt(class_2338 pos) {
		return blends.get(pos.method_10063());
	}

	/** The nonzero blend levels of the entries in {@code chunkKey}. */
	public Long2ByteMap blendsIn(long chunkKey) {
		Long2ByteOpenHashMap result = new Long2ByteOpenHashMap();
		for (long pos : entriesIn(chunkKey).keySet()) {
			byte mode = blends.get(pos);
			if (mode != 0) {
				result.put(pos, mode);
			}
		}
		return result;
	}

	/** Chunk keys whose entries changed since they were last taken. */
	private final LongSet dirty = new LongOpenHashSet();

	public static ServerTintStore get(class_3218 level) {
		return level.method_17983().method_17924(
			new class_18.class_8645<>(ServerTintStore::new, ServerTintStore::load, null),
			DATA_NAME
		);
	}

	/** The biome recorded for the block at {@code pos}, if any. */
	@Nullable
	public class_2960 get(class_2338 pos) {
		Long2ObjectMap<class_2960> chunk = chunks.get(class_1923.method_37232(pos));
		return chunk == null ? null : chunk.get(pos.method_10063());
	}

	public boolean has(class_2338 pos) {
		return get(pos) != null;
	}

	/** Records or clears a recolored position, marking the chunk dirty when anything changed. */
	public void set(class_2338 pos, @Nullable class_2960 id) {
		set(pos, id, 0);
	}

	/** As {@link #set(class_2338, class_2960)}, also recording the blend level (0 to 2). */
	public void set(class_2338 pos, @Nullable class_2960 id, int blend) {
		if (blend < 0 || blend > 2) {
			throw new IllegalArgumentException("Invalid blend mode");
		}
		long chunkKey = class_1923.method_37232(pos);
		// Kept so that a change of the blend level alone still marks the chunk dirty.
		int oldBlend = blends.get(pos.method_10063());
		if (id == null || blend == 0) {
			blends.remove(pos.method_10063());
		} else {
			blends.put(pos.method_10063(), (byte) blend);
		}
		Long2ObjectMap<class_2960> chunk = chunks.get(chunkKey);
		if (id == null) {
			if (chunk == null || chunk.remove(pos.method_10063()) == null) {
				return;
			}
			if (chunk.isEmpty()) {
				chunks.remove(chunkKey);
			}
		} else {
			if (chunk == null) {
				chunk = new Long2ObjectOpenHashMap<>(4);
				chunks.put(chunkKey, chunk);
			}
			if (id.equals(chunk.put(pos.method_10063(), id)) && oldBlend == blend) {
				return;
			}
		}
		dirty.add(chunkKey);
		method_80();
	}

	/** The recolors stored in a chunk, empty when it has none; positions are level-wide packed. */
	public Long2ObjectMap<class_2960> entriesIn(long chunkKey) {
		Long2ObjectMap<class_2960> chunk = chunks.get(chunkKey);
		return chunk == null ? Long2ObjectMaps.emptyMap() : chunk;
	}

	public boolean hasChunk(long chunkKey) {
		return chunks.containsKey(chunkKey);
	}

	public boolean isEmpty() {
		return chunks.isEmpty();
	}

	/** Drops a chunk's entries whose blocks are now air. */
	public void prune(class_2791 chunk) {
		long chunkKey = chunk.method_12004().method_8324();
		Long2ObjectMap<class_2960> entries = chunks.get(chunkKey);
		if (entries == null) {
			return;
		}
		LongArrayList stale = new LongArrayList();
		for (long pos : entries.keySet()) {
			if (chunk.method_8320(class_2338.method_10092(pos)).method_26215()) {
				stale.add(pos);
			}
		}
		if (stale.isEmpty()) {
			return;
		}
		for (long pos : stale) {
			entries.remove(pos);
			blends.remove(pos);
		}
		if (entries.isEmpty()) {
			chunks.remove(chunkKey);
		}
		dirty.add(chunkKey);
		method_80();
	}

	/** Returns and clears the chunks that changed since last taken. */
	public LongSet takeDirtyChunks() {
		if (dirty.isEmpty()) {
			return LongSet.of();
		}
		LongSet copy = new LongOpenHashSet(dirty);
		dirty.clear();
		return copy;
	}

	public static ServerTintStore load(class_2487 tag, class_7225.class_7874 registries) {
		ServerTintStore store = new ServerTintStore();
		// 10 is the compound tag type.
		class_2499 chunkList = tag.method_10554(TAG_CHUNKS, 10);
		for (int i = 0; i < chunkList.size(); i++) {
			class_2487 chunkTag = chunkList.method_10602(i);
			long chunkKey = chunkTag.method_10537(TAG_CHUNK_KEY);
			class_2499 entries = chunkTag.method_10554(TAG_ENTRIES, 10);
			Long2ObjectMap<class_2960> map = new Long2ObjectOpenHashMap<>(entries.size());
			for (int j = 0; j < entries.size(); j++) {
				class_2487 entry = entries.method_10602(j);
				class_2960 id = class_2960.method_12829(entry.method_10558(TAG_BIOME));
				if (id != null) {
					map.put(entry.method_10537(TAG_POS), id);
					// Zero and out-of-range blends are left unset.
					int blend = entry.method_10571(TAG_BLEND);
					if (blend > 0 && blend <= 2) {
						store.blends.put(entry.method_10537(TAG_POS), (byte) blend);
					}
				}
			}
			if (!map.isEmpty()) {
				store.chunks.put(chunkKey, map);
			}
		}
		return store;
	}

	@Override
	public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
		class_2499 chunkList = new class_2499();
		for (Map.Entry<Long, Long2ObjectMap<class_2960>> chunk : chunks.entrySet()) {
			class_2487 chunkTag = new class_2487();
			chunkTag.method_10544(TAG_CHUNK_KEY, chunk.getKey());
			class_2499 entries = new class_2499();
			for (Long2ObjectMap.Entry<class_2960> entry : chunk.getValue().long2ObjectEntrySet()) {
				class_2487 entryTag = new class_2487();
				entryTag.method_10544(TAG_POS, entry.getLongKey());
				entryTag.method_10582(TAG_BIOME, entry.getValue().toString());
				byte blend = blends.get(entry.getLongKey());
				if (blend != 0) {
					entryTag.method_10567(TAG_BLEND, blend);
				}
				entries.add(entryTag);
			}
			chunkTag.method_10566(TAG_ENTRIES, entries);
			chunkList.add(chunkTag);
		}
		tag.method_10566(TAG_CHUNKS, chunkList);
		return tag;
	}
}
