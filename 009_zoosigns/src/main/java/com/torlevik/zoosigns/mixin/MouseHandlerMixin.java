/*
 * Wraps the hotbar-scrolling call inside MouseHandler.onScroll so CameraClient sees each scroll
 * first, and leaves the selected slot unchanged when the camera reports that it used the scroll.
 */
package com.torlevik.zoosigns.mixin;

import com.llamalad7.mixinextras.injector.WrapWithCondition;
import com.torlevik.zoosigns.client.CameraClient;

import net.minecraft.client.MouseHandler;
import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Scrolling goes to the camera instead of the hotbar when the camera takes it. */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {
    @WrapWithCondition(
        method = "onScroll",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Inventory;swapPaint(D)V")
    )
    private boolean zoosigns$zoom(Inventory inventory, double direction) {
        return !CameraClient.onScroll(direction);
    }
}
