/*
 * The hook runs at HEAD and is not cancellable, so Sightings.onSpawn sees the mob before vanilla's
 * finalizeSpawn body runs. It cannot stop the spawn or change the returned group data.
 */
package com.torlevik.natureworkshop.mixin;

import com.torlevik.natureworkshop.zoo.Sightings;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Reports each mob's spawn to {@link Sightings} at the start of {@link Mob#finalizeSpawn}. */
@Mixin(Mob.class)
public abstract class SightingsMixin {
    @Inject(method = "finalizeSpawn", at = @At("HEAD"))
    private void natureworkshop$seen(
            ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason,
            @Nullable SpawnGroupData groupData, CallbackInfoReturnable<SpawnGroupData> cir) {
        // Difficulty and group data are not forwarded; only the mob, its level and the spawn
        // reason reach Sightings.
        Sightings.onSpawn((Mob) (Object) this, level, spawnReason);
    }
}
