// Stand-in for WorldEdit's BlockType (not available here).
package com.sk89q.worldedit.world.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

/** A kind of block; here it wraps the Minecraft block. */
public final class BlockType {
    private final Block block;

    BlockType(Block block) {
        this.block = block;
    }

    public String getId() { return String.valueOf(BuiltInRegistries.BLOCK.getKey(block)); }

    public BlockState getDefaultState() { return new BlockState(block.defaultBlockState()); }

    @Override public boolean equals(Object o) { return o instanceof BlockType other && other.block == block; }

    @Override public int hashCode() { return System.identityHashCode(block); }

    @Override public String toString() { return getId(); }
}
