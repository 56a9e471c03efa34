package com.torlevik.biomepalette.net;

import com.torlevik.biomepalette.BiomePalette;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The client's list of tintable block ids, reported to the server.
 */
public record ReportTintablePacket(Set<Identifier> ids) implements CustomPacketPayload {

    public static final Type<ReportTintablePacket> TYPE = new Type<>(BiomePalette.id("report_tintable"));

    private static final int MAX_ENTRIES = 8192;

    public static final StreamCodec<FriendlyByteBuf, ReportTintablePacket> STREAM_CODEC = StreamCodec.of(
            ReportTintablePacket::encode, ReportTintablePacket::decode);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(FriendlyByteBuf buf, ReportTintablePacket msg) {
        buf.writeVarInt(msg.ids.size());
        for (Identifier id : msg.ids) buf.writeIdentifier(id);
    }

    private static ReportTintablePacket decode(FriendlyByteBuf buf) {
        int count = Math.min(buf.readVarInt(), MAX_ENTRIES);
        Set<Identifier> ids = new HashSet<>(Math.max(16, count));
        for (int i = 0; i < count; i++) ids.add(buf.readIdentifier());
        return new ReportTintablePacket(ids);
    }
}
