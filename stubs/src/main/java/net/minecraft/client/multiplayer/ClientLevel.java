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

    /** The colour a resolver gives at a position (the renderer's entry point). */
    public int getBlockTint(BlockPos pos, ColorResolver resolver) { return calculateBlockTint(pos, resolver); }

    public int calculateBlockTint(BlockPos pos, ColorResolver resolver) { return super.m_6171_(pos, resolver); }

    @Override
    public int m_6171_(BlockPos pos, ColorResolver resolver) { return getBlockTint(pos, resolver); }
}
