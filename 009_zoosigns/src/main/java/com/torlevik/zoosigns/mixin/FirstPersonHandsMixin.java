/*
 * Checks CameraClient before the first-person hands and held items are drawn, and when it asks,
 * cancels that whole draw for the frame.
 */
package com.torlevik.zoosigns.mixin;

import com.torlevik.zoosigns.client.CameraClient;

import net.minecraft.client.renderer.ItemInHandRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips drawing the first-person hand while the camera asks for it. */
@Mixin(ItemInHandRenderer.class)
public abstract class FirstPersonHandsMixin {
    /**
     * HEAD placement means a cancel skips every line of renderHandsWithItems, while a false
     * hideHand lets the method run unchanged.
     */
    @Inject(method = "renderHandsWithItems", at = @At("HEAD"), cancellable = true)
    private void zoosigns$hide(CallbackInfo ci) {
        if (CameraClient.hideHand()) ci.cancel();
    }
}
