package com.torlevik.biomepalette.client;

import com.torlevik.biomepalette.BiomePalette;
import com.torlevik.biomepalette.tint.BiomeLookup;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.Long2ByteMaps;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;

import org.jetbrains.annotations.Nullable;

/** Client-side tint overrides keyed by chunk, resolved lazily to current-level holders (datapacks). */
public final class ClientTintStore {
	private static final class Entry {
		private final Identifier id;
		/** Blend radius; 0 means a hard edge. */
		private final int blend;
		private @Nullable volatile Holder<Biome> resolved;
		private volatile boolean resolvedOnce;
		private Entry(Identifier id) {
			this(id, 0);
		}
		private Entry(Identifier id, int blend) {
			this.blend = blend;
			this.id = id;
		}

		@Nullable Holder<Biome> biome() {
			if (resolvedOnce) return resolved;
			ClientLevel level = Minecraft.getInstance().level;
			if (level == null) return null;
			Holder<Biome> holder = BiomeLookup.resolve(level.registryAccess(), id);
			resolved = holder;
			resolvedOnce = true;
			if (holder == null && WARNED.add(id))
				BiomePalette.LOGGER.warn("Biome Palette: unknown biome {} in tint data", id);
			return holder;
		}
	}

	private static final Set<Identifier> WARNED = ConcurrentHashMap.newKeySet();
	private static final Map<Long, Long2ObjectMap<Entry>> CHUNKS = new ConcurrentHashMap<>();

	private ClientTintStore() {}

	public static @Nullable Holder<Biome> biomeAt(BlockPos pos) {
		// isEmpty() keeps the common no-tint case to a single read.
		if (CHUNKS.isEmpty()) return null;
		Long2ObjectMap<Entry> chunk = CHUNKS.get(ChunkPos.pack(pos));
		if (chunk == null) return null;
		Entry entry = chunk.get(pos.asLong());
		return entry == null ? null : entry.biome();
	}

	/** Blend radius for the block at {@code pos}, or 0 if untinted/hard-edged. */
	public static int blendAt(BlockPos pos) {
		Long2ObjectMap<Entry> chunk = CHUNKS.get(ChunkPos.pack(pos));
		Entry entry = chunk == null ? null : chunk.get(pos.asLong());
		return entry == null ? 0 : entry.blend;
	}

	/** True if any chunk within {@code radius} blocks of {@code pos} has tinted blocks. */
	public static boolean hasNearbyChunk(BlockPos pos, int radius) {
		int minX = (pos.getX() - radius) >> 4, maxX = (pos.getX() + radius) >> 4;
		int minZ = (pos.getZ() - radius) >> 4, maxZ = (pos.getZ() + radius) >> 4;
		for (int cx = minX; cx <= maxX; cx++)
			for (int cz = minZ; cz <= maxZ; cz++)
				if (CHUNKS.containsKey(ChunkPos.pack(cx, cz))) return true;
		return false;
	}

	/** Whether any tinted chunks are stored at all; lets hot paths skip the per-block lookup. */
	public static boolean hasAny() {
		return !CHUNKS.isEmpty();
	}

	/** Replaces all overrides for one chunk (incoming packet payload) and redraws it. */
	public static void putChunk(long chunkKey, Long2ObjectMap<Identifier> entries) {
		putChunk(chunkKey, entries, Long2ByteMaps.EMPTY_MAP);
	}

	public static void putChunk(long chunkKey, Long2ObjectMap<Identifier> entries,
			Long2ByteMap blends) {
		TintBlending.invalidate();
		if (entries.isEmpty()) {
			if (CHUNKS.remove(chunkKey) != null) redrawChunk(chunkKey);
			return;
		}
		Long2ObjectMap<Entry> resolved = new Long2ObjectOpenHashMap<>(entries.size());
		for (var entry : entries.long2ObjectEntrySet())
			resolved.put(entry.getLongKey(), new Entry(entry.getValue(), blends.get(entry.getLongKey())));
		CHUNKS.put(chunkKey, resolved);
		redrawChunk(chunkKey);
	}

	/** Drops overrides when a chunk unloads. */
	public static void forgetChunk(long chunkKey) {
		CHUNKS.remove(chunkKey);
		TintBlending.invalidate();
		redrawChunk(chunkKey);
	}

	/** Sets or clears the override for a single block. */
	public static void put(BlockPos pos, @Nullable Identifier biomeId) {
		put(pos, biomeId, 0);
	}

	public static void put(BlockPos pos, @Nullable Identifier biomeId, int blend) {
		TintBlending.invalidate();
		long key = ChunkPos.pack(pos);
		Long2ObjectMap<Entry> current = CHUNKS.get(key);
		// Copy-on-write so concurrent readers never observe a half-updated chunk.
		Long2ObjectMap<Entry> next = current == null
			? new Long2ObjectOpenHashMap<>(4) : new Long2ObjectOpenHashMap<>(current);
		if (biomeId == null) next.remove(pos.asLong());
		else next.put(pos.asLong(), new Entry(biomeId, blend));
		if (next.isEmpty()) CHUNKS.remove(key);
		else CHUNKS.put(key, next);
		redrawBlock(pos);
	}

	public static void clear() {
		TintBlending.invalidate();
		CHUNKS.clear();
		TintBlending.invalidate();
	}

	private static void redrawBlock(BlockPos pos) {
		TintBlending.invalidate();
		Minecraft mc = Minecraft.getInstance();
		if (mc.level != null)
			// Include the blend band around the block.
			mc.levelRenderer.setBlocksDirty(
				pos.getX() - TintBlending.radius() - 1, pos.getY() - 1,
				pos.getZ() - TintBlending.radius() - 1, pos.getX() + TintBlending.radius() + 1,
				pos.getY() + 1, pos.getZ() + TintBlending.radius() + 1);
	}

	private static void redrawChunk(long chunkKey) {
		TintBlending.invalidate();
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null) return;
		ChunkPos chunkPos = ChunkPos.unpack(chunkKey);
		int r = TintBlending.radius() + 1;
		mc.levelRenderer.setBlocksDirty(
			chunkPos.getMinBlockX() - r, mc.level.getMinY(), chunkPos.getMinBlockZ() - r,
			chunkPos.getMaxBlockX() + r, mc.level.getMaxY(), chunkPos.getMaxBlockZ() + r);
	}
}
