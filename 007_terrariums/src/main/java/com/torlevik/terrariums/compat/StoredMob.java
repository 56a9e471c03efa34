package com.torlevik.terrariums.compat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;

/** Hooks that run before a stored mob is saved (into a cryo cell or a net), so other mods can tidy it first. */
public final class StoredMob {
    private static final List<Consumer<Entity>> HOOKS = new CopyOnWriteArrayList<>();

    private StoredMob() {
    }

    public static void beforeSave(Consumer<Entity> hook) {
        HOOKS.add(hook);
    }

    /** Runs every hook on the mob about to be stored. */
    public static void saving(Entity mob) {
        for (Consumer<Entity> hook : HOOKS) hook.accept(mob);
    }
}
