/*
 * Gives Sodium's world slice block-tint lookup the same override as the biome color cache hook.
 * The color is resolved through TintBlending at the SodiumFlatTint origin when one is set and at
 * the requested position otherwise, and it replaces Sodium's result when it is non-null.
 */
package com.torlevik.biomepalette.mixin.compat;

import com.torlevik.biomepalette.client.SodiumFlatTint;
import com.torlevik.biomepalette.client.TintBlending;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ColorResolver;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "me.jellysquid.mods.sodium.client.world.WorldSlice", remap = false)
public class SodiumWorldSliceTintMixin {

    /**
     * Both method names are listed so the hook matches whichever one the slice class declares, and
     * require = 1 turns a failed match into an error.
     */
    @Inject(method = { "getBlockTint", "m_6171_" }, at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void biomepalette$applyTintOverride(BlockPos pos, ColorResolver resolver, CallbackInfoReturnable<Integer> cir) {
        BlockPos origin = SodiumFlatTint.position();
        Integer color = TintBlending.color(origin == null ? pos : origin, resolver);
        if (color != null) cir.setReturnValue(color);
    }
}
