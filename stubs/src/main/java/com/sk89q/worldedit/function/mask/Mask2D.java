// Stand-in for WorldEdit's Mask2D (not available here).
package com.sk89q.worldedit.function.mask;

/** A mask over columns; nothing here makes one, masks return null for it. */
public interface Mask2D {
}
