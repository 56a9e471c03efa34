package com.torlevik.terrariums.mixin;

import com.torlevik.terrariums.platform.SyncedBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.ValueInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Complete our block-entity sync: when the data now arriving in
 * {@link BlockEntity#loadWithComponents} is marked as sync data (chunk data,
 * marked by {@link BlockEntityChunkSyncMixin}, or a packet), a
 * {@link SyncedBlockEntity} receives it through its own handler instead of the
 * normal load. Unmarked loads fall straight through to the normal path.
 */
@Mixin(BlockEntity.class)
public abstract class BlockEntitySyncMixin {

    @Inject(method = "loadWithComponents", at = @At("HEAD"), cancellable = true)
    private void terrariums$ownSync(ValueInput in, CallbackInfo ci) {
        SyncedBlockEntity.Arriving arriving = SyncedBlockEntity.ARRIVING.get();
        if (arriving == null || !(this instanceof SyncedBlockEntity synced)) return;

        // Clear the mark during the call so we cannot recurse if the handler
        // calls back into loadWithComponents; it is restored afterwards.
        SyncedBlockEntity.ARRIVING.remove();
        try {
            if (arriving == SyncedBlockEntity.Arriving.PACKET) {
                synced.onDataPacket(null, in);
            } else {
                synced.handleUpdateTag(in);
            }
        } finally {
            SyncedBlockEntity.ARRIVING.set(arriving);
        }
        ci.cancel();
    }
}
