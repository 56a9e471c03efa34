/*
 * Extends ShapedWater.drawnOwnWay after it returns: when the original answer is false, the eight
 * cells around the source at the same height are looked up in ShapedWater.VIEW, and a hit whose
 * pixelsOf count is above zero turns the answer to true. With require = 0, a missing target method
 * leaves the injection unapplied instead of stopping the game.
 */
package com.torlevik.natureworkshop.mixin;

import com.torlevik.terrariums.world.ShapedWater;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes {@code drawnOwnWay} also return true when any of the eight horizontal neighbours
 * holds shaped water with at least one pixel.
 */
@Mixin(value = ShapedWater.class, remap = false)
public abstract class ShapedWaterBesideMixin {

    @Inject(method = "drawnOwnWay", at = @At("RETURN"), cancellable = true, require = 0)
    private static void natureworkshop$besideShaped(long source, CallbackInfoReturnable<Boolean> kept) {
        // A true result is kept as it is, and an empty VIEW cannot match, so the eight lookups are
        // skipped.
        if (kept.getReturnValueZ() || ShapedWater.VIEW.isEmpty()) return;
        int x = BlockPos.m_121983_(source), y = BlockPos.m_122008_(source), z = BlockPos.m_122015_(source);
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                // (dx | dz) is zero only when both are zero, so only the source cell itself is
                // left out.
                if ((dx | dz) == 0) continue;
                Integer hit = ShapedWater.VIEW.get(BlockPos.m_121882_(x + dx, y, z + dz));
                if (hit != null && ShapedWater.pixelsOf(hit) > 0) {
                    kept.setReturnValue(true);
                    return;
                }
            }
    }
}
