// Stand-in for WorldEdit's BaseBlock (not available here).
package com.sk89q.worldedit.world.block;

import com.sk89q.jnbt.CompoundTag;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/** A block state with optional NBT data. */
public class BaseBlock implements BlockStateHolder<BaseBlock> {
    private final BlockState state;
    @Nullable private final CompoundTag nbtData;

    protected BaseBlock(BlockState state, @Nullable CompoundTag nbtData) {
        this.state = state;
        this.nbtData = nbtData;
    }

    @Nullable public CompoundTag getNbtData() { return nbtData; }

    @Override public BlockType getBlockType() { return state.getBlockType(); }

    @Override public BlockState toImmutableState() { return state; }

    /**
     * Drops the NBT here; WorldEdit's BaseBlock returns itself, NBT included.
     */
    @Override public BaseBlock toBaseBlock() { return nbtData == null ? this : new BaseBlock(state, null); }

    @Override public BaseBlock toBaseBlock(@Nullable CompoundTag nbtData) { return new BaseBlock(state, nbtData); }

    @Override public boolean equals(Object o) {
        return o instanceof BaseBlock other && other.state.equals(state) && Objects.equals(other.nbtData, nbtData);
    }

    @Override public int hashCode() { return state.hashCode() * 31 + Objects.hashCode(nbtData); }

    @Override public String toString() { return nbtData == null ? state.toString() : state + nbtData.getValue().toString(); }
}
