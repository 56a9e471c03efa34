// Stand-in for Minecraft's NaturalSpawner (not available here): every 400 ticks, one creature of the
// biome's spawn list near each player, 24 to 40 blocks away, on the ground, its spawn finalized as natural.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.event.ForgeEventFactory;

public final class NaturalSpawner {
    private NaturalSpawner() {}

    public static void tick(ServerLevel level) {
        // Runs every 400 ticks for creatures only; Minecraft's NaturalSpawner spawns every
        // category per chunk under mob caps.
        if (level.getGameTime() % 400 != 0) return;
        for (ServerPlayer player : List.copyOf(level.players())) spawnNear(level, player);
    }

    private static void spawnNear(ServerLevel level, ServerPlayer player) {
        double angle = level.random.nextDouble() * Math.PI * 2, distance = 24 + level.random.nextInt(17);
        int x = (int) Math.floor(player.getX() + Math.cos(angle) * distance), z = (int) Math.floor(player.getZ() + Math.sin(angle) * distance);
        for (int y = player.getBlockY() + 16; y > level.getMinBuildHeight(); y--) {
            BlockPos ground = new BlockPos(x, y, z);
            if (level.getBlockState(ground).getCollisionShape(level, ground).isEmpty()) continue;
            List<MobSpawnSettings.SpawnerData> kinds = level.getBiome(ground.above()).value().getMobSettings().getMobs(MobCategory.CREATURE).unwrap();
            // Picks a kind uniformly and checks no spawn rules or light; Minecraft weights the
            // choice.
            if (kinds.isEmpty() || !(kinds.get(level.random.nextInt(kinds.size())).type.create(level) instanceof Mob mob)) return;
            mob.moveTo(x + 0.5, y + 1, z + 0.5, level.random.nextFloat() * 360, 0);
            ForgeEventFactory.onFinalizeSpawn(mob, level, level.getCurrentDifficultyAt(ground), MobSpawnType.NATURAL, null, null);
            level.addFreshEntity(mob);
            return;
        }
    }
}
