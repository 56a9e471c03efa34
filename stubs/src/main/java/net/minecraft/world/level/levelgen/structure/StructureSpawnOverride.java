// Stand-in for Minecraft's StructureSpawnOverride (not available here).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.level.biome.MobSpawnSettings;

/**
 * Has no bounding-box type, which Minecraft's record carries beside its spawns.
 */
public record StructureSpawnOverride(WeightedRandomList<MobSpawnSettings.SpawnerData> spawns) {
    public WeightedRandomList<MobSpawnSettings.SpawnerData> f_210044_() { return spawns(); }
}
