package com.torlevik.zoosigns.mixin;

import com.llamalad7.mixinextras.injector.WrapWithCondition;
import com.torlevik.zoosigns.client.CameraClient;

import net.minecraft.class_1661;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Scrolling goes to the camera instead of the hotbar when the camera takes it. */
@Mixin(class_312.class)
public abstract class MouseHandlerMixin {
    @WrapWithCondition(
        method = "method_1598",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1661;method_7373(D)V")
    )
    private boolean zoosigns$zoom(class_1661 inventory, double direction) {
        return !CameraClient.onScroll(direction);
    }
}
