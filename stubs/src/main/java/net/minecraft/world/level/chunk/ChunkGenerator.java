// Stand-in for Minecraft's ChunkGenerator (not available here): what makes a level's terrain.
package net.minecraft.world.level.chunk;

public class ChunkGenerator {}
