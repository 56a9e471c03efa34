/*
 * Each frame the level collects draws, this casts a ray from the eyes while a tank item is in the
 * main hand and, on a block hit, submits a faint white unit cube in the space beside the struck
 * face; nothing is kept between frames.
 */
package com.torlevik.terrariums.client.render;

import com.torlevik.terrariums.item.NanoTankItem;
import com.torlevik.terrariums.item.TankItem;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;

/** While a tank is in the hand and a block is aimed at, a see-through box shows where the tank would go. */
public final class TankPlacePreview {
    private static final double REACH = 5;

    private TankPlacePreview() {
    }

    public static void register() {
        LevelRenderEvents.COLLECT_SUBMITS.register(context -> {
            var mc = Minecraft.getInstance();
            if (mc.player == null || mc.level == null) return;
            var held = mc.player.getItemInHand(InteractionHand.MAIN_HAND).getItem();
            if (!(held instanceof TankItem) && !(held instanceof NanoTankItem)) return;
            var eye = mc.player.getEyePosition();
            // Fluids are ignored, so aiming at water finds the block behind it.
            var hit = mc.level.clip(new ClipContext(eye, eye.add(mc.player.getViewVector().scale(REACH)),
                    ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, mc.player));
            if (hit.getType() != HitResult.Type.BLOCK) return;
            // Aiming at a block's top gives the space above it.
            var at = hit.getBlockPos().relative(hit.getDirection());
            var camera = context.levelState().cameraPosition;
            var pose = context.poseStack();
            pose.pushPose();
            // Positions are drawn relative to the camera, hence the subtraction.
            pose.translate((float) (at.getX() - camera.x), (float) (at.getY() - camera.y), (float) (at.getZ() - camera.z));
            context.submitNodeCollector().submitCustomGeometry(pose, RenderType.translucent(),
                    (p, buffer) -> TankDrawQueue.box(p, buffer, 0, 0, 0, 1, 1, 1, 0x40FFFFFF));
            // Pairs with the push so the shift stays local to this box.
            pose.popPose();
        });
    }
}
