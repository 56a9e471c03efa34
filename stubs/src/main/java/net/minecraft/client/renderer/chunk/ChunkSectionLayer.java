// Stand-in for the newest Minecraft's ChunkSectionLayer (not available here).
package net.minecraft.client.renderer.chunk;

public enum ChunkSectionLayer {
    SOLID, CUTOUT, TRANSLUCENT
}
