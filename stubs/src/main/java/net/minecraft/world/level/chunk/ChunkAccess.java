// Stand-in for Minecraft's ChunkAccess (not available here).
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

/** A 16-wide column of block states: the generator's layers by height, with changes kept apart. */
public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    private final IntFunction<BlockState> generator;
    private final int minY;
    private final int height;
    private final Map<Long, BlockState> changed = new HashMap<>();

    protected ChunkAccess(ChunkPos pos, IntFunction<BlockState> generator, int minY, int height) {
        this.chunkPos = pos;
        this.generator = generator;
        this.minY = minY;
        this.height = height;
    }

    public ChunkPos getPos() { return chunkPos; }

    /** The states set in this chunk since it was generated, by packed position. */
    public Map<Long, BlockState> changes() { return changed; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = changed.get(pos.asLong());
        return state != null ? state : generator.apply(pos.getY());
    }

    /** Sets a state and returns the one before, or null when nothing changed. */
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
        BlockState old = getBlockState(pos);
        if (old == state) return null;
        changed.put(pos.asLong(), state);
        return old;
    }

    @Override public BlockState m_8055_(BlockPos pos) { return getBlockState(pos); }
    @Override public FluidState m_6425_(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    @Override @Nullable public BlockEntity m_7702_(BlockPos pos) { return null; }
    @Override public int m_141928_() { return height; }
    @Override public int m_141937_() { return minY; }

    public ChunkPos m_7697_() { return getPos(); }
}
