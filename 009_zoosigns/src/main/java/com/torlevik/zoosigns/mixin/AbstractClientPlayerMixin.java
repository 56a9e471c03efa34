package com.torlevik.zoosigns.mixin;

import com.torlevik.zoosigns.client.CameraClient;

import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets {@link CameraClient} adjust the player's field-of-view modifier for zoom.
 */
@Mixin(class_742.class)
public abstract class AbstractClientPlayerMixin {
    @Inject(method = "method_3118", at = @At("RETURN"), cancellable = true)
    private void zoosigns$zoom(CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(CameraClient.fov(cir.getReturnValueF()));
    }
}
