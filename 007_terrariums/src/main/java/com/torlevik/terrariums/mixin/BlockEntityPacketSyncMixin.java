/*
 * Marks, for the current thread, that a block-entity data packet is being handled. The marker is
 * set as handleBlockEntityData starts and removed when it returns, so code reading
 * SyncedBlockEntity.ARRIVING meanwhile can tell packet data from other loads.
 */
package com.torlevik.terrariums.mixin;

import com.torlevik.terrariums.platform.SyncedBlockEntity;

import net.minecraft.client.multiplayer.ClientPacketListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mark block-entity data packets so {@link BlockEntitySyncMixin} routes them to
 * {@link SyncedBlockEntity#onDataPacket}.
 */
@Mixin(ClientPacketListener.class)
public abstract class BlockEntityPacketSyncMixin {

    @Inject(method = "handleBlockEntityData", at = @At("HEAD"))
    private void terrariums$arriving(CallbackInfo ci) {
        SyncedBlockEntity.ARRIVING.set(SyncedBlockEntity.Arriving.PACKET);
    }

    @Inject(method = "handleBlockEntityData", at = @At("RETURN"))
    private void terrariums$arrived(CallbackInfo ci) {
        // The value is removed rather than reset, so the thread holds no marker between packets.
        SyncedBlockEntity.ARRIVING.remove();
    }
}
