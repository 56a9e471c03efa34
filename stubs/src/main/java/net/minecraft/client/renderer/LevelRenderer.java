// Stand-in for Minecraft's LevelRenderer (not available here): nothing is drawn; it counts the
// requests to redraw.
package net.minecraft.client.renderer;

public class LevelRenderer {
    private int dirtyRequests;

    public void setBlocksDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) { dirtyRequests++; }

    /** How many redraws were asked for. */
    public int dirtyRequests() { return dirtyRequests; }

    public void m_109494_(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) { setBlocksDirty(minX, minY, minZ, maxX, maxY, maxZ); }
}
