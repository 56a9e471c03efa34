// Stand-in for Minecraft's BlockEntityRenderer (not available here). The older line's renderers
// draw under the SRG name, the newest line's under the Mojang name: each calls the other, and a
// renderer overrides one of them.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity> {
    default void m_6922_(T entity, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        render(entity, partialTick, pose, buffers, light, overlay);
    }

    default void render(T entity, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        m_6922_(entity, partialTick, pose, buffers, light, overlay);
    }
}
