// Stand-in for Minecraft's LevelLightEngine (not available here): everything is fully lit.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
    public static final LevelLightEngine FULL_BRIGHT = new LevelLightEngine();

    /** A block's shape changed; its light is looked at again (all light is full here). */
    public void checkBlock(net.minecraft.core.BlockPos pos) {}

    public void m_7174_(net.minecraft.core.BlockPos pos) { checkBlock(pos); }
}
