/*
 * Replaces the first-person rendering of the net gun whenever NetGunClient.handTransform reports
 * that it moved the pose. The hook runs at the head of renderArmWithItem, pushes a pose and lets
 * handTransform apply its transform. It then renders the item with the display context for that
 * arm, pops the pose and cancels vanilla's pass. When handTransform returns false, the pose is
 * still popped and vanilla draws the arm as usual.
 */
package com.torlevik.natureworkshop.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torlevik.natureworkshop.keeper.Keepers;
import com.torlevik.natureworkshop.keeper.client.NetGunClient;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * First-person net gun pose. When {@link NetGunClient#handTransform} moves the
 * hand, the item is rendered with that transform and vanilla's pass is
 * cancelled. Scoping still defers to vanilla.
 */
@Mixin(ItemInHandRenderer.class)
public abstract class NetGunHandMixin {
    @Inject(method = "renderArmWithItem", at = @At("HEAD"), cancellable = true)
    private void natureworkshop$netGun(
            AbstractClientPlayer player, float frameInterp, float xRot, InteractionHand hand,
            float attack, ItemStack itemStack, float inverseArmHeight, PoseStack poseStack,
            SubmitNodeCollector collector, int lightCoords, CallbackInfo ci) {
        // Scoping players and every other item leave the hook before any pose is pushed, so
        // vanilla stays in charge.
        if (player.isScoping() || !itemStack.is((Item) Keepers.NET_GUN.get())) return;

        boolean main = hand == InteractionHand.MAIN_HAND;
        // For a left-handed player the main hand maps to HumanoidArm.LEFT, and so to
        // FIRST_PERSON_LEFT_HAND below; the off hand takes the other arm.
        HumanoidArm arm = main ? player.getMainArm() : player.getMainArm().getOpposite();

        poseStack.pushPose();
        boolean moved = NetGunClient.handTransform(poseStack, arm, itemStack, frameInterp, inverseArmHeight);
        if (moved) {
            ((ItemInHandRenderer) (Object) this).renderItem(
                    player,
                    itemStack,
                    arm == HumanoidArm.RIGHT
                            ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                            : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                    poseStack,
                    collector,
                    lightCoords);
        }
        // Popping before the cancel keeps the push and pop paired on both branches, so the shared
        // PoseStack is left balanced.
        poseStack.popPose();
        if (moved) ci.cancel();
    }
}
