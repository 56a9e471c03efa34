// Stand-in for WorldEdit's Extent (not available here).
package com.sk89q.worldedit.extent;

import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockStateHolder;

/** Something blocks can be read from and written to. */
public interface Extent {
    BaseBlock getFullBlock(BlockVector3 position);

    /** Returns whether the block was changed. */
    <T extends BlockStateHolder<T>> boolean setBlock(BlockVector3 position, T block) throws WorldEditException;
}
