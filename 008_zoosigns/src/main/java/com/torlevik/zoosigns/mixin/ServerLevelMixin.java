package com.torlevik.zoosigns.mixin;

import com.torlevik.zoosigns.Zoo;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While {@link Zoo#sampling} is set, the injected method returns false right away.
 */
@Mixin(class_3218.class)
public abstract class ServerLevelMixin {
    @Inject(method = "method_14175", at = @At("HEAD"), cancellable = true)
    private void zoosigns$turnAway(class_1297 entity,
            CallbackInfoReturnable<Boolean> cir) {
        if (Zoo.sampling) cir.setReturnValue(false);
    }
}
