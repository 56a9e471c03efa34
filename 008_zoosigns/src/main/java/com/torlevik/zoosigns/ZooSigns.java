/*
 * Mod entry point: initialization loads the config first, then runs the Zoo, packet and event
 * setup in that order.
 */
package com.torlevik.zoosigns;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

public class ZooSigns implements ModInitializer {
    public static final String MODID = "zoosigns";
    public static final String OLD_MODID = "terrariums";

    @Override
    public void onInitialize() {
        ZooSignsConfig.load();
        Zoo.init();
        ZooPackets.register();
        ZooEvents.register();
    }


    /**
     * Pairs the MODID namespace with path through class_2960.method_60655.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MODID, path);
    }
}
