/*
 * Intercepts each lookup in Sodium's biome color cache before it runs and returns the color from
 * TintBlending instead of the cached one whenever TintBlending yields a value. The lookup position
 * is the one SodiumFlatTint holds during a blend, and otherwise the coordinates passed in.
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

/** Applies tint overrides to colors looked up through Sodium's biome color cache. */
@Pseudo
@Mixin(targets = "me.jellysquid.mods.sodium.client.world.biome.BiomeColorCache", remap = false)
public class SodiumBiomeColorCacheMixin {

    @Inject(method = "getColor(Lnet/minecraft/world/level/ColorResolver;III)I", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void biomepalette$applyTintOverride(
            ColorResolver resolver,
            int x,
            int y,
            int z,
            CallbackInfoReturnable<Integer> cir) {
        BlockPos origin = SodiumFlatTint.position();
        // A null from TintBlending leaves the callback untouched, so Sodium computes its own
        // cached color as usual.
        Integer color = TintBlending.color(origin == null ? new BlockPos(x, y, z) : origin, resolver);
        if (color != null) cir.setReturnValue(color);
    }
}
