// Stand-in for Minecraft's ProjectileUtil (not available here).
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** The nearest entity in the box, other than the shooter, whose box the segment crosses within the distance. */
    @Nullable
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        EntityHitResult hit = null;
        for (Entity entity : shooter.level().getEntities(shooter, area, filter)) {
            // Uses the bare box, unlike Minecraft, which widens it by the pick radius and counts a
            // start inside the box as a hit.
            Optional<Vec3> at = entity.getBoundingBox().clip(from, to);
            if (at.isPresent() && from.distanceToSqr(at.get()) < best) {
                best = from.distanceToSqr(at.get());
                hit = new EntityHitResult(entity, at.get());
            }
        }
        return hit;
    }

    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistanceSqr) {
        return getEntityHitResult(shooter, from, to, area, filter, maxDistanceSqr);
    }
}
