// Stand-in for Minecraft's LevelLightEngine (not available here): everything is fully lit.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
    public static final LevelLightEngine FULL_BRIGHT = new LevelLightEngine();
}
