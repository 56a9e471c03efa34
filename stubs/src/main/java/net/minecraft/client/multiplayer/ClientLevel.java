// Stand-in for Minecraft's ClientLevel (not available here): the client's view of a server
// level, sharing its chunks.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level implements net.minecraft.client.renderer.block.BlockAndTintGetter {
    private final ServerLevel server;
    /** The client's own copies of the block entities. */
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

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

    @Override public long getGameTime() { return server.getGameTime(); }

    private final net.minecraft.world.level.chunk.ChunkSource chunkSource = new net.minecraft.world.level.chunk.ChunkSource() {};

    @Override public net.minecraft.world.level.chunk.ChunkSource getChunkSource() { return chunkSource; }

    /** The entities the client draws. */
    public Iterable<net.minecraft.world.entity.Entity> entitiesForRendering() { return getEntities(); }

    public Iterable<net.minecraft.world.entity.Entity> m_104735_() { return entitiesForRendering(); }

    /**
     * The client's own copy of the block entity, made when the client first sees the block, with
     * the update tag the server sends with it, and dropped when the block changes.
     */
    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockState state = getBlockState(pos);
        BlockEntity copy = blockEntities.get(pos);
        if (copy != null && copy.getBlockState().getBlock() == state.getBlock()) {
            copy.setBlockState(state);
            return copy;
        }
        if (copy != null) {
            copy.m_7651_();
            blockEntities.remove(pos);
        }
        BlockEntity real = server.getBlockEntity(pos);
        if (real == null || real.getType() == null || (copy = real.getType().create(pos.immutable(), state)) == null) return null;
        addBlockEntity(copy);
        copy.handleUpdateTag(real.getUpdateTag(registryAccess()));
        return copy;
    }

    /** The client's copies of every block entity in the loaded chunks (what the renderers draw). */
    public java.util.List<BlockEntity> loadedBlockEntities() {
        java.util.List<BlockEntity> found = new java.util.ArrayList<>();
        for (LevelChunk chunk : java.util.List.copyOf(chunks.values())) {
            for (BlockPos pos : java.util.List.copyOf(chunk.blockEntities.keySet())) {
                BlockEntity copy = getBlockEntity(pos);
                if (copy != null) found.add(copy);
            }
        }
        return found;
    }

    @Override
    public void addBlockEntity(BlockEntity entity) {
        entity.setLevel(this);
        entity.clearRemoved();
        blockEntities.put(entity.getBlockPos(), entity);
        freshBlockEntities.add(entity);
    }

    /** The colour a resolver gives at a position (the renderer's entry point). */
    public int getBlockTint(BlockPos pos, ColorResolver resolver) { return calculateBlockTint(pos, resolver); }

    public int calculateBlockTint(BlockPos pos, ColorResolver resolver) { return super.m_6171_(pos, resolver); }

    @Override
    public int m_6171_(BlockPos pos, ColorResolver resolver) { return getBlockTint(pos, resolver); }
}
