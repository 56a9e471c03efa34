package com.torlevik.natureworkshop.mixin;

import com.torlevik.natureworkshop.trowel.LoweredBlock;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockModelLighter;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * For a lowered block whose quad faces a side with a trim, reports the face as
 * cubic so the vanilla lighter lights it like a full block face.
 */
@Mixin(BlockModelLighter.class)
public abstract class LoweredFaceLightMixin {
    @Shadow private boolean faceCubic;

    @Inject(method = "prepareQuadShape", at = @At("TAIL"))
    private void terrariums$dugFaceLitFromOutside(
            BlockAndTintGetter level, BlockState state, BlockPos pos, BakedQuad quad,
            boolean ambientOcclusion, CallbackInfo ci) {
        if (!(state.getBlock() instanceof LoweredBlock)) return;
        int trim = LoweredBlock.trimOf(LoweredBlock.trimsAt(level, pos, state), quad.direction());
        if (trim <= 0) return;
        faceCubic = true;
    }
}
