package com.torlevik.biomepalette.mixin;

import com.torlevik.biomepalette.BPConfig;
import com.torlevik.biomepalette.tint.ServerTintStore;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fluid spreads keep their colour: fluid flowing out of a tinted block takes that tint and blend on
 * the block it reaches, and a reached block loses its tint if the block it flows from has none.
 */
@Mixin(FlowingFluid.class)
public abstract class FlowingFluidMixin {

    @Inject(method = "spreadTo", at = @At("HEAD"))
    private void biomepalette$inheritTint(LevelAccessor world, BlockPos pos, BlockState blockState,
                                          Direction direction, FluidState fluidState, CallbackInfo ci) {
        if (!(world instanceof ServerLevel level) || !BPConfig.CONFIG.tintFlowingWater.get()) return;

        var store = ServerTintStore.get(level);
        if (store.isEmpty()) return;

        Identifier tint = store.get(pos.relative(direction.getOpposite()));
        if (tint != null) {
            store.set(pos, tint, store.blendAt(pos.relative(direction.getOpposite())));
        } else if (store.get(pos) != null) {
            // Untinted source: the target's old tint is stale.
            store.set(pos, null);
        }
    }
}
