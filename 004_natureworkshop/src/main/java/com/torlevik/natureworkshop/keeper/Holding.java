package com.torlevik.natureworkshop.keeper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Holding an animal still for a keeper. The freeze itself lives in
 * TraitEditorServer; this class passes hold and release through to it.
 */
@Mod.EventBusSubscriber(modid = "natureworkshop")
public final class Holding {
    private Holding() {}

    /** Freezes the animal for this keeper. */
    public static void hold(ServerPlayer keeper, LivingEntity animal) {
        com.torlevik.natureworkshop.traiteditor.TraitEditorServer.freeze(keeper, animal);
    }

    /** Lets go of whatever this keeper holds. */
    public static void release(ServerPlayer keeper) {
        com.torlevik.natureworkshop.traiteditor.TraitEditorServer.release(keeper);
    }

    /** An entity joining a server level is thawed if its freeze is stale. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!event.getLevel().m_5776_()) {
            com.torlevik.natureworkshop.traiteditor.TraitEditorServer.thawIfStale(event.getEntity());
        }
    }
}
