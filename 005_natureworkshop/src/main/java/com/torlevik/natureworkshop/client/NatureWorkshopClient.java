/*
 * Sets up the client side: it optionally loads a development class by reflection, gives the water
 * shaper editing code its screen opener and registers the mob picture renderer. It then adds the
 * Trait Editor toggle to the Terrariums config screen and registers each client feature in turn.
 */
package com.torlevik.natureworkshop.client;

import com.torlevik.natureworkshop.NatureWorkshopConfig;
import com.torlevik.natureworkshop.keeper.client.FenceView;
import com.torlevik.natureworkshop.keeper.client.NetView;
import com.torlevik.natureworkshop.perch.client.PerchClient;
import com.torlevik.natureworkshop.rock.client.RockClient;
import com.torlevik.natureworkshop.traiteditor.client.LookProbe;
import com.torlevik.natureworkshop.traiteditor.client.TraitEditorClientTicks;
import com.torlevik.natureworkshop.tree.client.TreeBlueprintClient;
import com.torlevik.natureworkshop.trowel.client.TrowelClient;
import com.torlevik.natureworkshop.wavecaster.ShaperEditing;
import com.torlevik.natureworkshop.wavecaster.client.WaterShaperScreen;
import com.torlevik.natureworkshop.zoo.client.ZooClient;
import com.torlevik.terrariums.client.screen.TerrariumsConfigScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry;

public final class NatureWorkshopClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Development hook, looked up by name so it is only loaded when the property is set.
        if (System.getProperty("terrariums.autopilot") != null) {
            // Any ReflectiveOperationException is ignored, including a missing class, a missing
            // register method or an exception thrown inside register, which arrives wrapped, so
            // client start goes on without the hook.
            try {
                Class.forName("com.torlevik.natureworkshop.client.DevAutopilot")
                        .getMethod("register").invoke(null);
            } catch (ReflectiveOperationException ignored) {
            }
        }

        // ShaperEditing sits outside the client package and is handed WaterShaperScreen::open
        // here.
        ShaperEditing.setOpener(WaterShaperScreen::open);

        // The factory receives a context each time it is invoked and builds a
        // LookProbe.MobPicture.Renderer on that context's buffer source.
        PictureInPictureRendererRegistry.register(context ->
                new LookProbe.MobPicture.Renderer(context.bufferSource()));

        config();
        FenceView.register();
        NetView.register();
        PerchClient.register();
        RockClient.register();
        TrowelClient.register();
        TraitEditorClientTicks.register();
        TreeBlueprintClient.register();
        ZooClient.register();
    }

    /**
     * Adds the Trait Editor rule to the Terrariums config screen.
     */
    private static void config() {
        // The rule reads through traitEditorCreativeOnly, so it shows false before the config
        // loads. It writes with the value's set and persists with SPEC.save, both taken as method
        // references.
        TerrariumsConfigScreen.addRule(new TerrariumsConfigScreen.Rule(
                "screen.natureworkshop.config.trait_editor_everyone",
                NatureWorkshopConfig::traitEditorCreativeOnly,
                NatureWorkshopConfig.TRAIT_EDITOR_CREATIVE_ONLY::set,
                NatureWorkshopConfig.SPEC::save));
    }
}
