/*
 * Wires the mod's custom packets into Fabric networking and adds thin send wrappers. register()
 * declares three client-to-server payloads and one server-to-client payload, then gives each
 * client-to-server type a server receiver. Brush settings go to PaintToolSettings.apply, a biome
 * choice goes to the player's open tinting table menu, and a tintable-block report is stored under
 * the sender's UUID. register() must run before any of these payloads is sent or received. The
 * send helpers route a payload to the server, to one player, or to every player tracking a chunk.
 */
package com.torlevik.biomepalette.net;

import com.torlevik.biomepalette.menu.TintingTableMenu;
import com.torlevik.biomepalette.tint.TintableBlocks;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

/** Payload registration, server receivers and the send helpers. */
public final class BPNetwork {
    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(PaintToolPacket.TYPE, PaintToolPacket.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SelectBiomePacket.TYPE, SelectBiomePacket.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ReportTintablePacket.TYPE, ReportTintablePacket.STREAM_CODEC);
        // ChunkTintPacket is registered only for sending to clients, so no server receiver is
        // attached for it below.
        PayloadTypeRegistry.clientboundPlay().register(ChunkTintPacket.TYPE, ChunkTintPacket.STREAM_CODEC);

        ServerPlayNetworking.registerGlobalReceiver(PaintToolPacket.TYPE, (msg, ctx) -> PaintToolSettings.apply(
                ctx.player(), msg.offhand(), msg.slot(), msg.biome(), msg.radius(), msg.target(), msg.blend()));
        ServerPlayNetworking.registerGlobalReceiver(SelectBiomePacket.TYPE, (msg, ctx) -> {
            var menu = ctx.player().containerMenu;
            // The selection is dropped when the player's open menu is not a tinting table; an
            // empty Optional becomes null, which the menu receives as no biome.
            if (menu instanceof TintingTableMenu tinting) tinting.selectBiome(msg.biome().orElse(null));
        });
        ServerPlayNetworking.registerGlobalReceiver(ReportTintablePacket.TYPE,
                (msg, ctx) -> TintableBlocks.setReported(ctx.player().getUUID(), msg.ids()));
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ClientPlayNetworking.send(payload);
    }

    public static void sendTo(ServerPlayer player, CustomPacketPayload payload) {
        ServerPlayNetworking.send(player, payload);
    }

    /** Sends {@code payload} to every player tracking the given chunk. */
    public static void sendToChunk(ServerLevel level, ChunkPos pos, CustomPacketPayload payload) {
        for (ServerPlayer player : PlayerLookup.tracking(level, pos)) sendTo(player, payload);
    }
}
