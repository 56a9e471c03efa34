package com.torlevik.biomepalette.mixin;

import com.torlevik.biomepalette.tint.ServerTintStore;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Clears the tint of a block a player breaks, and for double-height blocks (such as doors) the
 * other half's tint too.
 *
 * <p>The tint is cleared only once the break is confirmed: {@code destroyBlock} returns {@code false}
 * when the break is refused, and the block's tint must then stay.
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class PlayerBreakMixin {

    @Shadow
    protected ServerLevel level;

    @Unique
    private BlockState biomepalette$broken;

    @Inject(method = "destroyBlock", at = @At("HEAD"))
    private void biomepalette$rememberBroken(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        biomepalette$broken = level.getBlockState(pos);
    }

    @Inject(method = "destroyBlock", at = @At("RETURN"))
    private void biomepalette$clearBroken(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        BlockState state = biomepalette$broken;
        biomepalette$broken = null;

        if (!cir.getReturnValueZ()) return;

        var store = ServerTintStore.get(level);
        store.set(pos, null);

        if (state != null && state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
            BlockPos other = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER
                    ? pos.above()
                    : pos.below();
            store.set(other, null);
        }
    }
}
