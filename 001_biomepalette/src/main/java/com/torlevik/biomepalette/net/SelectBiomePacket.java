/*
 * Sends the biome picked in the tinting table screen to the server as a record holding one
 * optional identifier.
 */
package com.torlevik.biomepalette.net;

import com.torlevik.biomepalette.BiomePalette;

import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client's biome selection in the tinting table GUI ({@code empty} = no biome). */
public record SelectBiomePacket(Optional<Identifier> biome) implements CustomPacketPayload {

    public static final Type<SelectBiomePacket> TYPE = new Type<>(BiomePalette.id("select_biome"));

    /**
     * The optional codec writes a presence flag and, only when one is present, the identifier;
     * composite rebuilds the record from that single field on decode.
     */
    public static final StreamCodec<FriendlyByteBuf, SelectBiomePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.optional(Identifier.STREAM_CODEC),
            SelectBiomePacket::biome,
            SelectBiomePacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
