package com.torlevik.natureworkshop.keeper;

import com.torlevik.natureworkshop.traiteditor.TraitEditorServer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Holding a mob in place for a keeper, backed by the Trait Editor's freeze.
 */
public final class Holding {
    private Holding() {}

    public static void register() {
        // A mob that loads still frozen from an old hold is thawed.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> TraitEditorServer.thawIfStale(entity));
    }

    public static void hold(ServerPlayer keeper, LivingEntity animal) {
        TraitEditorServer.freeze(keeper, animal);
    }

    public static void release(ServerPlayer keeper) {
        TraitEditorServer.release(keeper);
    }
}
