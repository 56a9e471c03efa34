package com.torlevik.terrariums.client;

import com.torlevik.terrariums.TerrariumsClientConfig;
import com.torlevik.terrariums.net.TerrariumsNetwork;
import com.torlevik.terrariums.platform.ClientPacketDistributor;

import net.minecraft.client.Minecraft;

/** Tells the server the client's interior draw distance when it changes (past 64 the server sends a tank's creatures out that far). */
public final class InteriorDistanceSync {
    /** The distance the server was last told; -1 when not connected. */
    private static int sent = -1;

    private InteriorDistanceSync() {
    }

    public static void tick() {
        if (Minecraft.getInstance().getConnection() == null) {
            sent = -1;
            return;
        }
        int distance = TerrariumsClientConfig.interiorDistance();
        if (distance == sent) return;
        sent = distance;
        ClientPacketDistributor.sendToServer(new TerrariumsNetwork.InteriorDistanceData(distance));
    }
}
