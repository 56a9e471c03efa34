package com.torlevik.biomepalette.mixin;

import com.torlevik.biomepalette.loot.TintedDropModifier;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Recolours block drops: the list returned by {@code getDrops} is passed through
 * {@link TintedDropModifier}, using the loot origin as the block's position.
 */
@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class BlockDropsMixin {

    @SuppressWarnings("ConstantConditions")
    @Inject(method = "getDrops", at = @At("RETURN"), cancellable = true)
    private void biomepalette$recolor(LootParams.Builder params, CallbackInfoReturnable<List<ItemStack>> cir) {
        Vec3 origin = params.getOptionalParameter(LootContextParams.ORIGIN);
        if (origin == null) return; // no location to look a tint up at; nothing to colour
        cir.setReturnValue(TintedDropModifier.apply(new ArrayList<>(cir.getReturnValue()), params.getLevel(),
                BlockPos.containing(origin), (BlockState) (Object) this));
    }
}
