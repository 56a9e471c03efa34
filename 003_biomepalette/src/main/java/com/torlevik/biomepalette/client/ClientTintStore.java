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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;

import org.jetbrains.annotations.Nullable;

public final class ClientTintStore {

    private ClientTintStore() {
    }

    /**
     * One painted position: the biome id received, resolved lazily against
     * the client's registries and remembered.
     */
    private static final class Entry {
        private final ResourceLocation id;
        private volatile Holder<Biome> resolved;
        private volatile boolean resolvedOnce;
        /** Blend mode: 0 off, 1 painted, 2 surroundings. */
        private final int blend;

        private Entry(ResourceLocation id) {
            this(id, 0);
        }

        private Entry(ResourceLocation id, int blend) {
            this.blend = blend;
            this.id = id;
        }

        @Nullable
        Holder<Biome> biome() {
            if (resolvedOnce) {
                return resolved;
            }
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            if (level == null) {
                return null;
            }
            Holder<Biome> holder = BiomeLookup.resolve(level.m_9598_(), id);
            resolved = holder;
            resolvedOnce = true;
            if (holder == null && WARNED.add(id)) {
                BiomePalette.LOGGER.warn("Biome Palette: unknown biome {} in tint data", id);
            }
            return holder;
        }
    }

    /** Biome ids already reported as unknown, so each is logged only once. */
    private static final Set<ResourceLocation> WARNED = ConcurrentHashMap.newKeySet();

    private static final Map<Long, Long2ObjectMap<Entry>> CHUNKS = new ConcurrentHashMap<>();

    @Nullable
    public static Holder<Biome> biomeAt(BlockPos pos) {
        if (CHUNKS.isEmpty()) {
            return null;
        }
        Long2ObjectMap<Entry> chunk = CHUNKS.get(ChunkPos.m_151388_(pos));
        if (chunk == null) {
            return null;
        }
        Entry entry = chunk.get(pos.m_121878_());
        return entry == null ? null : entry.biome();
    }

    /** The blend mode at {@code pos}, 0 when unpainted. */
    public static int blendAt(BlockPos pos) {
        Long2ObjectMap<Entry> chunk = CHUNKS.get(ChunkPos.m_151388_(pos));
        Entry entry = chunk == null ? null : chunk.get(pos.m_121878_());
        return entry == null ? 0 : entry.blend;
    }

    /**
     * Whether any chunk within {@code radius} blocks of {@code pos} holds
     * tint data.
     */
    public static boolean hasNearbyChunk(BlockPos pos, int radius) {
        for (int chunkX = (pos.m_123341_() - radius) >> 4; chunkX <= (pos.m_123341_() + radius) >> 4; chunkX++) {
            for (int chunkZ = (pos.m_123343_() - radius) >> 4; chunkZ <= (pos.m_123343_() + radius) >> 4; chunkZ++) {
                if (CHUNKS.containsKey(ChunkPos.m_45589_(chunkX, chunkZ))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether any tint data is held. */
    public static boolean hasAny() {
        return !CHUNKS.isEmpty();
    }

    public static void putChunk(long chunkKey, Long2ObjectMap<ResourceLocation> entries) {
        putChunk(chunkKey, entries, Long2ByteMaps.EMPTY_MAP);
    }

    /**
     * Replaces the chunk's entries. An empty map drops the chunk entirely and
     * redraws it, so un-painting a chunk un-paints it on screen at once.
     */
    public static void putChunk(long chunkKey, Long2ObjectMap<ResourceLocation> entries, Long2ByteMap blends) {
        TintBlending.invalidate();
        if (entries.isEmpty()) {
            if (CHUNKS.remove(chunkKey) != null) {
                redrawChunk(chunkKey);
            }
            return;
        }
        var resolved = new Long2ObjectOpenHashMap<Entry>(entries.size());
        for (var entry : entries.long2ObjectEntrySet()) {
            resolved.put(entry.getLongKey(), new Entry(entry.getValue(), blends.get(entry.getLongKey())));
        }
        CHUNKS.put(chunkKey, resolved);
        redrawChunk(chunkKey);
    }

    public static void forgetChunk(long chunkKey) {
        CHUNKS.remove(chunkKey);
        TintBlending.invalidate();
        redrawChunk(chunkKey);
    }

    public static void put(BlockPos pos, @Nullable ResourceLocation biomeId) {
        put(pos, biomeId, 0);
    }

    /**
     * Sets the tint of a single position, or removes it when {@code biomeId}
     * is {@code null}.
     */
    public static void put(BlockPos pos, @Nullable ResourceLocation biomeId, int blend) {
        TintBlending.invalidate();
        long chunkKey = ChunkPos.m_151388_(pos);
        Long2ObjectMap<Entry> current = CHUNKS.get(chunkKey);
        Long2ObjectMap<Entry> next = current == null ? new Long2ObjectOpenHashMap<>(4) : new Long2ObjectOpenHashMap<>(current);
        if (biomeId == null) {
            next.remove(pos.m_121878_());
        } else {
            next.put(pos.m_121878_(), new Entry(biomeId, blend));
        }
        if (next.isEmpty()) {
            CHUNKS.remove(chunkKey);
        } else {
            CHUNKS.put(chunkKey, next);
        }
        redrawBlock(pos);
    }

    public static void clear() {
        TintBlending.invalidate();
        CHUNKS.clear();
        TintBlending.invalidate();
    }

    /**
     * Blending spreads a block's tint to its neighbours, so the redraw
     * covers the full blend radius around the block.
     */
    private static void redrawBlock(BlockPos pos) {
        TintBlending.invalidate();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            int r = TintBlending.radius() + 1;
            mc.f_91060_.m_109494_(pos.m_123341_() - r, pos.m_123342_() - 1, pos.m_123343_() - r,
                    pos.m_123341_() + r, pos.m_123342_() + 1, pos.m_123343_() + r);
        }
    }

    /**
     * As {@link #redrawBlock}, across the whole chunk and the level's full
     * height.
     */
    private static void redrawChunk(long chunkKey) {
        TintBlending.invalidate();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        ChunkPos pos = new ChunkPos(chunkKey);
        int r = TintBlending.radius() + 1;
        mc.f_91060_.m_109494_(pos.m_45604_() - r, mc.f_91073_.m_141937_(), pos.m_45605_() - r,
                pos.m_45608_() + r, mc.f_91073_.m_151558_(), pos.m_45609_() + r);
    }
}
