/*
 * Tells the server which biome the player picked in the tinting table, or null to clear the
 * choice. On the main thread the choice is passed on only when the sender's f_36096_ is a
 * TintingTableMenu, and otherwise the packet does nothing.
 */
package com.torlevik.biomepalette.net;

import com.torlevik.biomepalette.menu.TintingTableMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.jetbrains.annotations.Nullable;

public record SelectBiomePacket(@Nullable ResourceLocation biome) {

    public static void encode(SelectBiomePacket msg, FriendlyByteBuf buf) {
        // A leading boolean marks whether a biome follows, which matches the conditional read in
        // decode.
        buf.writeBoolean(msg.biome != null);
        if (msg.biome != null) buf.m_130085_(msg.biome);
    }

    public static SelectBiomePacket decode(FriendlyByteBuf buf) {
        return new SelectBiomePacket(buf.readBoolean() ? buf.m_130281_() : null);
    }

    public static void handle(SelectBiomePacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender != null && sender.f_36096_ instanceof TintingTableMenu menu) {
                menu.selectBiome(msg.biome());
            }
        });
        context.setPacketHandled(true);
    }
}
