/*
 * Attaches a position's stored tint, through TintTag, to the block WorldEdit reads from a Forge
 * world. The server tint store for that world is checked after the original method returns, so the
 * block WorldEdit built is kept and only wrapped with the biome and blend.
 */
package com.torlevik.biomepalette.mixin.worldedit;

import com.torlevik.biomepalette.compat.worldedit.TintTag;
import com.torlevik.biomepalette.tint.ServerTintStore;
import com.sk89q.worldedit.forge.ForgeWorld;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BaseBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(value = ForgeWorld.class, remap = false)
public abstract class ForgeWorldMixin {

    @Shadow
    public abstract ServerLevel getWorld();

    @Inject(method = "getFullBlock", at = @At("RETURN"), cancellable = true, remap = false)
    private void biomepalette$attachTint(BlockVector3 position, CallbackInfoReturnable<BaseBlock> cir) {
        ServerTintStore store = ServerTintStore.get(getWorld());
        // An empty store skips the position conversion entirely, and a position with no stored
        // biome returns the block unchanged.
        if (store.isEmpty()) return;
        BlockPos pos = new BlockPos(position.getBlockX(), position.getBlockY(), position.getBlockZ());
        var biome = store.get(pos);
        if (biome != null)
            cir.setReturnValue(TintTag.attach(cir.getReturnValue(), biome, store.blendAt(pos)));
    }
}
