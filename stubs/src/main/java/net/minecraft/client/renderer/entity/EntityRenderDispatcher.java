// Stand-in for Minecraft's EntityRenderDispatcher (not available here).
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of(EntityType.SHEEP, new SheepRenderer());
    private final EntityRenderer<Entity> fallback = new EntityRenderer<>();
    private Quaternionf cameraOrientation = new Quaternionf();
    private boolean shouldRenderShadow = true;

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        EntityRenderer<?> renderer = renderers.get(entity.getType());
        return renderer != null ? (EntityRenderer<? super T>) renderer : fallback;
    }

    public void overrideCameraOrientation(Quaternionf orientation) { this.cameraOrientation = orientation; }

    public void setRenderShadow(boolean render) { this.shouldRenderShadow = render; }

    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) { return getRenderer(entity); }
    public void m_252923_(Quaternionf orientation) { overrideCameraOrientation(orientation); }
    public void m_114468_(boolean render) { setRenderShadow(render); }
}
