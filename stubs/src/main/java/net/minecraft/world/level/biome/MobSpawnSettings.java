// Stand-in for Minecraft's MobSpawnSettings (not available here): which mobs spawn, by category.
package net.minecraft.world.level.biome;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class MobSpawnSettings {
    public static final MobSpawnSettings EMPTY = new MobSpawnSettings(Map.of());

    private final Map<MobCategory, WeightedRandomList<SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

    public MobSpawnSettings(Map<MobCategory, List<SpawnerData>> spawners) {
        spawners.forEach((category, list) -> this.spawners.put(category, WeightedRandomList.create(list)));
    }

    public WeightedRandomList<SpawnerData> getMobs(MobCategory category) {
        return spawners.getOrDefault(category, WeightedRandomList.create(List.of()));
    }

    public WeightedRandomList<SpawnerData> m_151798_(MobCategory category) { return getMobs(category); }

    public static class SpawnerData {
        public final EntityType<?> type;
        public final EntityType<?> f_48404_;

        /**
         * Only the type is kept; Minecraft's SpawnerData also carries a weight and a minimum and
         * maximum group count.
         */
        public SpawnerData(EntityType<?> type) { this.type = this.f_48404_ = type; }
    }
}
