// Stand-in for Minecraft's EntityHitResult (not available here).
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;

    /**
     * The game also has a constructor taking only the entity, which this stub lacks.
     */
    public EntityHitResult(Entity entity, Vec3 location) {
        super(location);
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }
    @Override public Type getType() { return Type.ENTITY; }

    public Entity m_82443_() { return getEntity(); }
}
