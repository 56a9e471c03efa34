package com.torlevik.terrariums.platform;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

/**
 * Server-to-client custom-payload sending, with audiences resolved through
 * Fabric's {@link PlayerLookup}.
 */
public final class PacketDistributor {

    private PacketDistributor() {}

    /** Send {@code first} and any further {@code rest} payloads to one player. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload first, CustomPacketPayload... rest) {
        ServerPlayNetworking.send(player, first);
        for (CustomPacketPayload payload : rest) ServerPlayNetworking.send(player, payload);
    }

    /** Send to every player tracking {@code chunk} in {@code level}. */
    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunk,
            CustomPacketPayload first, CustomPacketPayload... rest) {
        for (ServerPlayer player : PlayerLookup.tracking(level, chunk)) {
            sendToPlayer(player, first, rest);
        }
    }

    /** Send to every player tracking {@code entity}. */
    public static void sendToPlayersTrackingEntity(Entity entity,
            CustomPacketPayload first, CustomPacketPayload... rest) {
        for (ServerPlayer player : PlayerLookup.tracking(entity)) {
            sendToPlayer(player, first, rest);
        }
    }

    /** As {@link #sendToPlayersTrackingEntity}, plus the player themself when the
     *  entity is a player. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity,
            CustomPacketPayload first, CustomPacketPayload... rest) {
        sendToPlayersTrackingEntity(entity, first, rest);
        if (entity instanceof ServerPlayer player) sendToPlayer(player, first, rest);
    }

    /** Send to every player in {@code level}. */
    public static void sendToPlayersInDimension(ServerLevel level,
            CustomPacketPayload first, CustomPacketPayload... rest) {
        for (ServerPlayer player : PlayerLookup.level(level)) {
            sendToPlayer(player, first, rest);
        }
    }

    /** Send to every player on {@code server}. */
    public static void sendToAllPlayers(MinecraftServer server,
            CustomPacketPayload first, CustomPacketPayload... rest) {
        for (ServerPlayer player : PlayerLookup.all(server)) {
            sendToPlayer(player, first, rest);
        }
    }
}
