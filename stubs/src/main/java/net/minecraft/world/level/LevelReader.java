// Stand-in for Minecraft's LevelReader (not available here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;

public interface LevelReader extends BlockAndTintGetter {
    RegistryAccess registryAccess();

    BiomeManager getBiomeManager();

    boolean hasChunk(int x, int z);

    boolean isClientSide();

    default Holder<Biome> getBiome(BlockPos pos) { return getBiomeManager().getBiome(pos); }
    default boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    default RegistryAccess m_9598_() { return registryAccess(); }
    default BiomeManager m_7062_() { return getBiomeManager(); }
    default Holder<Biome> m_204166_(BlockPos pos) { return getBiome(pos); }
    default boolean m_46805_(BlockPos pos) { return hasChunkAt(pos); }
    default boolean m_7232_(int x, int z) { return hasChunk(x, z); }
    default boolean m_5776_() { return isClientSide(); }
}
