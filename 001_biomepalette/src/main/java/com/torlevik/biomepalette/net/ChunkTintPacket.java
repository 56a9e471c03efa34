package com.torlevik.biomepalette.net;

import com.torlevik.biomepalette.BiomePalette;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.Long2ByteMaps;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Snapshot of a chunk's painted block tints — per block position the biome id and its blend amount — encoded via {@link
 * TintSnapshotCodec}.
 */
public record ChunkTintPacket(long chunkKey, Long2ObjectMap<Identifier> entries, Long2ByteMap blends)
        implements CustomPacketPayload {

    /** Constructor without blends; uses an empty blend map. */
    public ChunkTintPacket(long chunkKey, Long2ObjectMap<Identifier> entries) {
        this(chunkKey, entries, Long2ByteMaps.EMPTY_MAP);
    }

    public static final Type<ChunkTintPacket> TYPE = new Type<>(BiomePalette.id("chunk_tint"));

    public static final StreamCodec<FriendlyByteBuf, ChunkTintPacket> STREAM_CODEC = StreamCodec.of(
            ChunkTintPacket::encode, ChunkTintPacket::decode);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(FriendlyByteBuf buf, ChunkTintPacket msg) {
        TintSnapshotCodec.write(buf, msg.chunkKey, msg.entries, msg.blends);
    }

    private static ChunkTintPacket decode(FriendlyByteBuf buf) {
        return TintSnapshotCodec.read(buf);
    }
}
