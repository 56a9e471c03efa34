/*
 * Brackets LevelChunk.replaceWithPacketData with a thread-local marker, so block entities read
 * during that call can tell they came from a chunk packet.
 */
package com.torlevik.terrariums.mixin;

import com.torlevik.terrariums.platform.SyncedBlockEntity;

import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mark chunk-packet block-entity deserialisation so {@link BlockEntitySyncMixin}
 * routes it to {@link SyncedBlockEntity#handleUpdateTag}.
 */
@Mixin(LevelChunk.class)
public abstract class BlockEntityChunkSyncMixin {

    @Inject(method = "replaceWithPacketData", at = @At("HEAD"))
    private void terrariums$arriving(CallbackInfo ci) {
        // The marker is set at HEAD so every block entity loaded inside the call sees CHUNK.
        SyncedBlockEntity.ARRIVING.set(SyncedBlockEntity.Arriving.CHUNK);
    }

    @Inject(method = "replaceWithPacketData", at = @At("RETURN"))
    private void terrariums$arrived(CallbackInfo ci) {
        // Removing the entry leaves later loads on this thread with no marker.
        SyncedBlockEntity.ARRIVING.remove();
    }
}
