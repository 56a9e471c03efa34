/*
 * Client hooks for rockwork: openTray shows the tray for one hand, and a model-baking listener
 * wraps each baked world model of rockwork in RockModel.
 */
package com.torlevik.natureworkshop.rock.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client side of rockwork: opens the tray and wraps the placed rockwork models. */
@Mod.EventBusSubscriber(modid = "natureworkshop", bus = Mod.EventBusSubscriber.Bus.MOD,
    value = Dist.CLIENT)
public final class RockClient {
    private RockClient() {
    }

    /**
     * main picks which hand the tray edits.
     */
    public static void openTray(boolean main) {
        Minecraft.m_91087_().m_91152_(new RockCaseScreen(main));
    }

    @SubscribeEvent
    public static void models(ModelEvent.ModifyBakingResult event) {
        // Matches natureworkshop ids with path rockwork whose variant is not inventory, so the
        // item model is left as it is.
        for (var e : event.getModels().entrySet())
            if (e.getKey() instanceof ModelResourceLocation key
                && key.m_135827_().equals("natureworkshop")
                && !"inventory".equals(key.m_119448_())
                && key.m_135815_().equals("rockwork"))
                e.setValue(new RockModel(e.getValue()));
    }
}
