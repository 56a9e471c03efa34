// Stand-in for Minecraft's ServerChunkCache (not available here): tickets that keep chunks
// loaded around a chunk.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    private final ServerLevel level;
    private final Map<Long, Integer> tickets = new HashMap<>();

    ServerChunkCache(ServerLevel level) { this.level = level; }

    public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        tickets.merge(pos.toLong(), 1, Integer::sum);
        for (int dx = -radius; dx <= radius; dx++) for (int dz = -radius; dz <= radius; dz++) level.getChunk(pos.x + dx, pos.z + dz);
    }

    public void removeTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        tickets.computeIfPresent(pos.toLong(), (k, n) -> n > 1 ? n - 1 : null);
    }

    /** Whether a ticket keeps the chunk (and its neighbours) loaded. */
    public boolean hasTicket(ChunkPos pos) { return tickets.containsKey(pos.toLong()); }
}
