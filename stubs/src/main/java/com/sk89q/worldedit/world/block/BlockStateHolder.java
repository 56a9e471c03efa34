// Stand-in for WorldEdit's BlockStateHolder (not available here).
package com.sk89q.worldedit.world.block;

import com.sk89q.jnbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/** A block state, possibly with NBT. */
public interface BlockStateHolder<B extends BlockStateHolder<B>> {
    BlockType getBlockType();

    /** The state without NBT. */
    BlockState toImmutableState();

    /** This block without NBT. */
    BaseBlock toBaseBlock();

    /** This block's state with the given NBT (null for none). */
    BaseBlock toBaseBlock(@Nullable CompoundTag nbtData);
}
