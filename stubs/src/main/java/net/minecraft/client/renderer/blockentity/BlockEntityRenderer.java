// Stand-in for Minecraft's BlockEntityRenderer (not available here).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity> {
    void m_6922_(T entity, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay);

    default void render(T entity, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        m_6922_(entity, partialTick, pose, buffers, light, overlay);
    }
}
