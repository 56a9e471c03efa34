// Stand-in for Minecraft's EntityRenderDispatcher (not available here).
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Quaternionf;

/**
 * Only sheep get a renderer of their own; every other type falls back to one plain renderer, where
 * the game keeps one per registered type. Setting the camera orientation or shadows has no effect
 * here.
 */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of(EntityType.SHEEP, new SheepRenderer());
    private final EntityRenderer<Entity> fallback = new EntityRenderer<>();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        EntityRenderer<?> renderer = renderers.get(entity.getType());
        return renderer != null ? (EntityRenderer<? super T>) renderer : fallback;
    }

    public void overrideCameraOrientation(Quaternionf orientation) {}

    public void setRenderShadow(boolean render) {}

    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) { return getRenderer(entity); }
    public void m_252923_(Quaternionf orientation) { overrideCameraOrientation(orientation); }
    public void m_114468_(boolean render) { setRenderShadow(render); }

    /** Draws the entity with its renderer, placed at the offset. */
    public <T extends Entity> void render(T entity, double x, double y, double z, float yaw, float partialTick,
                                          com.mojang.blaze3d.vertex.PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers, int light) {
        pose.pushPose();
        pose.translate((float) x, (float) y, (float) z);
        getRenderer(entity).m_7392_(entity, yaw, partialTick, pose, buffers, light);
        pose.popPose();
    }

    public <T extends Entity> void m_114384_(T entity, double x, double y, double z, float yaw, float partialTick,
                                             com.mojang.blaze3d.vertex.PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers, int light) {
        render(entity, x, y, z, yaw, partialTick, pose, buffers, light);
    }

    /** The light an entity is drawn with: full, as the stand-in has no light. */
    public <T extends Entity> int getPackedLightCoords(T entity, float partialTick) { return 0xF000F0; }

    public <T extends Entity> int m_114394_(T entity, float partialTick) { return getPackedLightCoords(entity, partialTick); }
}
