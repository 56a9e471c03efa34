/*
 * Keeps, per server level, the biome id each painted block follows, plus an optional blend mode of
 * 1 or 2, and saves both through the level's saved-data storage. Biome ids are grouped first by
 * chunk key, then by packed block position. Blend modes sit in a separate flat map keyed by packed
 * position only, and are written into the same entry tag on save. Every real change made through
 * set or prune marks its chunk dirty and flags the data for saving; takeDirtyChunks hands that set
 * out and clears it. Chunk maps that become empty are removed, so hasChunk and isEmpty count only
 * chunks that still have entries.
 */
package com.torlevik.biomepalette.tint;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMaps;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * The server-side record of which biome each painted block follows, with an optional blend mode,
 * saved per level as maps keyed by chunk.
 */
public class ServerTintStore extends SavedData {

    /**
     * @see #get(ServerLevel)
     */
    private static final String DATA_NAME = "biomepalette_tints";

    /**
     * @see #load(CompoundTag)
     */
    private static final String TAG_CHUNKS = "Chunks";

    /**
     * @see #load(CompoundTag)
     */
    private static final String TAG_CHUNK_KEY = "Key";

    /**
     * @see #load(CompoundTag)
     */
    private static final String TAG_ENTRIES = "Entries";

    /**
     * @see #load(CompoundTag)
     */
    private static final String TAG_POS = "Pos";

    /**
     * @see #load(CompoundTag)
     */
    private static final String TAG_BIOME = "Biome";

    /**
     * chunk key → (block pos key → biome id)
     */
    private final Map<Long, Long2ObjectMap<ResourceLocation>> chunks = new HashMap<>();

    /**
     * Holds only nonzero modes, and only for positions that have a biome. set, prune and load each
     * keep this rule, and a missing key reads as 0.
     */
    private final Long2ByteMap blends = new Long2ByteOpenHashMap();

    public int blendAt(BlockPos pos) {
        // Returns 0 both for unpainted positions and for painted ones without a blend.
        return blends.get(pos.m_121878_());
    }

    public Long2ByteMap blendsIn(long chunkKey) {
        // Builds a fresh map the caller may keep. It walks the chunk's painted positions and
        // copies only their nonzero modes, so a chunk with no entries yields an empty map.
        Long2ByteOpenHashMap result = new Long2ByteOpenHashMap();
        for (long pos : entriesIn(chunkKey).keySet()) {
            byte mode = blends.get(pos);
            if (mode != 0) result.put(pos, mode);
        }
        return result;
    }

    /**
     * @see #takeDirtyChunks()
     */
    private final LongSet dirty = new LongOpenHashSet();

    public static ServerTintStore get(ServerLevel level) {
        // Decodes the level's saved tag under DATA_NAME with load when one exists, and otherwise
        // creates an empty store.
        return level.m_8895_().m_164861_(ServerTintStore::load, ServerTintStore::new, DATA_NAME);
    }

    @Nullable
    public ResourceLocation get(BlockPos pos) {
        Long2ObjectMap<ResourceLocation> chunk = chunks.get(ChunkPos.m_151388_(pos));
        // Finds the chunk's map from the position's chunk key, then the entry by the packed
        // position.
        return chunk == null ? null : chunk.get(pos.m_121878_());
    }

    public boolean has(BlockPos pos) {
        return get(pos) != null;
    }

    /**
     * Passing blend 0 means any existing blend mode at this position is dropped.
     */
    public void set(BlockPos pos, @Nullable ResourceLocation biome) {
        set(pos, biome, 0);
    }

    public void set(BlockPos pos, @Nullable ResourceLocation biome, int blend) {
        // Validation runs before any state changes, so a rejected call leaves the store untouched.
        if (blend < 0 || blend > 2) throw new IllegalArgumentException("Invalid blend mode");
        long chunkKey = ChunkPos.m_151388_(pos);
        // The old mode is read before being overwritten so the no-change check below can compare
        // it.
        int oldBlend = blends.get(pos.m_121878_());
        // Clearing a biome always clears its blend, which keeps blends a subset of painted
        // positions.
        if (biome != null && blend != 0) blends.put(pos.m_121878_(), (byte) blend);
        else blends.remove(pos.m_121878_());
        Long2ObjectMap<ResourceLocation> chunk = chunks.get(chunkKey);
        if (biome == null) {
            // Removing an entry that isn't there returns without marking anything dirty.
            if (chunk == null || chunk.remove(pos.m_121878_()) == null) return;
            if (chunk.isEmpty()) chunks.remove(chunkKey);
        } else {
            if (chunk == null) {
                chunk = new Long2ObjectOpenHashMap<>(4);
                chunks.put(chunkKey, chunk);
            }
            // Only a real change goes on to be marked. Calling set(pos, plains, 1) twice returns
            // early the second time, because put gives back plains and the old blend is 1. A
            // following set(pos, plains, 2) passes through, since the blend differs.
            if (biome.equals(chunk.put(pos.m_121878_(), biome)) && oldBlend == blend) return;
        }
        dirty.add(chunkKey);
        m_77762_();
    }

