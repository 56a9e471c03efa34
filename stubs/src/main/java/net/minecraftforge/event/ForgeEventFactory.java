// Stand-in for Forge's ForgeEventFactory (not available here).
package net.minecraftforge.event;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.eventbus.api.Event;

import org.jetbrains.annotations.Nullable;

public final class ForgeEventFactory {
    private ForgeEventFactory() {}

    /** Posts {@link net.minecraftforge.event.entity.living.MobSpawnEvent.FinalizeSpawn}; unless cancelled, the mob settles its look as it spawns. */
    @Nullable
    public static net.minecraft.world.entity.SpawnGroupData onFinalizeSpawn(net.minecraft.world.entity.Mob mob, net.minecraft.server.level.ServerLevel level,
            net.minecraft.world.DifficultyInstance difficulty, net.minecraft.world.entity.MobSpawnType spawnType,
            @Nullable net.minecraft.world.entity.SpawnGroupData spawnData, @Nullable net.minecraft.nbt.CompoundTag spawnTag) {
        var event = new net.minecraftforge.event.entity.living.MobSpawnEvent.FinalizeSpawn(mob, level, mob.getX(), mob.getY(), mob.getZ(), difficulty, spawnType);
        if (MinecraftForge.EVENT_BUS.post(event)) return null;
        // This stub passes the arguments as given, unlike Forge, which hands finalizeSpawn the
        // difficulty, spawn data and tag as the event's listeners left them.
        return mob.finalizeSpawn(level, difficulty, spawnType, spawnData, spawnTag);
    }

    /**
     * Posts {@link FillBucketEvent}: null when no listener took the use over; otherwise the
     * result, with the filled bucket handed to the player.
     */
    @Nullable
    public static InteractionResultHolder<ItemStack> onBucketUse(Player player, Level level, ItemStack stack, @Nullable HitResult target) {
        FillBucketEvent event = new FillBucketEvent(player, stack, level, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return new InteractionResultHolder<>(InteractionResult.FAIL, stack);
        if (event.getResult() != Event.Result.ALLOW) return null;
        if (player.getAbilities().instabuild) return new InteractionResultHolder<>(InteractionResult.SUCCESS, stack);
        stack.shrink(1);
        if (stack.isEmpty()) return new InteractionResultHolder<>(InteractionResult.SUCCESS, event.getFilledBucket());
        if (!player.getInventory().add(event.getFilledBucket())) player.drop(event.getFilledBucket());
        return new InteractionResultHolder<>(InteractionResult.SUCCESS, stack);
    }
}
