/*
 * Sends a paint tool's chosen biome, radius, target and blend from client to server, along with
 * which hand and which slot held it. The server side only queues PaintToolSettings.apply on the
 * main thread, and all checking happens there.
 */
package com.torlevik.biomepalette.net;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/** Sent when the player changes a paint tool's settings. */
public record PaintToolPacket(boolean offhand, int slot, ResourceLocation biome, int radius, int target, int blend) {
    public static void encode(PaintToolPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.offhand);
        buf.m_130130_(msg.slot);
        // The biome is optional, so a boolean flag precedes it, and decode reads every field back
        // in exactly this order, flag included.
        buf.writeBoolean(msg.biome != null);
        if (msg.biome != null) buf.m_130085_(msg.biome);
        buf.m_130130_(msg.radius);
        buf.m_130130_(msg.target);
        buf.m_130130_(msg.blend);
    }

    public static PaintToolPacket decode(FriendlyByteBuf buf) {
        return new PaintToolPacket(buf.readBoolean(), buf.m_130242_(), buf.readBoolean() ? buf.m_130281_() : null,
            buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(PaintToolPacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            // A packet with no sender player is dropped without effect.
            if (context.getSender() != null)
                PaintToolSettings.apply(context.getSender(), msg.offhand, msg.slot, msg.biome, msg.radius, msg.target, msg.blend);
        });
        context.setPacketHandled(true);
    }
}