    public Long2ObjectMap<ResourceLocation> entriesIn(long chunkKey) {
        Long2ObjectMap<ResourceLocation> chunk = chunks.get(chunkKey);
        // Returns the store's own map, so writes through it bypass dirty tracking. A chunk with no
        // entries yields fastutil's immutable empty map.
        return chunk == null ? Long2ObjectMaps.emptyMap() : chunk;
    }

    public boolean hasChunk(long chunkKey) {
        return chunks.containsKey(chunkKey);
    }

    public boolean isEmpty() {
        return chunks.isEmpty();
    }

    public void prune(ChunkAccess chunk) {
        long chunkKey = chunk.m_7697_().m_45588_();
        Long2ObjectMap<ResourceLocation> entries = chunks.get(chunkKey);
        if (entries == null) return;
        // Stale positions are collected first and removed afterwards, so the key set is never
        // modified while it is being iterated.
        LongList stale = new LongArrayList();
        for (var it = entries.keySet().iterator(); it.hasNext();) {
            long posKey = it.nextLong();
            if (chunk.m_8055_(BlockPos.m_122022_(posKey)).m_60795_()) stale.add(posKey);
        }
        // When no position in the chunk fails the block-state check, the store is not marked
        // dirty.
        if (stale.isEmpty()) return;
        for (var it = stale.iterator(); it.hasNext();) {
            long stalePos = it.nextLong();
            entries.remove(stalePos);
            blends.remove(stalePos);
        }
        if (entries.isEmpty()) chunks.remove(chunkKey);
        dirty.add(chunkKey);
        m_77762_();
    }

    public LongSet takeDirtyChunks() {
        // Hands each dirty chunk out once: the caller gets a copy and the internal set is emptied.
        if (dirty.isEmpty()) return LongSet.of();
        var copy = new LongOpenHashSet(dirty);
        dirty.clear();
        return copy;
    }

    public static ServerTintStore load(CompoundTag tag) {
        ServerTintStore store = new ServerTintStore();
        // Each chunk compound holds its key and a list of entry compounds, mirroring the layout
        // written by the save method below.
        ListTag chunkList = tag.m_128437_(TAG_CHUNKS, Tag.TAG_COMPOUND);
        for (int i = 0; i < chunkList.size(); i++) {
            CompoundTag chunkTag = chunkList.m_128728_(i);
            long chunkKey = chunkTag.m_128454_(TAG_CHUNK_KEY);
            ListTag entries = chunkTag.m_128437_(TAG_ENTRIES, Tag.TAG_COMPOUND);
            Long2ObjectMap<ResourceLocation> map = new Long2ObjectOpenHashMap<>(entries.size());
            for (int j = 0; j < entries.size(); j++) {
                CompoundTag entry = entries.m_128728_(j);
                ResourceLocation biome = ResourceLocation.m_135820_(entry.m_128461_(TAG_BIOME));
                // Entries whose biome text doesn't parse are dropped together with their blend.
                if (biome != null) {
                    map.put(entry.m_128454_(TAG_POS), biome);
                    // A missing Blend tag reads as 0. Only modes 1 and 2 are kept, matching the
                    // range set accepts.
                    int blend = entry.m_128445_("Blend");
                    if (blend > 0 && blend <= 2) store.blends.put(entry.m_128454_(TAG_POS), (byte) blend);
                }
            }
            // Chunks left with no valid entries are not stored, which keeps the rule that stored
            // chunk maps are never empty.
            if (!map.isEmpty()) store.chunks.put(chunkKey, map);
        }
        return store;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag chunkList = new ListTag();
        for (var chunk : chunks.entrySet()) {
            CompoundTag chunkTag = new CompoundTag();
            chunkTag.m_128356_(TAG_CHUNK_KEY, chunk.getKey());
            ListTag entries = new ListTag();
            for (var entry : chunk.getValue().long2ObjectEntrySet()) {
                CompoundTag entryTag = new CompoundTag();
                entryTag.m_128356_(TAG_POS, entry.getLongKey());
                // The biome is written as namespace:path text, which load parses back.
                entryTag.m_128359_(TAG_BIOME, entry.getValue().toString());
                byte blend = blends.get(entry.getLongKey());
                if (blend != 0) entryTag.m_128344_("Blend", blend);
                entries.add(entryTag);
            }
            chunkTag.m_128365_(TAG_ENTRIES, entries);
            chunkList.add(chunkTag);
        }
        tag.m_128365_(TAG_CHUNKS, chunkList);
        return tag;
    }
}
