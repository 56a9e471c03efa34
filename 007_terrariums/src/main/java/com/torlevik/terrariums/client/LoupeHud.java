/*
 * Draws a HUD ring while a magnifying glass is held in either hand, then ray-casts from the
 * player's eye along the view vector and writes the hit block's name under the ring. When nothing
 * is hit, only the ring is drawn.
 */
package com.torlevik.terrariums.client;

import com.torlevik.terrariums.client.screen.Gfx;
import com.torlevik.terrariums.item.MagnifyingGlassItem;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** The magnifying glass's loupe: while the glass is in a hand, a ring at the middle of the screen names the block looked at. */
public final class LoupeHud {
    /**
     * Half the ring's side in screen pixels, so the frame is 48 pixels across.
     */
    private static final int RADIUS = 24;
    /**
     * How far the loupe looks, in blocks; this can be farther than normal reach.
     */
    private static final double REACH = 16;

    private LoupeHud() {
    }

    public static void render(Gfx gfx, float partialTick) {
        var mc = Minecraft.getInstance();
        var player = mc.player;
        if (player == null || mc.level == null) return;
        if (!(player.getItemInHand(InteractionHand.MAIN_HAND).getItem() instanceof MagnifyingGlassItem)
                && !(player.getItemInHand(InteractionHand.OFF_HAND).getItem() instanceof MagnifyingGlassItem)) return;
        int cx = gfx.width() / 2;
        int cy = gfx.height() / 2;
        // Drawn before the ray cast, so the ring shows even when no block is hit.
        gfx.frame(cx - RADIUS, cy - RADIUS, cx + RADIUS, cy + RADIUS, 0xFFE0E0E0);
        Vec3 eye = player.getEyePosition();
        // Uses block outline shapes and ignores fluids, so the loupe sees through water to the
        // block behind it.
        BlockHitResult hit = mc.level.clip(new ClipContext(eye, eye.add(player.getViewVector().scale(REACH)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) return;
        // The name is centred 4 pixels below the ring's bottom edge.
        gfx.centered(mc.level.getBlockState(hit.getBlockPos()).getBlock().getName().getString(), cx, cy + RADIUS + 4, 0xFFFFFFFF);
    }
}
