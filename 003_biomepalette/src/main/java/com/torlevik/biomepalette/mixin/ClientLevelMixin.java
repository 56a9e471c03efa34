package com.torlevik.biomepalette.mixin;

import com.torlevik.biomepalette.client.BiomeStandIn;
import com.torlevik.biomepalette.client.TintBlending;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClientLevel.class)
public abstract class ClientLevelMixin {

    /**
     * Replaces the block tint with the forced stand-in biome's colour, or with
     * the blended tint colour when one applies.
     */
    @Inject(method = "getBlockTint", at = @At("HEAD"), cancellable = true)
    private void biomepalette$applyTintOverride(BlockPos pos, ColorResolver resolver, CallbackInfoReturnable<Integer> cir) {
        Integer tint = biomepalette$tint(pos, resolver);
        if (tint != null) cir.setReturnValue(tint);
    }

    /**
     * Same override as {@link #biomepalette$applyTintOverride} for the
     * internal {@code calculateBlockTint} method.
     */
    @Inject(method = "calculateBlockTint", at = @At("HEAD"), cancellable = true)
    private void biomepalette$applyTintOverrideToCalculation(BlockPos pos, ColorResolver resolver,
                                                             CallbackInfoReturnable<Integer> cir) {
        Integer tint = biomepalette$tint(pos, resolver);
        if (tint != null) cir.setReturnValue(tint);
    }

    /**
     * Returns null when neither source applies, and the callers then leave the return value unset.
     * TintBlending is not consulted while a forced biome is set.
     */
    private static Integer biomepalette$tint(BlockPos pos, ColorResolver resolver) {
        Holder<Biome> forced = BiomeStandIn.forced();
        if (forced != null) {
            return resolver.m_130045_(forced.m_203334_(), pos.m_123341_(), pos.m_123343_());
        }
        return TintBlending.color(pos, resolver);
    }
}
