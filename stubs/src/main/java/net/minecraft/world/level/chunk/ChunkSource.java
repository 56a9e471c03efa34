// Stand-in for Minecraft's ChunkSource (not available here): where a level's chunks and light come from.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.lighting.LevelLightEngine;

public abstract class ChunkSource {
    /**
     * Always full bright; Minecraft computes light.
     */
    public LevelLightEngine getLightEngine() { return LevelLightEngine.FULL_BRIGHT; }

    public LevelLightEngine m_7827_() { return getLightEngine(); }
}
