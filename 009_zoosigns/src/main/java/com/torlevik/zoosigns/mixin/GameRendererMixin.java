package com.torlevik.zoosigns.mixin;

import com.torlevik.zoosigns.client.CameraClient;

import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs {@link CameraClient#onFrame()} after each rendered frame.
 */
@Mixin(class_757.class)
public abstract class GameRendererMixin {
    @Inject(method = "method_3192(Lnet/minecraft/class_9779;Z)V", at = @At("TAIL"))
    private void zoosigns$afterFrame(CallbackInfo ci) {
        CameraClient.onFrame();
    }
}
