/*
 * Client-only glue between Forge events and the mod's client helpers. The outer class listens on
 * the game bus: at the END phase of each client tick it calls the sign picture, trait editor and
 * camera helpers in that order, and after GUI rendering it calls the camera overlay. The nested
 * class listens on the mod bus to install the trait picker callback and register the exhibit sign
 * renderer. Two static entry points hand a sampled look to an open mob picker or open the sign
 * editor at a position.
 */
package com.torlevik.zoosigns.client;

import com.torlevik.zoosigns.ExhibitSignBlockEntity;
import com.torlevik.zoosigns.Zoo;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "zoosigns", value = Dist.CLIENT)
public final class ZooClient {
    private ZooClient() {
    }

    /** Routes a sampled look to the open mob picker; does nothing if no picker is open. */
    public static void sampled(String type, CompoundTag look) {
        if (Minecraft.m_91087_().f_91080_ instanceof MobPickerScreen picker) {
            picker.sampled(type, look);
        }
    }

    /** Opens the sign editor for the exhibit sign at the given position, if one is there. */
    public static void openSignEditor(BlockPos pos) {
        Minecraft mc = Minecraft.m_91087_();
        // The null check covers having no loaded level, and the pattern match both skips positions
        // without an exhibit sign and gives the editor its block entity.
        if (mc.f_91073_ != null && mc.f_91073_.m_7702_(pos) instanceof ExhibitSignBlockEntity sign) {
            mc.m_91152_(new ExhibitSignScreen(pos, sign));
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so this runs once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        SignPictures.tick();
        TraitEditorClient.tick();
        CameraClient.onTick();
    }

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post event) {
        CameraClient.onGui(event.getGuiGraphics());
    }

    /**
     * Client setup and renderer registration arrive on the mod bus, not the game bus the outer
     * class listens on, so they need their own subscriber class.
     */
    @net.minecraftforge.fml.common.Mod.EventBusSubscriber(modid = "zoosigns", bus = net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {
        private ModEvents() {
        }

        @SubscribeEvent
        public static void setup(FMLClientSetupEvent event) {
            // Gives the trait picker the client trait editor's pick method as its callback.
            TraitPicker.set(TraitEditorClient::pick);
        }

        @SubscribeEvent
        public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerBlockEntityRenderer((BlockEntityType) Zoo.EXHIBIT_SIGN_ENTITY.get(), ExhibitSignRenderer::new);
        }
    }
}
