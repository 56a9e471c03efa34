package com.torlevik.terrariums.world;

import com.torlevik.terrariums.platform.PacketDistributor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

/**
 * Sends shaped-water changes to clients, grouped by chunk.
 */
public final class ShapedWaterNews {

  private ShapedWaterNews() {}

  /** Groups a batch of shape changes by chunk and sends each group to the players tracking that chunk. */
  public static void send(ServerLevel level, Map<BlockPos, Integer> changes) {
    Map<Long, Map<Long, Integer>> byChunk = new HashMap<>();
    for (var e : changes.entrySet())
      byChunk.computeIfAbsent(ChunkPos.pack(e.getKey()), k -> new LinkedHashMap<>())
          .put(e.getKey().asLong(), e.getValue());
    for (var c : byChunk.entrySet())
      PacketDistributor.sendToPlayersTrackingChunk(level, ChunkPos.unpack(c.getKey()),
          packet(c.getKey(), false, c.getValue()));
  }

  /** Sends the chunk's whole shaped water to one player; nothing when the chunk has none. */
  public static void chunkSent(ServerPlayer player, ServerLevel level, ChunkPos chunk) {
    Map<Long, Integer> in = ShapedWater.of(level).inChunk(chunk);
    if (in.isEmpty()) return;
    PacketDistributor.sendToPlayer(player, packet(chunk.pack(), true, in));
  }

  /** Removes one entry and, if it existed, tells the tracking players (a look of -1 marks removal). */
  public static void forget(ServerLevel level, BlockPos pos) {
    if (ShapedWater.of(level).remove(pos)) {
      Map<BlockPos, Integer> gone = new HashMap<>();
      gone.put(pos.immutable(), -1);
      send(level, gone);
    }
  }

  private static com.torlevik.terrariums.net.TerrariumsNetwork.ShapedWaterData packet(long chunk, boolean whole,
                                                                                   Map<Long, Integer> entries) {
    long[] pos = new long[entries.size()];
    int[] looks = new int[entries.size()];
    int i = 0;
    for (var e : entries.entrySet()) {
      pos[i] = e.getKey();
      looks[i++] = e.getValue();
    }
    return new com.torlevik.terrariums.net.TerrariumsNetwork.ShapedWaterData(chunk, whole, pos, looks);
  }
}
