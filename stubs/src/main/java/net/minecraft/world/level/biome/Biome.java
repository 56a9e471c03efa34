// Stand-in for Minecraft's Biome (not available here): only its colours.
package net.minecraft.world.level.biome;

public class Biome {
    private final int grassColor;
    private final int foliageColor;
    private final int waterColor;

    public Biome(int grassColor, int foliageColor, int waterColor) {
        this.grassColor = grassColor;
        this.foliageColor = foliageColor;
        this.waterColor = waterColor;
    }

    public int getGrassColor(double x, double z) { return grassColor; }
    public int getFoliageColor() { return foliageColor; }
    public int getWaterColor() { return waterColor; }
    /** The stand-in's biomes spawn nothing by themselves. */
    public MobSpawnSettings getMobSettings() { return MobSpawnSettings.EMPTY; }

    public int m_47464_(double x, double z) { return getGrassColor(x, z); }
    public int m_47542_() { return getFoliageColor(); }
    public int m_47560_() { return getWaterColor(); }
    public MobSpawnSettings m_47518_() { return getMobSettings(); }
}
