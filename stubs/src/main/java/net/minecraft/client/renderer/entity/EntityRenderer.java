// Stand-in for Minecraft's EntityRenderer (not available here): draws the entity as the face of
// its box, in one colour.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class EntityRenderer<T extends Entity> {
    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        quad(pose, buffers.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity))), entity.getBbWidth(), entity.getBbHeight(), 0, 0xFFE8E0D0, light);
    }

    /** A face of the box, centred on x, from y0 up to the height, at depth z. */
    protected static void quad(PoseStack pose, VertexConsumer buffer, float width, float height, float y0, int argb, int light) {
        float half = width / 2;
        float[][] corners = {{-half, y0}, {half, y0}, {half, height}, {-half, height}};
        for (float[] c : corners) {
            buffer.vertex(pose.last().pose(), c[0], c[1], 0).color(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24)
                    .uv(0, 0).overlayCoords(OverlayTexture.NO_OVERLAY).uv2(light).normal(pose.last().normal(), 0, 0, 1).endVertex();
        }
    }

    /** The entity's texture, "textures/entity/<type>.png" of the type's namespace. */
    public ResourceLocation getTextureLocation(T entity) {
        ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return new ResourceLocation(type.getNamespace(), "textures/entity/" + type.getPath() + ".png");
    }

    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) { render(entity, yaw, partialTick, pose, buffers, light); }
    public ResourceLocation m_5478_(T entity) { return getTextureLocation(entity); }
}
