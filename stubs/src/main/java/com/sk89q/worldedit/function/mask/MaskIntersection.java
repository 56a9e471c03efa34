// Stand-in for WorldEdit's MaskIntersection (not available here).
package com.sk89q.worldedit.function.mask;

import com.sk89q.worldedit.math.BlockVector3;

import java.util.List;

/** Matches where every mask matches. */
public class MaskIntersection implements Mask {
    private final List<Mask> masks;

    public MaskIntersection(Mask... masks) {
        this.masks = List.of(masks);
    }

    @Override
    public boolean test(BlockVector3 position) {
        for (Mask mask : masks) if (!mask.test(position)) return false;
        return true;
    }
}
