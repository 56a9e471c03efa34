// Stand-in for WorldEdit's AbstractDelegateExtent (not available here).
package com.sk89q.worldedit.extent;

import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockStateHolder;

/** Passes every call on to the extent it wraps. */
public abstract class AbstractDelegateExtent implements Extent {
    private final Extent extent;

    protected AbstractDelegateExtent(Extent extent) {
        if (extent == null) throw new NullPointerException("extent");
        this.extent = extent;
    }

    /**
     * Forwards only block reads and writes; WorldEdit's version also forwards entity and biome
     * calls.
     */
    @Override
    public BaseBlock getFullBlock(BlockVector3 position) {
        return extent.getFullBlock(position);
    }

    @Override
    public <T extends BlockStateHolder<T>> boolean setBlock(BlockVector3 position, T block) throws WorldEditException {
        return extent.setBlock(position, block);
    }
}
