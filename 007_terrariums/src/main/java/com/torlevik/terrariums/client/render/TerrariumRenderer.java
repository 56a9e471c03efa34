package com.torlevik.terrariums.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * A tank's renderer: its inside is queued for the frame's {@link TankDrawQueue}. Holds the two
 * switches of {@code /terrariums drive} and {@code /terrariums baked}.
 */
public class TerrariumRenderer implements BlockEntityRenderer<TerrariumBlockEntity> {
    /** How the copies of a habitat's creatures move: smoothed like remote players' (true) or stamped in place. */
    private static boolean lerpDrive = true;
    /** Whether a tank's blocks are built once and kept until one changes (true) or built again every frame. */
    private static boolean bakedBlocks = true;

    public TerrariumRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(TerrariumBlockEntity tank, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        TankDrawQueue.add(tank, 0, 0, 0, 1);
    }

    public static boolean toggleLerpDrive() {
        lerpDrive = !lerpDrive;
        return lerpDrive;
    }

    public static boolean toggleBakedBlocks() {
        bakedBlocks = !bakedBlocks;
        return bakedBlocks;
    }

    static boolean bakedBlocks() {
        return bakedBlocks;
    }

    static boolean lerpDrive() {
        return lerpDrive;
    }
}
