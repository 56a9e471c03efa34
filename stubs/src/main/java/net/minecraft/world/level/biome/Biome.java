// Stand-in for Minecraft's Biome (not available here): its colours and the mobs that spawn in it.
package net.minecraft.world.level.biome;

public class Biome {
    private final int grassColor;
    private final int foliageColor;
    private final int waterColor;
    private final MobSpawnSettings mobs;

    public Biome(int grassColor, int foliageColor, int waterColor, MobSpawnSettings mobs) {
        this.grassColor = grassColor;
        this.foliageColor = foliageColor;
        this.waterColor = waterColor;
        this.mobs = mobs;
    }

    /**
     * Ignores x and z; Minecraft's Biome can vary grass colour by position, as swamps do.
     */
    public int getGrassColor(double x, double z) { return grassColor; }
    public int getFoliageColor() { return foliageColor; }
    public int getWaterColor() { return waterColor; }
    public MobSpawnSettings getMobSettings() { return mobs; }

    public int m_47464_(double x, double z) { return getGrassColor(x, z); }
    public int m_47542_() { return getFoliageColor(); }
    public int m_47560_() { return getWaterColor(); }
    public MobSpawnSettings m_47518_() { return getMobSettings(); }
}
