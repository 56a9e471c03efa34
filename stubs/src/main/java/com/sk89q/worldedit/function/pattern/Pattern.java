// Stand-in for WorldEdit's Pattern (not available here).
package com.sk89q.worldedit.function.pattern;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BaseBlock;

/** Gives the block to place at a position. */
public interface Pattern {
    BaseBlock applyBlock(BlockVector3 position);
}
