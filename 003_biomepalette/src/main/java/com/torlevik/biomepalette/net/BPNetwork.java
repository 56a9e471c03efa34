/*
 * Sets up the mod's single network channel and wraps the three ways packets are sent: to the
 * server, to one player, and to every player tracking a chunk. register gives each packet class
 * its discriminator and allowed direction, so it has to run before those packets are sent.
 */
package com.torlevik.biomepalette.net;

import com.torlevik.biomepalette.BiomePalette;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Registers and sends BiomePalette network packets. */
public final class BPNetwork {
    /**
     * Client and server accept each other only when both report this exact string, so any change
     * to a packet layout needs a new value here.
     */
    private static final String PROTOCOL = "4";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        BiomePalette.id("main"),
        () -> PROTOCOL,
        PROTOCOL::equals,
        PROTOCOL::equals
    );

    private BPNetwork() {}

    public static void register() {
        // Discriminators are assigned in call order starting from 0, so reordering these lines
        // changes the ids on the wire, and both sides must register in the same order.
        int id = 0;
        CHANNEL.registerMessage(id++, PaintToolPacket.class, PaintToolPacket::encode, PaintToolPacket::decode, PaintToolPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SelectBiomePacket.class, SelectBiomePacket::encode, SelectBiomePacket::decode, SelectBiomePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, ReportTintablePacket.class, ReportTintablePacket::encode, ReportTintablePacket::decode, ReportTintablePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, ChunkTintPacket.class, ChunkTintPacket::encode, ChunkTintPacket::decode, ChunkTintPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void sendToServer(Object packet) {
        CHANNEL.sendToServer(packet);
    }

    public static void sendTo(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendToChunk(ServerLevel level, ChunkPos chunkPos, Object packet) {
        // The target is looked up from the level with the chunk position's two coordinates each
        // time the distributor resolves it.
        CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> level.m_6325_(chunkPos.f_45578_, chunkPos.f_45579_)), packet);
    }
}
