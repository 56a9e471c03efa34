package com.torlevik.terrariums.platform;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;

/**
 * Chunk-force helper for block entities on Fabric.
 *
 * <p>Registers its own {@link TicketType} under the given id and adds or removes a ticket with a radius of 2 chunks
 * around the requested chunk through {@code ServerChunkCache.addTicketWithRadius}/{@code removeTicketWithRadius}.
 */
public final class TicketController {
    /** Radius 2 covers a 5x5 chunk area. */
    private static final int FORCED_RADIUS = 2;
    private final Identifier id;
    private TicketType type;

    public TicketController(Identifier id) { this.id = id; }

    public void register() {
        if (type == null) type = Registry.register(BuiltInRegistries.TICKET_TYPE, id,
                new TicketType(0L, 15));
    }

    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ,
                              boolean add, boolean ticking) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        if (add) {
            level.getChunkSource().addTicketWithRadius(type, pos, FORCED_RADIUS);
        } else {
            level.getChunkSource().removeTicketWithRadius(type, pos, FORCED_RADIUS);
        }
        return true;
    }
}
