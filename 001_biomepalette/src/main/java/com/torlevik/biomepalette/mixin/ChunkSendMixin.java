/*
 * Hooks the server's per-player chunk send so each sent chunk is followed by a packet carrying
 * that chunk's tint entries and blends from the level's tint store.
 */
package com.torlevik.biomepalette.mixin;

import com.torlevik.biomepalette.net.BPNetwork;
import com.torlevik.biomepalette.net.ChunkTintPacket;
import com.torlevik.biomepalette.tint.ServerTintStore;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.PlayerChunkSender;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Piggyback tint data onto the moment vanilla sends a chunk, so the player receives the chunk's
 * tints right after the chunk itself.
 */
@Mixin(PlayerChunkSender.class)
public abstract class ChunkSendMixin {

    /**
     * The handler is static and takes the target's parameters plus CallbackInfo, as Mixin requires
     * when the target method is static.
     */
    @Inject(method = "sendChunk", at = @At("RETURN"))
    private static void biomepalette$send(ServerGamePacketListenerImpl connection, ServerLevel level, LevelChunk chunk, CallbackInfo ci) {
        var store = ServerTintStore.get(level);
        // The same packed chunk position selects the store's entries and blends and travels inside
        // the packet.
        long key = chunk.getPos().pack();
        // Only the player owning this connection receives it, matching the single-player chunk
        // send.
        BPNetwork.sendTo(connection.player, new ChunkTintPacket(key, store.entriesIn(key), store.blendsIn(key)));
    }
}
