/*
 * Checks a paint-tool update from a client against the player's current state and, only if every
 * check passes, saves the settings onto the held stack as PaintToolData. Any failed check returns
 * silently and leaves the item unchanged.
 */
package com.torlevik.biomepalette.net;

import com.torlevik.biomepalette.BPConfig;
import com.torlevik.biomepalette.item.BiomePaintItem;
import com.torlevik.biomepalette.item.PaintToolData;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Server-side validation and persistence for paint-tool settings. */
public final class PaintToolSettings {
    private PaintToolSettings() {}

    public static void apply(ServerPlayer player, boolean offhand, int slot, ResourceLocation biome, int radius, int target) {
        // Form without a blend argument, which saves blend mode 0.
        apply(player, offhand, slot, biome, radius, target, 0);
    }

    public static void apply(ServerPlayer player, boolean offhand, int slot, ResourceLocation biome, int radius, int target, int blend) {
        if (player.m_5833_() || slot != player.m_150109_().f_35977_) return;
        ItemStack stack = player.m_21120_(offhand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        if (!(stack.m_41720_() instanceof BiomePaintItem tool)) return;
        if (biome != null && !player.m_284548_().m_9598_().m_175515_(Registries.f_256952_).m_7804_(biome)) return;
        // Out-of-range values are rejected outright rather than clamped: blend and target must be
        // 0 to 2, and radius must be 0 to 8.
        if (blend < 0 || blend > 2 || radius < 0 || radius > 8 || target < 0 || target > 2) return;
        // Area tools clamp the radius to at least 2 and at most the configured maximum, so with a
        // maximum of 6 a radius of 0 is saved as 2 and a radius of 8 as 6. Other tools store both
        // radius and target as 0.
        new PaintToolData(biome,
            tool.isArea() ? Math.max(2, Math.min(radius, BPConfig.CONFIG.maxPaintRadius.get())) : 0, tool.isArea() ? target : 0, blend).save(stack);
        player.f_36095_.m_38946_();
    }
}
