/*
 * Brackets Sodium's per-quad color blending so that SodiumFlatTint holds the block being colored:
 * the HEAD hook enters a blend with the block position, and the RETURN hook exits it. While the
 * blend is open, both tint hooks resolve colors at that position instead of the coordinates each
 * lookup passes.
 */
package com.torlevik.biomepalette.mixin.compat;

import com.torlevik.biomepalette.client.ClientTintStore;
import com.torlevik.biomepalette.client.SodiumFlatTint;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Marks the block position while Sodium blends a quad's colors. */
@Pseudo
@Mixin(targets = "me.jellysquid.mods.sodium.client.model.quad.blender.BlendedColorProvider", remap = false)
public class SodiumBlendedColorProviderMixin {

    @Inject(method = "getColors", at = @At("HEAD"), remap = false, require = 1)
    private void biomepalette$beginFlatTint(@Coerce Object slice, BlockPos pos, Object state, @Coerce Object quad,
            int[] output, CallbackInfo ci) {
        // With no tints on the client no blend is entered, but exitBlend still runs at RETURN, so
        // the exit hook is called even when nothing was entered.
        if (!ClientTintStore.hasAny()) return;
        SodiumFlatTint.enterBlend(pos);
    }

    @Inject(method = "getColors", at = @At("RETURN"), remap = false, require = 1)
    private void biomepalette$endFlatTint(@Coerce Object slice, BlockPos pos, Object state, @Coerce Object quad,
            int[] output, CallbackInfo ci) {
        SodiumFlatTint.exitBlend();
    }
}
