/*
 * Runs once per server tick over every player in a habitat, reading the habitat id saved on the
 * player and comparing the player's block position with that habitat's cell.
 */
package com.torlevik.terrariums.habitat;


import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/** Keeps a player in a habitat inside its habitat's cell: one who strays out is put back at the cell's middle. */
public final class HabitatBorder {
    private HabitatBorder() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayers()) {
                if (!HabitatManager.inHabitat(player)) continue;
                long id = com.torlevik.terrariums.platform.PersistentData.of(player).getCompoundOrEmpty("PlayerPersisted")
                        .getLongOr("TerrariumsHabitatId", 0);
                BlockPos cell = HabitatManager.sliceOrigin(id, BlockPos.ZERO);
                // Only x and z are compared. For example, id 3 puts the cell at x 768, so a player
                // stays where they are for x 768 to 1023 and z 0 to 255, and is teleported
                // anywhere else.
                if (Math.floorDiv(player.blockPosition().getX(), HabitatManager.SPACING) != Math.floorDiv(cell.getX(), HabitatManager.SPACING)
                        || player.getZ() < 0 || player.getZ() >= HabitatManager.SPACING) {
                    player.teleportTo(player.serverLevel(), cell.getX() + 8.5, cell.getY() + 1, cell.getZ() + 8.5);
                }
            }
        });
    }
}
