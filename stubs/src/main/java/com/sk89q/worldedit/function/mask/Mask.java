// Stand-in for WorldEdit's Mask (not available here).
package com.sk89q.worldedit.function.mask;

import com.sk89q.worldedit.math.BlockVector3;

import org.jetbrains.annotations.Nullable;

/** Selects positions. */
public interface Mask {
    boolean test(BlockVector3 position);

    /** This mask over columns, or null when it has none. */
    @Nullable
    default Mask2D toMask2D() {
        return null;
    }
}
