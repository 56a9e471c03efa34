package com.torlevik.natureworkshop.mixin;

import com.torlevik.natureworkshop.trowel.LoweredBlock;

import java.util.BitSet;

import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Marks the faces of a lowered block that are trimmed on that side so the renderer
 * samples their light from outside the block.
 */
@Mixin(ModelBlockRenderer.class)
public abstract class LoweredFaceLightMixin {

    @Inject(method = {"calculateShape", "m_111039_"},
            at = @At("TAIL"), remap = false)
    private void terrariums$dugFaceLitFromOutside(BlockAndTintGetter level, BlockState state, BlockPos pos,
                                                  int[] ints, Direction facing, float[] quadFaceSize,
                                                  BitSet flags, CallbackInfo ci) {
        if (state.m_60734_() instanceof LoweredBlock
                && LoweredBlock.trimOf(LoweredBlock.trimsAt(level, pos, state), facing) > 0) {
            flags.set(0); // light this face from the neighbouring block
        }
    }
}
