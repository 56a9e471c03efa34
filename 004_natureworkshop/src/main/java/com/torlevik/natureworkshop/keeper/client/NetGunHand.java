package com.torlevik.natureworkshop.keeper.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

/** Poses the net gun in the hand while it is being used. Returns true when the pose was applied. */
public final class NetGunHand {
    private NetGunHand() {}

    public static boolean transform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
                                    ItemStack stack, float partialTick, float equip) {
        if (!player.m_6117_() || player.m_21211_() != stack || player.m_21212_() <= 0) return false;
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        float used = player.m_21252_() + partialTick;
        // The barrel comes up over eight ticks with smoothstep easing.
        float progress = Math.min(1.0f, used / 8.0f);
        float eased = progress * progress * (3.0f - 2.0f * progress);
        pose.m_252880_(side * 0.56f, -0.52f + equip * -0.6f, -0.72f);
        pose.m_252880_(-side * 0.26f * eased, 0.11f * eased, 0.18f * eased);
        pose.m_252781_(Axis.f_252436_.m_252977_(side * 7.0f * eased));
        if (progress >= 1.0f) {
            // Once fully raised, a slight vertical bob that fades in.
            float held = used - 8.0f;
            pose.m_252880_(0, Mth.m_14031_(held * 1.3f) * 0.005f * Math.min(1, held * 0.15f), 0);
        }
        return true;
    }
}
