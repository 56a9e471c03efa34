/*
 * Calls CameraClient.onFrame at the end of each GameRenderer render call, giving the camera a hook
 * that runs once per frame after drawing.
 */
package com.torlevik.zoosigns.mixin;

import com.torlevik.zoosigns.client.CameraClient;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs {@link CameraClient#onFrame()} after each rendered frame.
 */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {
    /**
     * The full descriptor selects the render overload taking a DeltaTracker and a boolean, and
     * TAIL puts the call before the final return only, so early returns skip it.
     */
    @Inject(method = "render(Lnet/minecraft/client/DeltaTracker;Z)V", at = @At("TAIL"))
    private void zoosigns$afterFrame(CallbackInfo ci) {
        CameraClient.onFrame();
    }
}
