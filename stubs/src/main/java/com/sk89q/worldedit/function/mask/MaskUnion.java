// Stand-in for WorldEdit's MaskUnion (not available here).
package com.sk89q.worldedit.function.mask;

import com.sk89q.worldedit.math.BlockVector3;

import java.util.Collection;
import java.util.List;

/** Matches where any mask matches. */
public class MaskUnion implements Mask {
    private final List<Mask> masks;

    public MaskUnion(Collection<Mask> masks) {
        this.masks = List.copyOf(masks);
    }

    @Override
    public boolean test(BlockVector3 position) {
        for (Mask mask : masks) if (mask.test(position)) return true;
        return false;
    }
}
