/*
 * After PlayerChunkSender.sendChunk returns, passes the receiving player, the level and the
 * chunk's position to ShapedWaterEvents.chunkSent.
 */
package com.torlevik.terrariums.mixin;

import com.torlevik.terrariums.event.ShapedWaterEvents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.PlayerChunkSender;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Whenever a chunk is sent to a player, let
 * {@link ShapedWaterEvents#chunkSent} push the shaped water touching it too.
 */
@Mixin(PlayerChunkSender.class)
public abstract class ShapedWaterChunkSendMixin {

    /**
     * Injected at RETURN so the extra data goes out after the chunk the method has just sent;
     * sendChunk is static, so this handler must be static too.
     */
    @Inject(method = "sendChunk", at = @At("RETURN"))
    private static void terrariums$shapedWaterToo(ServerGamePacketListenerImpl connection,
            ServerLevel level, LevelChunk chunk, CallbackInfo ci) {
        // The recipient is taken from the connection's player.
        ShapedWaterEvents.chunkSent(connection.player, level, chunk.getPos());
    }
}
