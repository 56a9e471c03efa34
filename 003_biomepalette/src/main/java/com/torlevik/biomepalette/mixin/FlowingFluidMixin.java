package com.torlevik.biomepalette.mixin;

import com.torlevik.biomepalette.BPConfig;
import com.torlevik.biomepalette.tint.ServerTintStore;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FlowingFluid.class)
public abstract class FlowingFluidMixin {

    /**
     * Spreading fluid takes on the tint of the block it flows from.
     */
    @Inject(method = "spreadTo", at = @At("HEAD"))
    private void biomepalette$inheritTint(LevelAccessor level, BlockPos pos, BlockState blockState, Direction direction, FluidState fluidState, CallbackInfo ci) {
        if (!(level instanceof ServerLevel serverLevel) || !BPConfig.CONFIG.tintFlowingWater.get()) return;

        ServerTintStore store = ServerTintStore.get(serverLevel);
        // Nothing is tinted: skip the neighbour lookup.
        if (store.isEmpty()) return;

        ResourceLocation inherited = store.get(pos.m_121945_(direction.m_122424_()));
        if (inherited != null) {
            store.set(pos, inherited, store.blendAt(pos.m_121945_(direction.m_122424_())));
        } else if (store.get(pos) != null) {
            // The source carries no tint, so the position drops the one it had.
            store.set(pos, null);
        }
    }
}
