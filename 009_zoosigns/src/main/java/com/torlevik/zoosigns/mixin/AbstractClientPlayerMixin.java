/*
 * Passes the field-of-view modifier that the game computes for the client player through
 * CameraClient.fov, and returns that method's result in its place.
 */
package com.torlevik.zoosigns.mixin;

import com.torlevik.zoosigns.client.CameraClient;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets {@link CameraClient} adjust the player's field-of-view modifier for zoom.
 */
@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerMixin {
    /**
     * RETURN placement hands CameraClient the finished vanilla value, and cancellable must be true
     * for setReturnValue to be allowed.
     */
    @Inject(method = "getFieldOfViewModifier", at = @At("RETURN"), cancellable = true)
    private void zoosigns$zoom(CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(CameraClient.fov(cir.getReturnValueF()));
    }
}
