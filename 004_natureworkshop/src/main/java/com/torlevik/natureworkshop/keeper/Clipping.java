package com.torlevik.natureworkshop.keeper;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * The height limit: some animals should not climb. The limit is a persistent
 * Y tag; a clipped animal's movement is steered to stay under it, anyone at
 * the limit is nudged downward, and one well above it is moved back down.
 */
@Mod.EventBusSubscriber(modid = "natureworkshop")
public final class Clipping {
    private Clipping() {}

    private static final String CLIPPED = "terrariums:clipped_y";

    /** The animal's ceiling, or null for free flight (the default). */
    @Nullable
    public static Integer limit(Entity e) {
        return e.getPersistentData().m_128441_(CLIPPED)
                ? e.getPersistentData().m_128451_(CLIPPED) : null;
    }

    /** Clip to a Y, or unclip (null). */
    public static void set(Entity e, @Nullable Integer y) {
        e.getPersistentData().m_128473_("terrariums:clipped"); // also clear the plain "clipped" flag
        if (y == null) e.getPersistentData().m_128473_(CLIPPED);
        else e.getPersistentData().m_128405_(CLIPPED, y);
    }

    static void openChart(ServerPlayer player, LivingEntity target) {
        CompoundTag c = new CompoundTag();
        c.m_128359_("Kind", "clip");
        c.m_128405_("Entity", target.m_19879_());
        Integer set = limit(target);
        c.m_128379_("Free", set == null);
        // Offered height: the current ceiling, or eight blocks above the animal.
        c.m_128405_("Y", set != null ? set
                : (int) Math.floor(target.m_20186_()) + 8);
        c.m_128405_("Ground", player.m_146904_());
        Keepers.open(player, c);
    }

    static void edit(ServerPlayer player, CompoundTag c) {
        var a = Keepers.animal(player, c.m_128451_("Entity"));
        if (a == null) return;
        int floor = a.m_9236_().m_141937_();
        int height = a.m_9236_().m_151558_();
        set(a, c.m_128471_("Free") ? null
                : Math.max(floor, Math.min(height, c.m_128451_("Y"))));
    }

    /* --------------- the tick ---------------------------------------- */

    private static final java.util.Map<Mob, Integer> UNDER =
            new java.util.WeakHashMap<>();

    /**
     * Keeps a clipped animal's move target under its ceiling. Aimed downward,
     * the move passes through untouched; aimed upward, the target height is
     * pinned just below the ceiling. An animal that sits near its target under
     * the ceiling, or barely moves horizontally, for more than four calls in a
     * row has its movement goals stopped and is sent onward below the ceiling.
     */
    public static void beforeMove(Mob mob) {
        if (mob.m_9236_().f_46443_ || mob.m_20159_()) return;
        Integer y = limit(mob);
        if (y == null) return;                          // free fliers stay native
        double ceiling = y - 0.5;
        MoveControl move = mob.m_21566_();
        if (!move.m_24995_()) return;                   // nothing steering it
        if (move.m_25001_() <= ceiling) {               // destination below it
            UNDER.remove(mob);
            return;
        }
        double dx = move.m_25000_() - mob.m_20185_();
        double dz = move.m_25002_() - mob.m_20189_();
        var delta = mob.m_20184_();
        boolean wedged = (dx * dx + dz * dz < 2.25
                && mob.m_20186_() > ceiling - 1.5);     // close to its target, up at the ceiling
        boolean beached = delta.f_82479_ * delta.f_82479_
                + delta.f_82481_ * delta.f_82481_ < 0.0004; // barely moving horizontally
        if (!wedged && !beached) {                      // navigating under it
            UNDER.remove(mob);
        } else if (UNDER.merge(mob, 1, Integer::sum) > 4) {
            // Stuck: stop its movement goals and path, and send it on along its
            // current heading, a block under the ceiling.
            UNDER.remove(mob);
            mob.f_21345_.m_148105_().stream()
                    .filter(g -> g.m_7620_()
                            && g.m_7684_().contains(net.minecraft.world.entity.ai.goal.Goal.Flag.MOVE))
                    .toList().forEach(net.minecraft.world.entity.ai.goal.WrappedGoal::m_8041_);
            mob.m_21573_().m_26573_();
            move.m_6849_(mob.m_20185_() + mob.m_20184_().f_82479_ * 8,
                    ceiling - 1, mob.m_20189_() + mob.m_20184_().f_82481_ * 8,
                    move.m_24999_());
            return;
        }
        move.m_6849_(move.m_25000_(), ceiling, move.m_25002_(), move.m_24999_());
    }

    @SubscribeEvent
    public static void onTick(net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent e) {
        var entity = e.getEntity();
        if (entity.m_9236_().f_46443_ || !(entity instanceof Mob mob) || mob.m_20159_()) return;
        Integer y = limit(mob);
        if (y == null) return;                       // free flight is native
        double ceiling = y;
        // A path target above the limit is re-aimed just under it, every ten ticks.
        var nav = mob.m_21573_();
        BlockPos goal = nav.m_26567_();
        if (goal != null && goal.m_123342_() > ceiling && mob.f_19797_ % 10 == 0) {
            nav.m_26519_(goal.m_123341_() + 0.5, ceiling - 1, goal.m_123343_() + 0.5, 1.0);
        }
        var vel = mob.m_20184_();
        // Soft clamp: above the limit it drifts down; rising at the limit stops.
        if (mob.m_20186_() > ceiling + 0.5) {
            mob.m_20334_(vel.f_82479_, Math.min(vel.f_82480_, -0.1), vel.f_82481_);
            if (mob.m_20186_() > ceiling + 3) {
                // Hard hold: more than three blocks over, put it back at the limit.
                mob.m_7678_(mob.m_20185_(), ceiling, mob.m_20189_(),
                        mob.m_146908_(), mob.m_146909_());
            }
        } else if (mob.m_20186_() > ceiling - 0.6 && vel.f_82480_ > 0) {
            mob.m_20334_(vel.f_82479_, 0, vel.f_82481_);
        }
    }
}
