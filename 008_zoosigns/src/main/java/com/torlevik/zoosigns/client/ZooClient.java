package com.torlevik.zoosigns.client;

import com.torlevik.zoosigns.ExhibitSignBlockEntity;
import com.torlevik.zoosigns.Zoo;
import com.torlevik.zoosigns.ZooPackets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_5616;

/**
 * Client entrypoint.
 */
public final class ZooClient implements ClientModInitializer {

    /** Hands a sampled mob's look to the picker screen, if one is open. */
    public static void sampled(String type, class_2487 look) {
        if (class_310.method_1551().field_1755 instanceof MobPickerScreen picker) {
            picker.sampled(type, look);
        }
    }

    /** Opens the editor for the exhibit sign at {@code pos}, if there is one. */
    public static void openSignEditor(class_2338 pos) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 != null && mc.field_1687.method_8321(pos)
                instanceof ExhibitSignBlockEntity sign) {
            mc.method_1507(new ExhibitSignScreen(pos, sign));
        }
    }

    @Override
    public void onInitializeClient() {
        // Expose the editor's trait-value picker through the TraitPicker bridge slot.
        TraitPicker.set(TraitEditorClient::pick);

        ClientPlayNetworking.registerGlobalReceiver(ZooPackets.Sample.TYPE,
                (msg, ctx) -> ZooPackets.Sample.handle(msg));
        ClientPlayNetworking.registerGlobalReceiver(ZooPackets.PhotoData.TYPE,
                (msg, ctx) -> ZooPackets.PhotoData.handle(msg));

        // Sign renderer, HUD overlay and per-tick client updates.
        class_5616.method_32144(Zoo.EXHIBIT_SIGN_ENTITY.get(), ExhibitSignRenderer::new);
        HudRenderCallback.EVENT.register((gfx, delta) -> CameraClient.onGui(gfx));
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            SignPictures.tick();
            TraitEditorClient.tick();
            CameraClient.onTick();
        });

        // Development driver, only active when "-Dzoosigns.autopilot" is set.
        if (System.getProperty("zoosigns.autopilot") != null) {
            ClientTickEvents.END_CLIENT_TICK.register(mc -> DevAutopilot.onClientTick());
        }
    }
}
