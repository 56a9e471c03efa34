/*
 * Detects which blocks take a tint once per login and shares the result: logging in arms a flag,
 * and the first END client tick with a level and player present consumes it, runs TintDetection,
 * stores the set through TintableBlocks and sends it to a server that has the mod's channel.
 * Logging out disarms the flag and empties ClientTintStore, as does unloading a level that passes
 * m_5776_.
 */
package com.torlevik.biomepalette.client;

import com.torlevik.biomepalette.BiomePalette;
import com.torlevik.biomepalette.net.BPNetwork;
import com.torlevik.biomepalette.net.ReportTintablePacket;
import com.torlevik.biomepalette.tint.TintableBlocks;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-side game-bus hooks: tint reporting and store lifecycle. */
@Mod.EventBusSubscriber(modid = "biomepalette", value = Dist.CLIENT)
public final class BPClientEvents {

    /**
     * True from login until a report attempt starts or the player logs out.
     */
    private static boolean reportPending;

    private BPClientEvents() {
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        reportPending = true;
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        reportPending = false;
        ClientTintStore.clear();
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel().m_5776_()) {
            ClientTintStore.clear();
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (!reportPending || event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // The flag stays set, so the report is retried on later ticks until both exist.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        // Reset before detection so a failure is logged once instead of retried every tick.
        reportPending = false;
        try {
            Set<ResourceLocation> detected = TintDetection.detect(mc.f_91073_);
            TintableBlocks.setReported(mc.f_91074_.m_20148_(), detected);
            ClientPacketListener connection = mc.m_91403_();
            // The local record is kept even when the server lacks the channel; only the packet is
            // skipped.
            if (connection != null && BPNetwork.CHANNEL.isRemotePresent(connection.m_104910_())) {
                BPNetwork.sendToServer(new ReportTintablePacket(detected));
            }
        } catch (Throwable t) {
            BiomePalette.LOGGER.warn("Biome Palette: could not determine tintable blocks", t);
        }
    }
}
