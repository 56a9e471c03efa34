/*
 * Client-side wiring that only runs on a client. At client setup it gives common code a way to
 * open the Water Shaper screen. When called from the mod constructor, it adds the Trait Editor
 * setting to the shared config screen.
 */
package com.torlevik.natureworkshop.client;

import com.torlevik.natureworkshop.NatureWorkshop;
import com.torlevik.natureworkshop.NatureWorkshopConfig;
import com.torlevik.natureworkshop.wavecaster.ShaperEditing;
import com.torlevik.natureworkshop.wavecaster.client.WaterShaperScreen;
import com.torlevik.terrariums.client.screen.TerrariumsConfigScreen;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = NatureWorkshop.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class NatureWorkshopClient {
    private NatureWorkshopClient() {}

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Common code opens the Water Shaper screen through this hook.
        ShaperEditing.setOpener(WaterShaperScreen::open);
    }

    // Adds the Trait Editor rule to the shared config screen.
    public static void config() {
        // The rule takes a label key, a getter, a setter and a save action. Toggling it writes
        // TRAIT_EDITOR_CREATIVE_ONLY and then saves the whole spec.
        TerrariumsConfigScreen.addRule(
            new TerrariumsConfigScreen.Rule(
                "screen.natureworkshop.config.trait_editor_everyone",
                NatureWorkshopConfig::traitEditorCreativeOnly,
                NatureWorkshopConfig.TRAIT_EDITOR_CREATIVE_ONLY::set,
                NatureWorkshopConfig.SPEC::save
            )
        );
        // Called only from the mod constructor, and only when running on a client.
        TerrariumsConfigScreen.register();
    }
}
