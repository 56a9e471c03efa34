// Stand-in for Minecraft's BiomeColors (not available here): the three biome colour resolvers.
package net.minecraft.client.renderer;

import net.minecraft.world.level.ColorResolver;

public final class BiomeColors {
    private BiomeColors() {}

    public static final ColorResolver GRASS_COLOR_RESOLVER = (biome, x, z) -> biome.getGrassColor(x, z);
    public static final ColorResolver FOLIAGE_COLOR_RESOLVER = (biome, x, z) -> biome.getFoliageColor();
    public static final ColorResolver WATER_COLOR_RESOLVER = (biome, x, z) -> biome.getWaterColor();

    public static int getAverageWaterColor(net.minecraft.world.level.BlockAndTintGetter level, net.minecraft.core.BlockPos pos) { return level.getBlockTint(pos, WATER_COLOR_RESOLVER); }

    public static int m_108811_(net.minecraft.world.level.BlockAndTintGetter level, net.minecraft.core.BlockPos pos) { return getAverageWaterColor(level, pos); }
}
