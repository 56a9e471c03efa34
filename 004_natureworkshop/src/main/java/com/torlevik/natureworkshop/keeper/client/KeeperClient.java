/*
 * Dispatches tags from the server on their Kind string, opening or refreshing keeper screens and
 * views, and sends edit tags back to the server as KeeperEdit packets.
 */
package com.torlevik.natureworkshop.keeper.client;

import com.torlevik.natureworkshop.net.NWNetwork;
import com.torlevik.natureworkshop.zoo.ZooPackets;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;

/** The keeper rope's client end: routes the server-built tag to its screen, and sends edits back. */
public final class KeeperClient {
    private KeeperClient() {}

    public static void opened(CompoundTag data) {
        Minecraft mc = Minecraft.m_91087_();
        // Kinds not listed here have no effect.
        switch (data.m_128461_("Kind")) {
            case "fence" -> {
                // An already open fence screen is refreshed in place rather than replaced.
                if (mc.f_91080_ instanceof FenceScreen open) open.read(data);
                else mc.m_91152_(new FenceScreen(data));
            }
            case "enclosures" -> FenceView.enclosures(data);
            case "netted" -> NetView.netted(data);
            // Clip and breeding tags always open a new screen, built from the entity id and flags
            // in the tag.
            case "clip" -> mc.m_91152_(new WingClipperScreen(
                    data.m_128451_("Entity"), data.m_128471_("Free"), data.m_128451_("Y"), data.m_128451_("Ground")));
            case "breeding" -> mc.m_91152_(new BreedingChartScreen(
                    data.m_128451_("Entity"), data.m_128471_("Breeds"), data.m_128471_("Lays")));
        }
    }

    /** Asks the server for a release. */
    public static void release() {
        CompoundTag data = new CompoundTag();
        data.m_128359_("Kind", "release");
        send(data);
    }

    /**
     * release goes through here too, marking its request with the Kind "release".
     */
    public static void send(CompoundTag data) {
        NWNetwork.CHANNEL.sendToServer(new ZooPackets.KeeperEdit(data));
    }
}
