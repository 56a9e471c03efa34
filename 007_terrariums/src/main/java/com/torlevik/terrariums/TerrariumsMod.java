/*
 * Fabric entry point that sets up the mod once at startup. onInitialize first registers blocks,
 * items and block entities. It then adds the creative tab unless the nature add-on is present, and
 * goes on to tunnels, networking, chunk tickets, persistent and legacy saved data, config,
 * commands and event hooks. HABITAT_DIM and id() build identifiers in the shared "terrariums"
 * namespace.
 */
package com.torlevik.terrariums;

import com.torlevik.terrariums.command.TerrainCommand;
import com.torlevik.terrariums.cryo.CryoCapture;
import com.torlevik.terrariums.event.HabitatEvents;
import com.torlevik.terrariums.event.HabitatRepair;
import com.torlevik.terrariums.event.ShapedWaterEvents;
import com.torlevik.terrariums.habitat.HabitatBorder;
import com.torlevik.terrariums.habitat.HabitatManager;
import com.torlevik.terrariums.net.TerrariumsNetwork;
import com.torlevik.terrariums.platform.PersistentData;
import com.torlevik.terrariums.registry.ModBlockEntities;
import com.torlevik.terrariums.registry.ModBlocks;
import com.torlevik.terrariums.registry.ModCreativeTabs;
import com.torlevik.terrariums.registry.ModItems;
import com.torlevik.terrariums.tunnel.Tunnels;
import com.torlevik.terrariums.weather.HabitatWeatherSync;
import com.torlevik.terrariums.world.LegacySavedData;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Main mod class. Registers content, the creative tab, networking, config, commands and events. */
public class TerrariumsMod implements ModInitializer {
    /**
     * Namespace for every identifier built here, including HABITAT_DIM and the result of id().
     */
    public static final String MODID = "terrariums";

    /**
     * Mod id of the standalone nature add-on; while it is loaded this mod does not
     * register its creative tab.
     */
    public static final String WORKSHOP = "natureworkshop";

    /**
     * Key for the dimension with identifier terrariums:habitat.
     */
    public static final ResourceKey<Level> HABITAT_DIM = ResourceKey.create(
            Registries.DIMENSION, Identifier.fromNamespaceAndPath(MODID, "habitat"));

    @Override
    public void onInitialize() {
        // Content registries go first, ahead of the creative tab and the later init calls.
        ModBlocks.BLOCKS.register(null);
        ModItems.ITEMS.register(null);
        ModBlockEntities.BLOCK_ENTITIES.register(null);
        // Leave the creative tab to the standalone add-on when it is loaded.
        if (!FabricLoader.getInstance().isModLoaded(WORKSHOP)) {
            ModCreativeTabs.registerTab();
        }
        Tunnels.init();
        TerrariumsNetwork.init();
        HabitatManager.CHUNK_TICKETS.register();
        PersistentData.init();
        LegacySavedData.register();
        // The common config is registered under the file name "terrariums-common.toml".
        TerrariumsConfig.SPEC.register("terrariums-common.toml");
        TerrainCommand.register();
        CryoCapture.register();
        HabitatEvents.register();
        HabitatRepair.register();
        ShapedWaterEvents.register();
        HabitatBorder.register();
        HabitatWeatherSync.register();
    }

    /**
     * Prefixes a path with the mod namespace, so id("cryo") yields terrariums:cryo.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }
}
