/*
 * Intercepts the start of biome lookups so that, whenever BiomeStandIn supplies a holder for the
 * position, that holder is returned and the normal lookup is skipped.
 */
package com.torlevik.biomepalette.mixin;

import com.torlevik.biomepalette.client.BiomeStandIn;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BiomeManager.class)
public abstract class BiomeManagerMixin {

    /**
     * Returns the stand-in biome for this position when one is set, instead of
     * the real biome.
     */
    @Inject(method = "getBiome", at = @At("HEAD"), cancellable = true)
    private void biomepalette$standIn(BlockPos pos, CallbackInfoReturnable<Holder<Biome>> cir) {
        // The cast through Object is needed because the mixin class is not declared as a
        // BiomeManager, though at runtime this is the manager being queried.
        Holder<Biome> stand = BiomeStandIn.biomeFor((BiomeManager) (Object) this, pos);
        if (stand != null) {
            // A null result leaves the callback untouched, so the normal lookup runs.
            cir.setReturnValue(stand);
        }
    }
}
