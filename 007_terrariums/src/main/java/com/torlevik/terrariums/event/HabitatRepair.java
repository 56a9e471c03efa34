package com.torlevik.terrariums.event;

import com.torlevik.terrariums.habitat.HabitatManager;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

/** Chunk tickets are not saved: when the server has started, every habitat's slices are held loaded again. */
public final class HabitatRepair {
    private HabitatRepair() {
    }

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> HabitatManager.of(server).holdAll(server));
    }
}
