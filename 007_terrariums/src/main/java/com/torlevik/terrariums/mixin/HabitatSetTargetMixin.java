/*
 * Hooks the start of Mob.setTarget and cancels the call when HabitatEvents.mayTarget returns
 * false, so the mob keeps its previous target.
 */
package com.torlevik.terrariums.mixin;

import com.torlevik.terrariums.event.HabitatEvents;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancel {@code Mob.setTarget} whenever {@link HabitatEvents#mayTarget} refuses
 * the new target.
 */
@Mixin(Mob.class)
public abstract class HabitatSetTargetMixin {

    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true)
    private void terrariums$noHuntingInCare(@Nullable LivingEntity target, CallbackInfo ci) {
        // The double cast lets this mixin refer to itself as the Mob it is applied to; a null
        // target is passed to mayTarget unchanged.
        if (!HabitatEvents.mayTarget((Mob)(Object)this, target)) ci.cancel();
    }
}
