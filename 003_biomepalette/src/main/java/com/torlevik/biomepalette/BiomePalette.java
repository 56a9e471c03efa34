/*
 * Mod entry point. The constructor registers blocks, items, menus, creative tabs and loot
 * modifiers on the mod event bus, adds the common-setup listener and registers BPConfig.SPEC as
 * the common config. Network registration and the optional WorldEdit hookup are queued with
 * enqueueWork from common setup, so they run on the main thread rather than on a parallel loading
 * thread. id builds ResourceLocations in this mod's namespace.
 */
package com.torlevik.biomepalette;

import com.mojang.logging.LogUtils;
import com.torlevik.biomepalette.compat.worldedit.WorldEditCompat;
import com.torlevik.biomepalette.net.BPNetwork;
import com.torlevik.biomepalette.registry.BPBlocks;
import com.torlevik.biomepalette.registry.BPCreativeTabs;
import com.torlevik.biomepalette.registry.BPItems;
import com.torlevik.biomepalette.registry.BPLootModifiers;
import com.torlevik.biomepalette.registry.BPMenus;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(BiomePalette.MOD_ID)
public class BiomePalette {

    public static final String MOD_ID = "biomepalette";

    public static final Logger LOGGER = LogUtils.getLogger();

    public BiomePalette() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        BPBlocks.register(modBus);
        BPItems.register(modBus);
        BPMenus.register(modBus);
        BPCreativeTabs.register(modBus);
        BPLootModifiers.register(modBus);

        modBus.addListener(this::commonSetup);

        // The config is registered under the file name given here, and reading SPEC runs
        // BPConfig's static block, which builds it.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, BPConfig.SPEC, "biomepalette-common.toml");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            BPNetwork.register();
            setupWorldEdit();
        });
    }

    /**
     * Set up the WorldEdit integration when WorldEdit is loaded. A failure is logged and
     * otherwise ignored.
     */
    private static void setupWorldEdit() {
        // The isLoaded check comes before WorldEditCompat.init is called, so the integration is
        // only attempted when WorldEdit is present.
        if (!ModList.get().isLoaded("worldedit")) return;
        try {
            WorldEditCompat.init();
        } catch (Throwable e) {
            LOGGER.warn("WorldEdit is installed but the integration could not be set up; "
                    + "tinted blocks will not survive world edits.", e);
        }
    }

    /**
     * For example, id("tintable") gives biomepalette:tintable.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
