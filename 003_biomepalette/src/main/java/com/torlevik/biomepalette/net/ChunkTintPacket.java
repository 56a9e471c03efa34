/*
 * Carries one chunk's tint overrides from server to client, keyed by packed block position,
 * together with an optional blend byte per position. Encoding and decoding go through
 * TintSnapshotCodec. On arrival, the maps are handed to ClientTintStore.putChunk on the main
 * thread.
 */
package com.torlevik.biomepalette.net;

import com.torlevik.biomepalette.BPDebug;
import com.torlevik.biomepalette.client.ClientTintStore;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.Long2ByteMaps;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;

/** Sends one chunk's tint overrides to the client. */
public record ChunkTintPacket(long chunkKey, Long2ObjectMap<ResourceLocation> entries, Long2ByteMap blends) {
    /**
     * Form for chunks without blend data: the empty map makes every blend read as 0 when the codec
     * encodes it.
     */
    public ChunkTintPacket(long chunkKey, Long2ObjectMap<ResourceLocation> entries) {
        this(chunkKey, entries, Long2ByteMaps.EMPTY_MAP);
    }

    public static void encode(ChunkTintPacket msg, FriendlyByteBuf buf) {
        TintSnapshotCodec.write(buf, msg.chunkKey, msg.entries, msg.blends);
    }

    public static ChunkTintPacket decode(FriendlyByteBuf buf) {
        return TintSnapshotCodec.read(buf);
    }

    public static void handle(ChunkTintPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // The dist check keeps the client-only store from being touched if this handler ever
            // runs on a dedicated server.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                // The chunk key is unpacked into a ChunkPos only to get the coordinates for the
                // trace message.
                BPDebug.trace("recv", "chunk %d,%d <- %d entries", new ChunkPos(msg.chunkKey()).f_45578_, new ChunkPos(msg.chunkKey()).f_45579_, msg.entries().size());
                ClientTintStore.putChunk(msg.chunkKey(), msg.entries(), msg.blends());
            }
        });
        context.setPacketHandled(true);
    }
}
