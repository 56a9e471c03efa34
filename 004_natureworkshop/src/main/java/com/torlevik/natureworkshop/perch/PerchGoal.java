package com.torlevik.natureworkshop.perch;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.phys.Vec3;

/**
 * Flies a listed animal to a nearby perch spot, seats it there for a while,
 * then sends it off in a random direction.
 */
public class PerchGoal extends Goal {
    private static final Map<Class<?>, Method> FLYING = new ConcurrentHashMap<>();
    private static Field operation;
    private final PathfinderMob mob;
    private BlockPos perch;
    private int travelled, sitLeft, stuck;
    private int restUntil;
    /**
     * Seconds to wait (plus jitter) after leaving a perch before trying again,
     * taken from {@link PerchSpots.Spot#rest()} when sitting starts. 30s if the
     * spot is gone.
     */
    private int rest = 30;
    private boolean sitting;
    private boolean over;
    private Vec3 entry;
    private double best;
    // Marker for classes without setFlying(boolean).
    private static final Method NONE;
    static { try { NONE = Object.class.getMethod("hashCode"); } catch (NoSuchMethodException e) { throw new IllegalStateException(e); } }

    public PerchGoal(PathfinderMob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    @Override public boolean m_8036_() {
        if (mob.m_20159_() || mob.m_20160_() || mob.m_21523_() || mob.f_20916_ > 0) return false;
        if (mob instanceof TamableAnimal tame && (tame.m_21827_() || tame.m_21824_())) return false;
        if (mob.f_19797_ < restUntil) return false;                            // still cooling down after the last visit (see stop())
        if (mob.m_217043_().m_188503_(m_186073_(160)) != 0) return false;    // only try now and then
        if (!PerchSpots.anyFor(mob.m_9236_(), mob, false)) return false;      // no spot lists this species
        perch = PerchSpots.claimNear(mob.m_9236_(), mob, false);
        return perch != null;
    }

    @Override public boolean m_8045_() {
        // Continuing does not re-check room: a mob already on its way or seated keeps its perch.
        PerchSpots.Spot spot = perch == null ? null : PerchSpots.spot(mob.m_9236_(), perch);
        return spot != null && spot.who().contains(BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()))
                && mob.f_20916_ <= 0 && !mob.m_21523_() && !mob.m_20159_()
                && !PerchSpots.shooed(mob.m_9236_(), perch)
                && (sitting ? sitLeft > 0 : travelled < 500 && stuck < 140);  // gave up approaching: release
    }

    @Override public void m_8056_() {
        travelled = 0; stuck = 0; sitting = false; over = false; best = Double.MAX_VALUE;
        flying(mob, true);                 // perches are approached in flight
        entry = entry();
        mob.m_21573_().m_26519_(entry.f_82479_, entry.f_82480_, entry.f_82481_, 1.0);
    }

    @Override public boolean m_183429_() { return true; }

    @Override public void m_8037_() {
        Vec3 seat = seat();
        if (sitting) {
            sitLeft--;
            // Spot settings are read live so a changed stay takes effect on mobs already seated.
            PerchSpots.Spot now = PerchSpots.spot(mob.m_9236_(), perch);
            if (now != null && now.stayMax() < 99999) sitLeft = Math.min(sitLeft, now.stayMax() * 20);
            if (now != null && now.stayMin() >= 99999) sitLeft = Math.max(sitLeft, 20);
            hold(mob);                                      // keep the mob pinned to the seat
            if (mob.m_20182_().m_82557_(seat) > 0.02) mob.m_146884_(seat);
            mob.m_20334_(0, Math.min(0, mob.m_20184_().f_82480_), 0);
            // glance around now and then
            if (mob.m_217043_().m_188503_(50) == 0)
                mob.m_21563_().m_24946_(seat.f_82479_ + mob.m_217043_().m_188583_() * 4,
                        seat.f_82480_ + mob.m_217043_().m_188583_(), seat.f_82481_ + mob.m_217043_().m_188583_() * 4);
            return;
        }
        travelled++;
        double far = mob.m_20182_().m_82557_(seat);
        if (far < 0.7 * 0.7 && over) {                      // came in from above and reached the seat
            sitting = true;
            PerchSpots.Spot spot = PerchSpots.spot(mob.m_9236_(), perch);
            int min = spot == null ? 60 : spot.stayMin(), max = spot == null ? 180 : spot.stayMax();
            // 99999 means "indefinite": both ends indefinite sits forever, an indefinite
            // maximum draws up to 1200 seconds.
            sitLeft = max >= 99999 && min >= 99999 ? Integer.MAX_VALUE
                    : max >= 99999 ? 20 * (min + mob.m_217043_().m_188503_(Math.max(1, 1200 - min + 1)))
                    : 20 * (min + mob.m_217043_().m_188503_(Math.max(1, max - min + 1)));
            rest = spot == null ? 30 : spot.rest();
            mob.m_21573_().m_26573_();
            flying(mob, false);
            hold(mob);
            mob.m_146884_(seat);
            mob.m_20256_(Vec3.f_82478_);
            return;
        }
        boolean was = over;
        if (!over && mob.m_20182_().m_82557_(entry) < 0.36) over = true;  // reached the entry point
        if (over && far > 6.25) over = false;                            // pushed away from the seat: go back to the entry
        if (was != over) best = Double.MAX_VALUE;                        // new phase: restart progress tracking
        Vec3 aim = over ? seat : entry;
        // While still below the perch and close to it, aim beside it first so the mob climbs
        // around it instead of pushing up into it.
        double ddx = mob.m_20185_() - seat.f_82479_, ddz = mob.m_20189_() - seat.f_82481_, horiz = Math.sqrt(ddx * ddx + ddz * ddz);
        if (!over && mob.m_20186_() < seat.f_82480_ - 0.1 && horiz < 1.1) {
            if (horiz < 0.05) { ddx = mob.m_217043_().m_188583_(); ddz = mob.m_217043_().m_188583_(); horiz = Math.max(0.01, Math.sqrt(ddx * ddx + ddz * ddz)); }
            aim = new Vec3(seat.f_82479_ + ddx / horiz * 1.6, mob.m_20186_() + 0.3, seat.f_82481_ + ddz / horiz * 1.6);
        }
        double left = mob.m_20182_().m_82557_(over ? seat : entry);
        if (left < best - 0.05) { best = left; stuck = 0; } else stuck++;
        boolean pathed = mob.m_21573_() instanceof FlyingPathNavigation && !mob.m_21573_().m_26571_();
        double near = mob.m_20182_().m_82557_(aim);
        if (!(near < 9.0) && pathed && aim == entry) {
            // Far from the entry with a flying path: follow it, re-planning every 40 ticks.
            if (travelled % 40 == 0) mob.m_21573_().m_26519_(entry.f_82479_, entry.f_82480_, entry.f_82481_, 1.0);
        } else {
            // Close in, or no path: steer straight at the aim point, slightly above it on the final approach.
            mob.m_21566_().m_6849_(aim.f_82479_, aim.f_82480_ + (over && far < 2.0 ? 0.05 : 0.0), aim.f_82481_, 1.0);
            if (!pathed && near >= 9.0 && travelled % 20 == 0)          // re-plan at most once a second
                mob.m_21573_().m_26519_(aim.f_82479_, aim.f_82480_, aim.f_82481_, 1.0);
        }
    }

