// Stand-in for Minecraft's ClientLevel (not available here): the client's view of a server
// level, sharing its chunks.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server.dimension(), server.registryAccess(), server.chunkMap(), Level.singleBiome(server.registryAccess(), new ResourceLocation("plains")));
        this.server = server;
    }

    @Override
    protected LevelChunk loadChunk(int x, int z) { return server.getChunk(x, z); }

    /** The client's own copies of the block entities, made as blocks with one are seen. */
    private final java.util.Map<BlockPos, BlockEntity> blockEntities = new java.util.HashMap<>();

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockState state = getBlockState(pos);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && be.getBlockState().getBlock() == state.getBlock()) {
            be.setBlockState(state);
            return be;
        }
        blockEntities.remove(pos);
        if (!(state.getBlock() instanceof EntityBlock block) || (be = block.newBlockEntity(pos.immutable(), state)) == null) return null;
        be.setLevel(this);
        blockEntities.put(pos.immutable(), be);
        return be;
    }

    /** Loads server data (an update packet's tag, or a chunk's) into the client's block entity. */
    public void loadBlockEntity(BlockPos pos, CompoundTag tag) {
        BlockEntity be = getBlockEntity(pos);
        if (be != null) be.loadWithComponents(TagValueInput.create(registryAccess(), tag));
    }

    /** The colour a resolver gives at a position (the renderer's entry point). */
    public int getBlockTint(BlockPos pos, ColorResolver resolver) { return calculateBlockTint(pos, resolver); }

    public int calculateBlockTint(BlockPos pos, ColorResolver resolver) { return super.m_6171_(pos, resolver); }

    @Override
    public int m_6171_(BlockPos pos, ColorResolver resolver) { return getBlockTint(pos, resolver); }
}
