/*
 * Client entry point. Binds the tinting-table menu type to its screen and wraps the baked item
 * models of the tinted_block and tinted_bucket items in TintedItemBakedModel. It then registers
 * the client networking and events.
 */
package com.torlevik.biomepalette.client;

import com.torlevik.biomepalette.BiomePalette;
import com.torlevik.biomepalette.client.model.TintedItemBakedModel;
import com.torlevik.biomepalette.client.screen.TintingTableScreen;
import com.torlevik.biomepalette.menu.TintingTableMenu;
import com.torlevik.biomepalette.registry.BPMenus;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.minecraft.client.gui.screens.MenuScreens;

/** Client-side bootstrap: screen, item model modifier, networking/event wiring. */
public final class BPClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		// The cast assumes the menus produced for this menu type are TintingTableMenu instances.
		MenuScreens.register(BPMenus.TINTING_TABLE.get(),
			(menu, inventory, title) -> new TintingTableScreen((TintingTableMenu) menu, inventory, title));

		// Wrap the baked models of the tinted block and tinted bucket items.
		ModelLoadingPlugin.register(context -> context.modifyItemModelAfterBake()
			.register((model, ctx) -> {
				// Items are matched by id. The wrapper's flag is false for the block item and true
				// for the bucket, and every other item keeps its baked model unchanged.
				if (ctx.itemId().equals(BiomePalette.id("tinted_block")))
					return new TintedItemBakedModel(model, false);
				if (ctx.itemId().equals(BiomePalette.id("tinted_bucket")))
					return new TintedItemBakedModel(model, true);
				return model;
			}));

		BPClientEvents.register();
	}
}
