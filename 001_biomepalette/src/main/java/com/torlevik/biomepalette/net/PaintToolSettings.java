/*
 * Checks a client's requested brush settings against the player's current state and, when every
 * check passes, writes them onto the held paint tool. Any failed check returns silently and leaves
 * the stack unchanged.
 */
package com.torlevik.biomepalette.net;

import com.torlevik.biomepalette.BPConfig;
import com.torlevik.biomepalette.item.BiomePaintItem;
import com.torlevik.biomepalette.item.PaintToolData;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Validates and applies the client's brush settings to the held stack. */
public final class PaintToolSettings {
    private PaintToolSettings() {}

    /**
     * Overload for callers with no blend value; blend is passed as 0.
     */
    public static void apply(ServerPlayer player, boolean offhand, int slot, Identifier biome, int radius, int target) {
        apply(player, offhand, slot, biome, radius, target, 0);
    }

    public static void apply(ServerPlayer player,
                             boolean offhand,
                             int slot,
                             Identifier biome,
                             int radius,
                             int target,
                             int blend) {
        // The client's slot must equal the currently selected hotbar slot, so a request naming a
        // different slot is ignored.
        if (player.isSpectator() || slot != player.getInventory().getSelectedSlot()) return;
        ItemStack stack = player.getItemInHand(offhand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        if (!(stack.getItem() instanceof BiomePaintItem tool)) return; // only paint tools take these settings

        // A null biome is accepted; a non-null id must exist in the biome registry.
        if (biome != null && !player.level().registryAccess().lookupOrThrow(Registries.BIOME).containsKey(biome)) return;
        // Blend and target must each be 0 to 2 and radius 0 to 8; anything else aborts.
        if (blend < 0 || blend > 2 || radius < 0 || radius > 8 || target < 0 || target > 2) return;

        // Only area tools keep radius and target; other tools store 0 for both. The area radius is
        // clamped between 2 and the configured maximum: with a maximum of 5, radius 8 becomes 5
        // and radius 1 becomes 2. A maximum below 2 still yields 2.
        new PaintToolData(biome,
                          tool.isArea() ? Math.max(2, Math.min(radius, BPConfig.CONFIG.maxPaintRadius.get())) : 0,
                          tool.isArea() ? target : 0,
                          blend).save(stack);
        // Pushes the changed stack back to the client.
        player.inventoryMenu.broadcastChanges();
    }
}
