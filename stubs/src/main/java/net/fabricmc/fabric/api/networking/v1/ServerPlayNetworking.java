// Stand-in for Fabric API's ServerPlayNetworking (not available here): payloads go through their
// codecs across the in-process loopback to the client's receivers, and back.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        if (player.connection == null) return;
        ClientPlayNetworking.receive(PayloadTypeRegistry.transmit(PayloadTypeRegistry.playS2C(), payload, player.level().registryAccess()));
    }

    /** A payload from the client arrives at its server receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(ServerPlayer sender, T payload) {
        T read = PayloadTypeRegistry.transmit(PayloadTypeRegistry.playC2S(), payload, sender.level().registryAccess());
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler == null) throw new IllegalStateException("No server receiver for " + payload.type().id());
        handler.receive(read, new Context() {
            @Override public ServerPlayer player() { return sender; }
        });
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Only the player here; Fabric's context also gives the server and a response sender.
     */
    public interface Context {
        ServerPlayer player();
    }
}
