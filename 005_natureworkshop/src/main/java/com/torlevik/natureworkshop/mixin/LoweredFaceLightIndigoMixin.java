package com.torlevik.natureworkshop.mixin;

import com.torlevik.natureworkshop.trowel.LoweredBlock;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Under the Fabric (Indigo) renderer, lights a lowered block's face that has a
 * trim toward {@code lightFace} as if it lay on the block face. A face already
 * on the block face is left as it is.
 */
@Pseudo
@Mixin(targets = "net.fabricmc.fabric.impl.client.indigo.renderer.aocalc.AoCalculator", remap = false)
public abstract class LoweredFaceLightIndigoMixin {
    @Shadow private BlockAndTintGetter level;
    @Shadow private BlockState state;
    @Shadow private BlockPos pos;

    @ModifyVariable(method = "computeFace", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0)
    private boolean terrariums$dugFaceLitFromOutside(boolean onBlockFace, Direction lightFace) {
        if (onBlockFace || state == null || !(state.getBlock() instanceof LoweredBlock)) {
            return onBlockFace;
        }
        return LoweredBlock.trimOf(LoweredBlock.trimsAt(level, pos, state), lightFace) > 0
                ? true
                : onBlockFace;
    }
}
