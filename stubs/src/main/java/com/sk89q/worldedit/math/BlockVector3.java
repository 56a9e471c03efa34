// Stand-in for WorldEdit's BlockVector3 (not available here).
package com.sk89q.worldedit.math;

/** An immutable block position. */
public final class BlockVector3 {
    private final int x;
    private final int y;
    private final int z;

    private BlockVector3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Only coordinate access follows; WorldEdit's BlockVector3 also offers arithmetic such as add
     * and subtract.
     */
    public static BlockVector3 at(int x, int y, int z) { return new BlockVector3(x, y, z); }

    public int getBlockX() { return x; }
    public int getBlockY() { return y; }
    public int getBlockZ() { return z; }

    @Override public boolean equals(Object o) {
        return o instanceof BlockVector3 v && v.x == x && v.y == y && v.z == z;
    }

    @Override public int hashCode() { return (x * 31 + y) * 31 + z; }

    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
