package com.torlevik.natureworkshop.mixin;

import com.torlevik.natureworkshop.keeper.Clipping;
import com.torlevik.natureworkshop.keeper.Enclosures;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets clipping and enclosures adjust a mob before its server-side AI step.
 */
@Mixin(Mob.class)
public abstract class MobClippedFlightMixin {

    /**
     * Runs at the head of {@code Mob.customServerAiStep}.
     */
    @Inject(method = {"customServerAiStep", "m_8024_"},
            at = @At("HEAD"), remap = false)
    private void terrariums$keepUnderClippedHeight(CallbackInfo ci) {
        Clipping.beforeMove((Mob) (Object) this);
        Enclosures.beforeMove((Mob) (Object) this);
    }
}
