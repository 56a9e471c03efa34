// Stand-in for Minecraft's PlayerChunkSender (not available here): sends a chunk the player starts
// watching; its block entities reach the client through their update tags.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public class PlayerChunkSender {
    public static void sendChunk(ServerGamePacketListenerImpl connection, ServerLevel level, LevelChunk chunk) {
        if (connection.player.connection != null) connection.player.connection.client().chunkData(chunk);
    }
}
