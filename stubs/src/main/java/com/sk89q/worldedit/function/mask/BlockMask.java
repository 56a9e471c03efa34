// Stand-in for WorldEdit's BlockMask (not available here).
package com.sk89q.worldedit.function.mask;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockType;

import java.util.HashSet;
import java.util.Set;

/** Matches positions whose block is of the type of one of the given blocks (state and NBT are ignored). */
public class BlockMask implements Mask {
    private final Extent extent;
    private final Set<BlockType> types = new HashSet<>();

    public BlockMask(Extent extent, Set<BaseBlock> blocks) {
        this.extent = extent;
        for (BaseBlock block : blocks) types.add(block.getBlockType());
    }

    @Override
    public boolean test(BlockVector3 position) {
        return types.contains(extent.getFullBlock(position).getBlockType());
    }
}
