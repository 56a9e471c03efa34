package com.torlevik.terrariums.event;

import com.torlevik.terrariums.TerrariumsConfig;
import com.torlevik.terrariums.TerrariumsMod;
import com.torlevik.terrariums.habitat.HabitatManager;
import com.torlevik.terrariums.habitat.TankInsideNews;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;

/**
 * What happens inside habitats: players leave by holding sneak; creatures in care do not hunt; players near a
 * tank are sent what it holds.
 */
public final class HabitatEvents {
    private HabitatEvents() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(TankInsideNews::send);
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (TerrariumsConfig.sneakToLeaveDisabled()) return;
            for (ServerPlayer player : java.util.List.copyOf(server.getPlayers())) {
                if (player.isShiftKeyDown() && HabitatManager.inHabitat(player)) HabitatManager.leave(player);
            }
        });
    }

    /** A creature in a habitat is in care and takes no target; elsewhere any target is allowed. */
    public static boolean mayTarget(Mob mob, @Nullable LivingEntity target) {
        return target == null || !mob.level().dimension().equals(TerrariumsMod.HABITAT_DIM);
    }
}
