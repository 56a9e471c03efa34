// Stand-in for Minecraft's ColorResolver (not available here).
package net.minecraft.world.level;

import net.minecraft.world.level.biome.Biome;

@FunctionalInterface
public interface ColorResolver {
    int getColor(Biome biome, double x, double z);

    default int m_130045_(Biome biome, double x, double z) { return getColor(biome, x, z); }
}
