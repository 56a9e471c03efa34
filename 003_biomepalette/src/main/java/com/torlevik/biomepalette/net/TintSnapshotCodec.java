/*
 * Packs one chunk's tint map into runs of vertically adjacent positions that share a biome and
 * blend, and unpacks them into the maps that ChunkTintPacket holds. write sorts the keys, walks
 * them in order, and extends each run while the next position sits directly above with equal
 * values. read bounds the run count, each run's length and height, and the total number of
 * positions. It also rejects any run that does not start in the declared chunk.
 */
package com.torlevik.biomepalette.net;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.Long2ByteMaps;
import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

/** Bounded run-length encoding of a chunk's tint entries, as vertical runs. */
public final class TintSnapshotCodec {
    /**
     * Caps both the declared run count and the summed run lengths, which limits how many map
     * entries one packet can create.
     */
    private static final int MAX_POSITIONS = 1_048_576;

    private TintSnapshotCodec() {}

    public static void write(FriendlyByteBuf buf, long chunk, Long2ObjectMap<ResourceLocation> entries) {
        write(buf, chunk, entries, Long2ByteMaps.EMPTY_MAP);
    }

    public static void write(FriendlyByteBuf buf, long chunk, Long2ObjectMap<ResourceLocation> entries, Long2ByteMap blends) {
        long[] keys = entries.keySet().toLongArray();
        Arrays.sort(keys);
        ArrayList<Run> runs = new ArrayList<>();
        for (int i = 0; i < keys.length;) {
            long start = keys[i++];
            BlockPos pos = BlockPos.m_122022_(start);
            ResourceLocation biome = entries.get(start);
            // Positions with no blend entry read as 0, the same value read relies on to skip
            // storing a blend.
            int blend = blends.get(start);
            int len = 1;
            while (i < keys.length) {
                BlockPos next = BlockPos.m_122022_(keys[i]);
                // A run continues only while the next position matches the start on m_123341_ and
                // m_123343_, has m_123342_ exactly len above the start's, and carries the same
                // biome and blend. For example, from m_123342_ 64, entries at 65 and 66 give len
                // 3, and a gap at 68 starts a new run.
                if (next.m_123341_() != pos.m_123341_() || next.m_123343_() != pos.m_123343_() ||
                    next.m_123342_() != pos.m_123342_() + len || !biome.equals(entries.get(keys[i])) || blend != blends.get(keys[i])) break;
                len++;
                i++;
            }
            runs.add(new Run(start, len, biome, blend));
        }
        buf.writeLong(chunk);
        // The run count goes first so read can check it before looping.
        buf.m_130130_(runs.size());
        for (Run run : runs) {
            buf.writeLong(run.start());
            buf.m_130130_(run.length());
            buf.m_130085_(run.biome());
            buf.writeByte(run.blend());
        }
    }

    public static ChunkTintPacket read(FriendlyByteBuf buf) {
        long chunk = buf.readLong();
        int runs = buf.m_130242_();
        // Counts below zero are rejected as well as counts above the cap.
        if (runs < 0 || runs > MAX_POSITIONS) throw new IllegalArgumentException("Invalid tint run count");
        Long2ObjectOpenHashMap<ResourceLocation> result = new Long2ObjectOpenHashMap<>();
        Long2ByteOpenHashMap blends = new Long2ByteOpenHashMap();
        int total = 0;
        for (int i = 0; i < runs; i++) {
            BlockPos start = BlockPos.m_122022_(buf.readLong());
            int len = buf.m_130242_();
            // Each run must hold 1 to 4096 positions, end no higher than 2047 on m_123342_, start
            // in this packet's chunk, and keep the running total within MAX_POSITIONS. Because of
            // short-circuiting, total only grows for runs that passed the earlier checks.
            if (len < 1 || len > 16 * 16 * 16 || start.m_123342_() + len - 1 > 2047 || ChunkPos.m_151388_(start) != chunk || (total += len) > MAX_POSITIONS)
                throw new IllegalArgumentException("Invalid tint column");
            ResourceLocation biome = buf.m_130281_();
            int blend = buf.readUnsignedByte();
            // The blend byte is read unsigned, so only 0, 1 and 2 pass.
            if (blend > 2) throw new IllegalArgumentException("Invalid blend mode");
            for (int y = 0; y < len; y++) {
                // Each position is rebuilt from the start with m_6630_(y) and repacked with
                // m_121878_, so a run of length 3 yields three keys.
                long key = start.m_6630_(y).m_121878_();
                result.put(key, biome);
                // Blend 0 is left out of the map, so an absent key and a 0 both read as 0.
                if (blend != 0) blends.put(key, (byte) blend);
            }
        }
        return new ChunkTintPacket(chunk, result, blends);
    }

    /**
     * One run as built by write: the packed start key, the number of positions, and the biome and
     * blend they share.
     */
    private record Run(long start, int length, ResourceLocation biome, int blend) {}
}
