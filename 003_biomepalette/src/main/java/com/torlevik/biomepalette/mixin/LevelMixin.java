package com.torlevik.biomepalette.mixin;

import com.torlevik.biomepalette.BPDebug;
import com.torlevik.biomepalette.tint.ServerTintStore;
import com.torlevik.biomepalette.tint.TintableBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public abstract class LevelMixin {

    /**
     * Drops the tint of a position when the fluid there is replaced by a state
     * without fluid.
     */
    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z", at = @At("HEAD"))
    private void biomepalette$releaseTintWhenFluidLeaves(BlockPos pos, BlockState state, int flags, int recursionLeft, CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof ServerLevel serverLevel)) return;

        ServerTintStore store = ServerTintStore.get(serverLevel);
        // Nothing tinted here: skip the fluid checks.
        if (store.isEmpty() || !store.has(pos)) return;

        boolean hadFluid = !serverLevel.m_8055_(pos).m_60819_().m_76178_();
        boolean keepsFluid = !state.m_60819_().m_76178_();
        if (hadFluid && !keepsFluid) store.set(pos, null);
    }

    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z", at = @At("RETURN"))
    private void biomepalette$inheritTintOnGrowth(BlockPos pos, BlockState state, int flags, int recursionLeft, CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValueZ()) return;
        if (!state.m_204336_(TintableBlocks.INHERITS_TINT)) return;

        if (!((Object) this instanceof ServerLevel serverLevel)) return;
        ServerTintStore store = ServerTintStore.get(serverLevel);
        // Only do work when the store actually holds something to inherit.
        if (store.isEmpty()) return;

        if (state.m_61138_(BlockStateProperties.f_61401_)) {
            BPDebug.trace("double-plant", "place %s at %s ground=%s existing=%s",
                    state.m_61143_(BlockStateProperties.f_61401_), pos,
                    store.get(pos.m_7495_()), store.get(pos));
        }

        // A mark already present is never overwritten.
        if (store.get(pos) != null) return;

        // Inherit from the block directly below first.
        ResourceLocation inherited = store.get(pos.m_7495_());
        if (inherited != null) {
            store.set(pos, inherited, store.blendAt(pos.m_7495_()));
            biomepalette$syncDoublePlant(serverLevel, store, pos, state, inherited);
            return;
        }
        // The upper half of a double plant only inherits from below.
        if (state.m_61138_(BlockStateProperties.f_61401_)
                && state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.UPPER) return;

        // Otherwise look for a nearby block of the same kind that carries a tint.
        BlockPos source = biomepalette$findSourceTint(serverLevel, store, pos, state);
        ResourceLocation spread = source == null ? null : store.get(source);
        if (spread != null) {
            store.set(pos, spread, store.blendAt(source));
            biomepalette$syncDoublePlant(serverLevel, store, pos, state, spread);
        }
    }

    /**
     * Direct neighbours first, then a small box around the position reaching
     * mostly upward; the first tinted position holding the same block wins.
     */
    @Nullable
    private static BlockPos biomepalette$findSourceTint(ServerLevel level, ServerTintStore store, BlockPos pos, BlockState state) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.m_121945_(direction);
            ResourceLocation neighbourBiome = store.get(neighbour);
            if (neighbourBiome != null && level.m_8055_(neighbour).m_60713_(state.m_60734_())) return neighbour;
        }

        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        for (int dy = -1; dy <= 3; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if ((dx | dy | dz) == 0) continue;
                    probe.m_122178_(pos.m_123341_() + dx, pos.m_123342_() + dy, pos.m_123343_() + dz);
                    ResourceLocation candidateBiome = store.get(probe);
                    if (candidateBiome != null && level.m_8055_(probe).m_60713_(state.m_60734_())) {
                        return probe.m_7949_();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Writes the same tint mark onto the other half of a {@link
     * DoubleBlockHalf} plant so both halves match.
     */
    private static void biomepalette$syncDoublePlant(ServerLevel level, ServerTintStore store, BlockPos pos, BlockState state, ResourceLocation biome) {
        if (!state.m_61138_(BlockStateProperties.f_61401_)) return;
        BlockPos sibling = state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.LOWER
                ? pos.m_7494_()
                : pos.m_7495_();
        if (level.m_8055_(sibling).m_60713_(state.m_60734_())) {
            store.set(sibling, biome, store.blendAt(pos));
            BPDebug.trace("double-plant", "matched %s to %s (%s)", sibling, pos, biome);
        }
    }
}
