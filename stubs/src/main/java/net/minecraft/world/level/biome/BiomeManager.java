// Stand-in for Minecraft's BiomeManager (not available here).
package net.minecraft.world.level.biome;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class BiomeManager {
    private final Function<BlockPos, Holder<Biome>> source;

    public BiomeManager(Function<BlockPos, Holder<Biome>> source) { this.source = source; }

    /**
     * Plain lookup, unlike Minecraft's jittered four-block sampling.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return source.apply(pos); }
}
