/*
 * Hooks client-only setup on the mod event bus: it pairs the tinting menu type with its screen,
 * attaches colour handlers to the tinted block and bucket items, and after baking wraps the tinted
 * block's inventory model so that item renders through TintedItemBakedModel.
 */
package com.torlevik.biomepalette.client;

import com.torlevik.biomepalette.client.color.TintedBucketColor;
import com.torlevik.biomepalette.client.color.TintedItemColor;
import com.torlevik.biomepalette.client.model.TintedItemBakedModel;
import com.torlevik.biomepalette.client.screen.TintingTableScreen;
import com.torlevik.biomepalette.registry.BPItems;
import com.torlevik.biomepalette.registry.BPMenus;

import java.util.Map;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "biomepalette", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class BPClient {
    private static final String TINTED_ITEM_PATH = "tinted_block";

    private BPClient() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the screen registration to the main thread instead of the parallel
        // setup thread.
        event.enqueueWork(() -> MenuScreens.m_96206_(BPMenus.TINTING_TABLE.get(), TintingTableScreen::new));
    }

    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        event.register(new TintedItemColor(), BPItems.TINTED_BLOCK.get());
        event.register(new TintedBucketColor(), BPItems.TINTED_BUCKET.get());
    }

    @SubscribeEvent
    public static void modifyBakedModels(ModelEvent.ModifyBakingResult event) {
        Map<ResourceLocation, BakedModel> models = event.getModels();
        for (Map.Entry<ResourceLocation, BakedModel> entry : models.entrySet()) {
            // All three checks on the key must pass; any other model, including other variants of
            // the same path, stays as it was.
            if (entry.getKey() instanceof ModelResourceLocation key
                    && "biomepalette".equals(key.m_135827_())
                    && TINTED_ITEM_PATH.equals(key.m_135815_())
                    && "inventory".equals(key.m_119448_())) {
                // Setting through the entry swaps the value without adding or removing keys, so
                // the loop over entrySet continues; the original model lives on inside the
                // wrapper.
                entry.setValue(new TintedItemBakedModel(entry.getValue()));
            }
        }
    }
}
