package com.torlevik.terrariums.platform;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client-to-server custom-payload sending — the client-side counterpart of
 * {@link PacketDistributor} (which targets players), backed by
 * {@code ClientPlayNetworking.send}.
 */
public final class ClientPacketDistributor {

    private ClientPacketDistributor() {}

    /** Send {@code first} and any further {@code rest} payloads to the server. */
    public static void sendToServer(CustomPacketPayload first, CustomPacketPayload... rest) {
        ClientPlayNetworking.send(first);
        for (CustomPacketPayload payload : rest) ClientPlayNetworking.send(payload);
    }
}
