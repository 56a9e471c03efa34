package com.torlevik.terrariums.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torlevik.terrariums.block.entity.TankLightBlockEntity;
import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/** A lamp's renderer: over a tank, its light falls on the tank's inside as a glow of its colour just under the lamp. */
public class TankLightRenderer implements BlockEntityRenderer<TankLightBlockEntity> {
    public TankLightRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(TankLightBlockEntity lamp, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (lamp.getLevel() == null || !(lamp.getLevel().getBlockEntity(lamp.getBlockPos().below()) instanceof TerrariumBlockEntity)) return;
        TankDrawQueue.box(pose.last(), buffers.getBuffer(RenderType.translucent()), 1 / 16F, -2 / 16F, 1 / 16F, 15 / 16F, -1 / 16F, 15 / 16F,
                0x60000000 | lamp.colour());
    }
}
