// Stand-in for WorldEdit's BlockState (not available here).
package com.sk89q.worldedit.world.block;

import com.sk89q.jnbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/** A block state without NBT; here it wraps the Minecraft state (see ForgeAdapter). */
public final class BlockState implements BlockStateHolder<BlockState> {
    private final net.minecraft.world.level.block.state.BlockState state;

    public BlockState(net.minecraft.world.level.block.state.BlockState state) {
        if (state == null) throw new NullPointerException("state");
        this.state = state;
    }

    /** The Minecraft state this wraps. */
    public net.minecraft.world.level.block.state.BlockState getMinecraftState() { return state; }

    @Override public BlockType getBlockType() { return new BlockType(state.getBlock()); }

    @Override public BlockState toImmutableState() { return this; }

    @Override public BaseBlock toBaseBlock() { return new BaseBlock(this, null); }

    @Override public BaseBlock toBaseBlock(@Nullable CompoundTag nbtData) { return new BaseBlock(this, nbtData); }

    @Override public boolean equals(Object o) { return o instanceof BlockState other && other.state == state; }

    @Override public int hashCode() { return System.identityHashCode(state); }

    @Override public String toString() { return state.toString(); }
}
