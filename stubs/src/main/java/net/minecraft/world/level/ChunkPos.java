// Stand-in for Minecraft's ChunkPos (not available here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int x;
    public final int z;
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public ChunkPos(BlockPos pos) { this(pos.getX() >> 4, pos.getZ() >> 4); }

    public ChunkPos(long key) { this((int) key, (int) (key >>> 32)); }

    public static long asLong(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
    public static long asLong(BlockPos pos) { return asLong(pos.getX() >> 4, pos.getZ() >> 4); }

    public long toLong() { return asLong(x, z); }
    public long pack() { return toLong(); }
    public static long pack(BlockPos pos) { return asLong(pos); }
    public static ChunkPos unpack(long packed) { return new ChunkPos(packed); }
    public int getMinBlockX() { return x << 4; }
    public int getMinBlockZ() { return z << 4; }
    public int getMaxBlockX() { return (x << 4) + 15; }
    public int getMaxBlockZ() { return (z << 4) + 15; }

    public long m_45588_() { return toLong(); }
    public static long m_45589_(int x, int z) { return asLong(x, z); }
    public static long m_151388_(BlockPos pos) { return asLong(pos); }
    public int m_45604_() { return getMinBlockX(); }
    public int m_45605_() { return getMinBlockZ(); }
    public int m_45608_() { return getMaxBlockX(); }
    public int m_45609_() { return getMaxBlockZ(); }

    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.x == x && c.z == z; }
    /**
     * Hashes the packed long, so hash codes differ from Minecraft's, which mixes x and z with its
     * own constants; equal positions still hash alike.
     */
    @Override public int hashCode() { return Long.hashCode(toLong()); }
    @Override public String toString() { return "[" + x + ", " + z + "]"; }
}
