/*
 * Carries the set of block ids a client reports as tintable. encode writes a count followed by
 * each id, decode reads them back with a cap on the entry count, and handle stores the set for the
 * sending player on the server thread.
 */
package com.torlevik.biomepalette.net;

import com.torlevik.biomepalette.tint.TintableBlocks;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The client's list of tintable block ids, reported to the server.
 */
public record ReportTintablePacket(Set<ResourceLocation> ids) {

    /**
     * Upper bound on the number of ids read from one packet.
     */
    private static final int MAX_ENTRIES = 8192;

    public static void encode(ReportTintablePacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.ids.size());
        for (ResourceLocation id : msg.ids) buf.m_130085_(id);
    }

    public static ReportTintablePacket decode(FriendlyByteBuf buf) {
        // A count of 10000 reads only 8192 ids; a negative count reads none, and the set is still
        // sized at 16.
        int count = Math.min(buf.m_130242_(), MAX_ENTRIES);
        Set<ResourceLocation> ids = new HashSet<>(Math.max(16, count));
        for (int i = 0; i < count; i++) ids.add(buf.m_130281_());
        return new ReportTintablePacket(ids);
    }

    public static void handle(ReportTintablePacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork defers storing the set to the main server thread; a null sender skips it.
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender != null) TintableBlocks.setReported(sender.m_20148_(), msg.ids());
        });
        // Marks the packet as handled so Forge does not treat it as unprocessed.
        context.setPacketHandled(true);
    }
}
