/*
 * Forge mod entry point: the constructor passes the mod event bus to Zoo.init, registers packets,
 * then registers the common config spec; id builds resource locations in this mod's namespace.
 */
package com.torlevik.zoosigns;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(ZooSigns.MODID)
public class ZooSigns {
    public static final String MODID = "zoosigns";
    public static final String OLD_MODID = "terrariums";

    public ZooSigns() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        Zoo.init(bus);
        ZooPackets.register();
        // COMMON type means the config is loaded on both client and server.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ZooSignsConfig.SPEC);
    }

    /**
     * For example, id("sign") yields the location "zoosigns:sign".
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MODID, path);
    }
}
