// Stand-in for Minecraft's DifficultyInstance (not available here).
package net.minecraft.world;

public class DifficultyInstance {
    /**
     * The value is ignored and nothing can be read back, unlike Minecraft's, which yields an
     * effective difficulty.
     */
    public DifficultyInstance(float effectiveDifficulty) {}
}
