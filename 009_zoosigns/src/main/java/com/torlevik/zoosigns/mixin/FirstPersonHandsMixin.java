package com.torlevik.zoosigns.mixin;

import com.torlevik.zoosigns.client.CameraClient;

import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips drawing the first-person hand while the camera asks for it. */
@Mixin(class_759.class)
public abstract class FirstPersonHandsMixin {
    @Inject(method = "method_22976", at = @At("HEAD"), cancellable = true)
    private void zoosigns$hide(CallbackInfo ci) {
        if (CameraClient.hideHand()) ci.cancel();
    }
}
