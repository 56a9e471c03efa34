// Stand-in for Minecraft's ClientLevel (not available here): the client's view of a server
// level, sharing its chunks.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server.dimension(), server.registryAccess(), server.chunkMap(), Level.singleBiome(server.registryAccess(), new ResourceLocation("plains")));
        this.server = server;
    }

    @Override
    protected LevelChunk loadChunk(int x, int z) { return server.getChunk(x, z); }

    /** One client tick of the level: copies whose block entity the server no longer has go, new ones hear that they are loaded. */
    public void tick() {
        for (BlockPos pos : new java.util.ArrayList<>(blockEntities.keySet())) getBlockEntity(pos);
        tickBlockEntities();
    }

    /** The server's entities, seen from the client. */
    @Override public java.util.List<net.minecraft.world.entity.Entity> getEntities() { return server.getEntities(); }

    /**
     * The client's own copy of the server's block entity, made from its update tag when the client
     * first sees it, and dropped when the server's is gone.
     */
    @Override
    public net.minecraft.world.level.block.entity.BlockEntity getBlockEntity(BlockPos pos) {
        net.minecraft.world.level.block.entity.BlockEntity real = server.getBlockEntity(pos);
        net.minecraft.world.level.block.entity.BlockEntity copy = blockEntities.get(pos);
        if (copy != null && (real == null || real.getType() != copy.getType())) {
            copy.setRemoved();
            blockEntities.remove(pos);
            copy = null;
        }
        if (copy == null && real != null && real.getType() != null) {
            copy = real.getType().create(pos, real.getBlockState());
            if (copy == null) return null;
            addBlockEntity(copy);
            copy.handleUpdateTag(real.m_5995_());
        }
        if (copy != null) copy.setBlockState(real.getBlockState());
        return copy;
    }

    /** The colour a resolver gives at a position (the renderer's entry point). */
    public int getBlockTint(BlockPos pos, ColorResolver resolver) { return calculateBlockTint(pos, resolver); }

    public int calculateBlockTint(BlockPos pos, ColorResolver resolver) { return super.m_6171_(pos, resolver); }

    @Override
    public int m_6171_(BlockPos pos, ColorResolver resolver) { return getBlockTint(pos, resolver); }
}
