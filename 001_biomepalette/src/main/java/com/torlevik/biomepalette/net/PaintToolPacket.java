/*
 * Carries one brush-settings update from client to server: a hand flag, a hotbar slot, an optional
 * biome id, a radius, a target and a blend. The codec reaches the static encode and decode pair
 * through the instance write method, so the field order in both must stay identical.
 */
package com.torlevik.biomepalette.net;

import com.torlevik.biomepalette.BiomePalette;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The client's brush settings, applied to the in-hand stack server-side.
 */
public record PaintToolPacket(boolean offhand, int slot, Identifier biome, int radius, int target, int blend)
        implements CustomPacketPayload {

    public static final Type<PaintToolPacket> TYPE = new Type<>(BiomePalette.id("paint_tool"));

    /**
     * ofMember pairs an instance writer with a static reader, which is why write only forwards to
     * encode.
     */
    public static final StreamCodec<FriendlyByteBuf, PaintToolPacket> STREAM_CODEC =
            StreamCodec.ofMember(PaintToolPacket::write, PaintToolPacket::decode);

    private void write(FriendlyByteBuf buf) {
        encode(this, buf);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(PaintToolPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.offhand);
        buf.writeVarInt(msg.slot);
        buf.writeBoolean(msg.biome != null); // biome is optional
        if (msg.biome != null) buf.writeIdentifier(msg.biome);
        buf.writeVarInt(msg.radius);
        buf.writeVarInt(msg.target);
        buf.writeVarInt(msg.blend);
    }

    /**
     * Arguments are evaluated left to right, so fields are read in the order encode wrote them; a
     * false presence flag gives a null biome without reading an id.
     */
    public static PaintToolPacket decode(FriendlyByteBuf buf) {
        return new PaintToolPacket(buf.readBoolean(),
                                   buf.readVarInt(),
                                   buf.readBoolean() ? buf.readIdentifier() : null,
                                   buf.readVarInt(),
                                   buf.readVarInt(),
                                   buf.readVarInt());
    }
}