    /**
     * First point above or beside the seat where the mob's current hitbox fits;
     * straight above the seat if none does.
     */
    private Vec3 entry() {
        Vec3 here = seat();
        Vec3[] candidates = {here.m_82520_(0, 1.1, 0), here.m_82520_(1.2, 0.5, 0), here.m_82520_(-1.2, 0.5, 0),
                here.m_82520_(0, 0.5, 1.2), here.m_82520_(0, 0.5, -1.2)};
        for (Vec3 c : candidates)
            if (mob.m_9236_().m_45756_(mob, mob.m_6972_(mob.m_20089_()).m_20393_(c))) return c;
        return candidates[0];
    }

    /**
     * Frees the spot. After a seated visit the mob rests for the spot's rest time
     * and flies off; after a failed approach it only waits 100 ticks.
     */
    @Override public void m_8041_() {
        if (perch != null) PerchSpots.release(mob.m_9236_(), perch, mob.m_20148_());
        mob.m_21573_().m_26573_();
        if (sitting) {
            flying(mob, true);                              // back in the air (see start)
            restUntil = mob.f_19797_ + 20 * rest + mob.m_217043_().m_188503_(20 * Math.max(1, rest / 4) + 1);
            flyOff();
        } else {
            restUntil = mob.f_19797_ + 100;
        }
        perch = null;
        sitting = false;
    }

    /** Hops up and heads for a random point 6 to 10 blocks away and a bit above the seat. */
    private void flyOff() {
        if (perch == null) return;
        double angle = mob.m_217043_().m_188500_() * Math.PI * 2, dist = 6 + mob.m_217043_().m_188500_() * 4;
        Vec3 seat = seat();
        Vec3 to = new Vec3(seat.f_82479_ + Math.cos(angle) * dist, seat.f_82480_ + 1.5 + mob.m_217043_().m_188500_() * 2, seat.f_82481_ + Math.sin(angle) * dist);
        mob.m_20256_(mob.m_20184_().m_82520_(0, 0.25, 0));
        if (!mob.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, 1.0))
            mob.m_21566_().m_6849_(to.f_82479_, to.f_82480_, to.f_82481_, 1.0);
    }

    private Vec3 seat() {
        return new Vec3(perch.m_123341_() + 0.5, perch.m_123342_() + 0.625, perch.m_123343_() + 0.5);
    }

    /**
     * Keeps the mob still on its seat: resets the move control so it stops steering,
     * turns gravity on and marks it as on the ground.
     */
    private static void hold(PathfinderMob mob) {
        try {
            // MoveControl's operation enum field, found by reflection; its first constant is the idle state.
            if (operation == null) for (Field f : MoveControl.class.getDeclaredFields()) if (f.getType().isEnum() && f.getType().getDeclaringClass() == MoveControl.class) { f.setAccessible(true); operation = f; }
            if (operation != null) operation.set(mob.m_21566_(), operation.getType().getEnumConstants()[0]);
        } catch (ReflectiveOperationException | RuntimeException ignored) { }
        mob.m_20242_(false);
        mob.m_6853_(true);
    }

    /** Calls the mob's setFlying(boolean) if its class has one; the lookup is cached per class. */
    static void flying(PathfinderMob mob, boolean flying) {
        Method set = FLYING.computeIfAbsent(mob.getClass(), c -> {
            try { return c.getMethod("setFlying", boolean.class); }
            catch (NoSuchMethodException e) { return NONE; }
        });
        if (set == NONE) return;
        try { set.invoke(mob, flying); } catch (ReflectiveOperationException | RuntimeException ignored) { }
    }

    /** Whether this mob's class has a setFlying(boolean) method. */
    static boolean saysFlying(PathfinderMob mob) {
        return FLYING.computeIfAbsent(mob.getClass(), c -> {
            try { return c.getMethod("setFlying", boolean.class); }
            catch (NoSuchMethodException e) { return NONE; }
        }) != NONE;
    }
}
