package com.torlevik.biomepalette.mixin;

import com.torlevik.biomepalette.tint.ServerTintStore;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Placing a block item must not leave a stale tint behind: after a successful placement of a
 * non-fluid state on the server, any tint stored at that position is cleared.
 */
@Mixin(BlockItem.class)
public abstract class BlockPlacementMixin {

    @Inject(method = "placeBlock", at = @At("RETURN"))
    private void biomepalette$clearOrdinaryPlacement(BlockPlaceContext ctx, BlockState state, CallbackInfoReturnable<Boolean> cir) {
        // placeBlock runs on both sides (it mutates the client world too) - only mirror server truth.
        if (cir.getReturnValueZ() && ctx.getLevel() instanceof ServerLevel level && state.getFluidState().isEmpty()) {
            ServerTintStore.get(level).set(ctx.getClickedPos(), null);
        }
    }
}
