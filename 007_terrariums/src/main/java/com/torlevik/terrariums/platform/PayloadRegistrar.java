package com.torlevik.terrariums.platform;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

/**
 * NeoForge-style payload registration on Fabric. Server-bound payloads get their server
 * receiver at once; client-bound ones are remembered until the client side starts and
 * calls {@link #registerClientReceivers()}, so common code never loads client classes.
 */
public final class PayloadRegistrar {
    private static final List<ClientBound<?>> TO_CLIENT = new ArrayList<>();

    /** What a receiver does with a payload. */
    @FunctionalInterface
    public interface Handler<T> {
        void handle(T payload, IPayloadContext context);
    }

    private record ClientBound<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, Handler<T> handler) {
        void register() {
            ClientPlayNetworking.registerGlobalReceiver(type, (payload, context) -> handler.handle(payload, context(context.player())));
        }
    }

    public PayloadRegistrar() {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, Handler<T> handler) {
        PayloadTypeRegistry.playC2S().register(type, codec);
        ServerPlayNetworking.registerGlobalReceiver(type, (payload, context) -> handler.handle(payload, context(context.player())));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, Handler<T> handler) {
        PayloadTypeRegistry.playS2C().register(type, codec);
        TO_CLIENT.add(new ClientBound<>(type, handler));
        return this;
    }

    /** Registers a client receiver for every client-bound payload registered so far. */
    public static void registerClientReceivers() {
        TO_CLIENT.forEach(ClientBound::register);
    }

    private static IPayloadContext context(Player player) {
        return () -> player;
    }
}
