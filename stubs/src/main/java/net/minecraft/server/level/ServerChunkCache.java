// Stand-in for Minecraft's ServerChunkCache (not available here): tickets that keep chunks
// loaded around a chunk.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache extends net.minecraft.world.level.chunk.ChunkSource {
    private final net.minecraft.world.level.chunk.ChunkGenerator generator = new net.minecraft.world.level.chunk.ChunkGenerator();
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

    public net.minecraft.world.level.chunk.ChunkGenerator getGenerator() { return generator; }

    /** An entity stops and starts being tracked by the players near it; the stand-in's client sees the
     * server's entities themselves, so there is nothing to send. */
    public void removeEntity(net.minecraft.world.entity.Entity entity) {}
    public void addEntity(net.minecraft.world.entity.Entity entity) {}

    public void m_8443_(net.minecraft.world.entity.Entity entity) { removeEntity(entity); }
    public void m_8463_(net.minecraft.world.entity.Entity entity) { addEntity(entity); }
    public net.minecraft.world.level.chunk.ChunkGenerator m_8481_() { return getGenerator(); }

    /** Whether a ticket keeps the chunk (and its neighbours) loaded. */
    public boolean hasTicket(ChunkPos pos) { return tickets.containsKey(pos.toLong()); }
}
