package com.torlevik.terrariums.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torlevik.terrariums.block.entity.NanoTankBlockEntity;
import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * A nano tank's renderer: each housed tank is queued at half size in its quarter of the block, where its window
 * frame is drawn (slots 0..3, left to right, bottom to top).
 */
public class NanoTankRenderer implements BlockEntityRenderer<NanoTankBlockEntity> {
    public NanoTankRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(NanoTankBlockEntity nano, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        for (int slot = 0; slot < nano.count(); slot++) {
            TerrariumBlockEntity view = nano.tank(slot);
            if (view != null) TankDrawQueue.add(view, slot, (slot & 1) * 0.5F, (slot >> 1) * 0.5F, 0.5F);
        }
    }
}
