// Stand-in for WorldEdit's World (not available here).
package com.sk89q.worldedit.world;

import com.sk89q.worldedit.extent.Extent;

/** A world as WorldEdit sees it: an extent holding its blocks. */
public interface World extends Extent {
}
