/*
 * Fabric entry point. Loads the config first, then registers blocks, items, data components,
 * menus, creative tabs, networking and server events in that order. WorldEdit integration starts
 * only when a mod with id worldedit is loaded.
 */
package com.torlevik.biomepalette;

import com.mojang.logging.LogUtils;
import com.torlevik.biomepalette.compat.worldedit.WorldEditCompat;
import com.torlevik.biomepalette.net.BPNetwork;
import com.torlevik.biomepalette.registry.BPBlocks;
import com.torlevik.biomepalette.registry.BPCreativeTabs;
import com.torlevik.biomepalette.registry.BPDataComponents;
import com.torlevik.biomepalette.registry.BPItems;
import com.torlevik.biomepalette.registry.BPMenus;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

public class BiomePalette implements ModInitializer {

	public static final String MOD_ID = "biomepalette";
	public static final Logger LOGGER = LogUtils.getLogger();

	/**
	 * Null until a server starts, then set by BPEvents on server start and reset to null after
	 * that server stops.
	 */
	public static MinecraftServer server;

	/**
	 * Builds an identifier in this mod's namespace; for example, id("tinted_block") gives
	 * biomepalette:tinted_block.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

	@Override
	public void onInitialize() {
		BPConfig.load();
		BPBlocks.register();
		BPItems.register();
		BPDataComponents.register();
		BPMenus.register();
		BPCreativeTabs.register();
		BPNetwork.register();
		BPEvents.register();

		if (FabricLoader.getInstance().isModLoaded("worldedit"))
			WorldEditCompat.init();
	}
}
