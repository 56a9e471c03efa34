package com.torlevik.natureworkshop.keeper;

import com.torlevik.natureworkshop.mixin.MobGoalsAccessor;
import com.torlevik.natureworkshop.platform.EntityTicks;
import com.torlevik.terrariums.platform.PersistentData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps a mob below a chosen height. The limit is stored on the mob; without one it moves freely.
 */
public final class Clipping {
    private static final String CLIPPED = "terrariums:clipped_y";

    private Clipping() {}

    public static void register() {
        EntityTicks.afterTick(Clipping::onTick);
    }

    public static @Nullable Integer limit(Entity e) {
        return PersistentData.of(e).contains(CLIPPED) ? PersistentData.of(e).getIntOr(CLIPPED,0) : null;
    }

    public static void set(Entity e, @Nullable Integer y) {
        PersistentData.of(e).remove("terrariums:clipped");
        if (y == null) PersistentData.of(e).remove(CLIPPED);
        else PersistentData.of(e).putInt(CLIPPED, y);
    }

    // editing

    static void openChart(ServerPlayer player, LivingEntity animal) {
        var data = new CompoundTag();
        data.putString("Kind", "clip");
        data.putInt("Entity", animal.getId());
        var y = limit(animal);
        data.putBoolean("Free", y == null);
        data.putInt("Y", y == null ? (int) Math.floor(animal.getY()) + 8 : y);
        data.putInt("Ground", player.getBlockY());
        Keepers.open(player, data);
    }

    static void edit(ServerPlayer player, CompoundTag data) {
        var animal = Keepers.animal(player, data.getIntOr("Entity", 0));
        if (animal == null) return;

        int floor = animal.level().getMinY();
        int ceiling = animal.level().getMaxY() + 1;
        set(animal, data.getBooleanOr("Free", false) ? null
                : Math.max(floor, Math.min(ceiling, data.getIntOr("Y", 0))));
    }

    // enforcement

    /**
     * How many ticks in a row each mob has been pressing against its limit.
     */
    private static final java.util.Map<Mob, Integer> UNDER =
            new java.util.WeakHashMap<>();

    /**
     * Pulls a mob's move target down to its limit before it moves. A mob that keeps pressing against
     * the limit for more than four ticks has its movement goals stopped and is sent below the limit.
     */
    public static void beforeMove(Mob mob) {
        if (mob.level().isClientSide() || mob.isPassenger()) return;

        Integer limit = limit(mob);
        if (limit == null) {
            return;
        }

        double limitY = limit - 0.5;

        var nav = mob.getMoveControl();
        if (!nav.hasWanted()) return;
        if (nav.getWantedY() <= limitY) {
            UNDER.remove(mob);
            return;
        }

        double dx = nav.getWantedX() - mob.getX();
        double dz = nav.getWantedZ() - mob.getZ();
        Vec3 motion = mob.getDeltaMovement();
        // Target almost straight overhead while already close to the limit.
        boolean intent = dx * dx + dz * dz < 2.25 && mob.getY() > limitY - 1.5;
        // Barely moving horizontally.
        boolean push = motion.x * motion.x + motion.z * motion.z < 0.0004;
        if (!intent && !push) {
            UNDER.remove(mob);
        } else if (UNDER.merge(mob, 1, Integer::sum) > 4) {
            UNDER.remove(mob);
            ((MobGoalsAccessor) mob).natureworkshop$goals()
                    .getAvailableGoals().stream()
                    .filter(g -> g.isRunning()
                            && g.getFlags().contains(Goal.Flag.MOVE))
                    .toList()
                    .forEach(WrappedGoal::stop);
            mob.getNavigation().stop();
            nav.setWantedPosition(
                    mob.getX() + mob.getDeltaMovement().x * 8,
                    limitY - 1,
                    mob.getZ() + mob.getDeltaMovement().z * 8,
                    nav.getSpeedModifier());
            return;
        }

        nav.setWantedPosition(nav.getWantedX(), limitY, nav.getWantedZ(),
                nav.getSpeedModifier());
    }

    /**
     * Re-plans paths that end above the limit and pushes a mob that got above it back down.
     */
    private static void onTick(Entity tickedEntity) {
        Entity e = tickedEntity;
        if (e.level().isClientSide() || !(e instanceof Mob mob) || mob.isPassenger()) return;

        Integer limit = limit(mob);
        if (limit == null) {
            return;
        }
        double limitY = limit;

        // Every ten ticks, a path target above the limit is moved below it.
        var goal = mob.getNavigation().getTargetPos();
        if (goal != null && goal.getY() > limitY && mob.tickCount % 10 == 0) {
            mob.getNavigation().moveTo(goal.getX() + 0.5, limitY - 1, goal.getZ() + 0.5, 1.0);
        }

        Vec3 motion = mob.getDeltaMovement();
        if (mob.getY() > limitY + 0.5) {
            mob.setDeltaMovement(motion.x, Math.min(motion.y, -0.1), motion.z);
            // Far above the limit: put it back at the limit.
            if (mob.getY() > limitY + 3.0) {
                mob.snapTo(mob.getX(), limitY, mob.getZ(), mob.getYRot(), mob.getXRot());
            }
        } else if (mob.getY() > limitY - 0.6 && motion.y > 0) {
            // Just below the limit, upward motion is stopped.
            mob.setDeltaMovement(motion.x, 0, motion.z);
        }
    }
}
