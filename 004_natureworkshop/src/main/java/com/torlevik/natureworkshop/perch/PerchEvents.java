package com.torlevik.natureworkshop.perch;

import com.torlevik.natureworkshop.NatureWorkshop;
import com.torlevik.natureworkshop.perch.client.PerchClient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side perch behaviour: adds the perch goal to mobs, moves bats into and out of crevices,
 * and handles clicks on perches and settings sent for them.
 */
@Mod.EventBusSubscriber(modid = "natureworkshop")
public final class PerchEvents {

    private PerchEvents() {}

    /** Entity types tagged as perching birds. */
    public static final TagKey<EntityType<?>> PERCHING_BIRDS =
        TagKey.m_203882_(Registries.f_256939_, NatureWorkshop.id("perching_birds"));

    /** The mob's goal selector field, found by name or else by type. */
    private static Field goals;

    /**
     * A bat's chosen crevice, its quarter of it, and how long it has spent getting there. Past the
     * timeout it is released, so a corner too tight to reach is forgotten instead of pursued.
     */
    private record Homing(BlockPos crevice, int quarter, int[] ticks) {}

    private static final Map<Bat, Homing> HOMING = new WeakHashMap<>();

    /** Ticks left for each hanging bat before it leaves. */
    private static final Map<Bat, int[]> HANGING = new WeakHashMap<>();
    /** Game time until which each bat keeps away from crevices. */
    private static final Map<Bat, Long> AWAY = new WeakHashMap<>();

    /** The crevice each bat last roosted in, which it returns to. */
    private static final Map<Bat, BlockPos> ROOST = new WeakHashMap<>();
    private static final double ROAM = 20.0;
    private static final double HOMEWARD = 64.0;

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof PathfinderMob mob)) {
            return;
        }
        GoalSelector selector = goalsOf(mob);
        if (selector != null) {
            selector.m_25352_(2, new PerchGoal(mob));
        }
    }

    /** The mob's goal selector, or null when the field cannot be reached. */
    private static GoalSelector goalsOf(Mob mob) {
        try {
            if (goals == null) {
                for (String name : new String[]{"goalSelector", "f_21345_"}) {
                    try {
                        goals = Mob.class.getDeclaredField(name);
                        break;
                    } catch (NoSuchFieldException miss) {
                        // try the next name
                    }
                }
                if (goals == null) {
                    for (Field f : Mob.class.getDeclaredFields()) {
                        if (f.getType() == GoalSelector.class) {
                            goals = f;
                            break;
                        }
                    }
                }
                if (goals == null) {
                    return null;
                }
                goals.setAccessible(true);
            }
            return (GoalSelector) goals.get(mob);
        } catch (ReflectiveOperationException | RuntimeException none) {
            return null;
        }
    }

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Bat bat) || bat.m_9236_().m_5776_()) {
            return;
        }

        // A hanging bat leaves once it stops resting or its stay runs out.
        int[] left = HANGING.get(bat);
        if (left != null) {
            if (!bat.m_27452_()) {
                HANGING.remove(bat);
                leave(bat);
            } else if (--left[0] <= 0) {
                bat.m_27456_(false);
                HANGING.remove(bat);
                leave(bat);
            }
            return;
        }

        Long away = AWAY.get(bat);
        boolean keepingAway = away != null && bat.m_9236_().m_46467_() < away;

        if (bat.m_27452_() && bat.m_9236_().m_8055_(bat.m_20183_()).m_60734_() instanceof CreviceBlock) {
            if (keepingAway) {
                bat.m_27456_(false);
                return;
            }
            if ((bat.f_19797_ + bat.m_19879_()) % 40 == 0) {
                PerchSpots.Spot here = PerchSpots.spot(bat.m_9236_(), bat.m_20183_());
                if (here != null) {
                    HANGING.put(bat, new int[]{stayTicks(bat, here)});
                    roosts(bat, bat.m_20183_());
                }
                return;
            }
        }

        Homing home = HOMING.get(bat);
        if (home == null) {
            BlockPos roost = ROOST.get(bat);

            // A bat that strayed too far from its roost is steered back near it.
            if (roost != null && !bat.m_27452_() && (bat.f_19797_ + bat.m_19879_()) % 10 == 0
                    && horizontal(bat, roost) > ROAM * ROAM) {
                aim(bat, near(bat, roost));
            }
            if (bat.m_27452_() || (bat.f_19797_ + bat.m_19879_()) % 40 != 0) {
                return;
            }
            // One chance in five every two seconds, and never while keeping away.
            if (bat.m_217043_().m_188503_(5) != 0 || keepingAway) {
                return;
            }
            AWAY.remove(bat);

            BlockPos crevice = PerchSpots.anyFor(bat.m_9236_(), bat, true)
                ? PerchSpots.claimNear(bat.m_9236_(), bat, true, p -> freeQuarter(bat.m_9236_(), p, bat) >= 0) : null;
            if (crevice == null && roost != null && horizontal(bat, roost) <= HOMEWARD * HOMEWARD) {
                // Otherwise fall back to the bat's own roost if it is near and has room.
                PerchSpots.Spot spot = PerchSpots.spot(bat.m_9236_(), roost);
                if (spot != null && spot.bats() && freeQuarter(bat.m_9236_(), roost, bat) >= 0) {
                    crevice = roost;
                }
            }
            if (crevice == null) {
                return;
            }
            home = new Homing(crevice, freeQuarter(bat.m_9236_(), crevice, bat), new int[1]);
            HOMING.put(bat, home);
        }

        BlockPos crevice = home.crevice();
        PerchSpots.Spot spot = PerchSpots.spot(bat.m_9236_(), crevice);
        if (spot == null || bat.m_27452_() || ++home.ticks()[0] > 600) {
            // Gone, taken, or stuck. 600 ticks is thirty seconds.
            HOMING.remove(bat);
            if (!bat.m_27452_()) {
                // A ten-second pause before trying again.
                AWAY.put(bat, bat.m_9236_().m_46467_() + 200L);
            }
            return;
        }

        // Each bat hangs in its own quarter of the crevice.
        Vec3 hang = new Vec3(
            crevice.m_123341_() + ((home.quarter() & 1) == 0 ? 0.3 : 0.7),
            crevice.m_123342_() + 1.0 - bat.m_20206_(),
            crevice.m_123343_() + ((home.quarter() & 2) == 0 ? 0.3 : 0.7));

        Vec3 to = hang.m_82546_(bat.m_20182_());
        if (to.m_82556_() < 0.45 * 0.45) {
            // Close enough: snap into place, stop, and rest.
            bat.m_146884_(hang);
            bat.m_20256_(Vec3.f_82478_);
            bat.m_27456_(true);
            HOMING.remove(bat);
            HANGING.put(bat, new int[]{stayTicks(bat, spot)});
            roosts(bat, crevice);
            return;
        }

        if (to.m_82556_() > 2.5 * 2.5) {
            // Far away: let the bat's own flight head for the block below the crevice.
            aim(bat, crevice.m_7495_());
        } else {
            // Close: also steer the velocity straight at the hanging spot.
            aim(bat, crevice.m_7495_());
            Vec3 v = bat.m_20184_();
            Vec3 want = to.m_82541_().m_82490_(Math.min(0.25, to.m_82553_() * 0.5 + 0.04));
            bat.m_20256_(v.m_82549_(want.m_82546_(v).m_82490_(0.35)));
        }
    }

    /** Remembers the crevice as the bat's roost. */
    private static void roosts(Bat bat, BlockPos crevice) {
        ROOST.put(bat, crevice.m_7949_());
        bat.m_21530_();
    }

    private static double horizontal(Bat bat, BlockPos at) {
        double dx = bat.m_20185_() - (at.m_123341_() + 0.5);
        double dz = bat.m_20189_() - (at.m_123343_() + 0.5);
        return dx * dx + dz * dz;
    }

    /** A random spot a little below and around the roost. */
    private static BlockPos near(Bat bat, BlockPos roost) {
        return roost.m_7918_(bat.m_217043_().m_188503_(13) - 6,
            -2 - bat.m_217043_().m_188503_(3),
            bat.m_217043_().m_188503_(13) - 6);
    }

    /** A summary of the bats near a position and what each of them is doing. */
    public static String debugBats(Level level, BlockPos at) {
        StringBuilder out = new StringBuilder();
        int hanging = 0;
        int homing = 0;
        int away = 0;
        int flying = 0;
        for (Bat bat : level.m_45976_(Bat.class,
                new AABB(at).m_82400_(48.0))) {
            boolean inCrevice = bat.m_27452_()
                && level.m_8055_(bat.m_20183_()).m_60734_() instanceof CreviceBlock;
            Long until = AWAY.get(bat);
            String state = inCrevice ? "hanging"
                : HOMING.containsKey(bat) ? "homing"
                : until != null && level.m_46467_() < until ? "away"
                : bat.m_27452_() ? "roosting" : "flying";
            switch (state) {
                case "hanging" -> hanging++;
                case "homing" -> homing++;
                case "away" -> away++;
                default -> flying++;
            }
            out.append(String.format(" [%d %s %.1f,%.1f,%.1f]", bat.m_19879_(), state,
                bat.m_20185_(), bat.m_20186_(), bat.m_20189_()));
        }
        return "hanging=" + hanging + " homing=" + homing + " away=" + away
            + " other=" + flying + out;
    }

    /**
     * A random free quarter of a crevice, or -1 when all four are taken, counting both bats
     * heading there and bats already resting in it.
     */
    private static int freeQuarter(Level level, BlockPos crevice,
                                   Bat bat) {
        int used = 0;
        for (Map.Entry<Bat, Homing> e : HOMING.entrySet()) {
            if (e.getKey() != bat && e.getValue().crevice().equals(crevice)) {
                used |= 1 << e.getValue().quarter();
            }
        }
        // Bats already resting in it.
        for (Bat other : level.m_6443_(Bat.class, new AABB(crevice),
                b -> b != bat && b.m_27452_())) {
            double fx = other.m_20185_() - crevice.m_123341_();
            double fz = other.m_20189_() - crevice.m_123343_();
            used |= 1 << ((fx < 0.5 ? 0 : 1) | (fz < 0.5 ? 0 : 2));
        }
        int free = 4 - Integer.bitCount(used & 15);
        if (free <= 0) {
            return -1;
        }
        int pick = bat.m_217043_().m_188503_(free);
        for (int q = 0; q < 4; q++) {
            if ((used & (1 << q)) == 0 && pick-- == 0) {
                return q;
            }
        }
        return -1;
    }

    private static int stayTicks(Bat bat, PerchSpots.Spot spot) {
        int min = Math.min(spot.stayMin(), 1200);
        int max = Math.max(min, Math.min(spot.stayMax(), 1200));
        // A stay of FOREVER never ends.
        if (spot.stayMin() >= PerchBlockEntity.FOREVER) {
            return Integer.MAX_VALUE;
        }
        return 20 * (min + bat.m_217043_().m_188503_(max - min + 1));
    }

    private static void leave(Bat bat) {
        BlockPos at = bat.m_20183_();
        PerchSpots.Spot spot = PerchSpots.spot(bat.m_9236_(), at);
        int rest = spot == null ? 30 : spot.rest();
        // The rest period plus a random part, so bats that left together do not return together.
        AWAY.put(bat, bat.m_9236_().m_46467_()
            + 20L * rest + bat.m_217043_().m_188503_(20 * Math.max(10, rest / 2 + 1)));

        // Fly off to a random spot 8 to 16 blocks away and a little lower.
        double a = bat.m_217043_().m_188500_() * Math.PI * 2;
        double d = 8 + bat.m_217043_().m_188500_() * 8;
        aim(bat, at.m_7918_((int) Math.round(Math.cos(a) * d), -1 - bat.m_217043_().m_188503_(3),
            (int) Math.round(Math.sin(a) * d)));
    }

    /**
     * The bat's private target position field, found by reflection as a non-static BlockPos
     * field of Bat.
     */
    private static Field batTarget;
    private static boolean batTargetLooked;

    private static void aim(Bat bat, BlockPos spot) {
        try {
            if (!batTargetLooked) {
                batTargetLooked = true;
                for (Field f : Bat.class.getDeclaredFields()) {
                    if (f.getType() == BlockPos.class && !Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        batTarget = f;
                    }
                }
            }
            if (batTarget != null) {
                batTarget.set(bat, spot);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Without the field the bat keeps its own target.
        }
    }

    /**
     * Right-clicking a branch perch: an empty hand opens its settings screen, shears remove its
     * leaves, a leaves block sets them, and a bark block re-barks the whole network.
     */
    @SubscribeEvent
    public static void onUse(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        if (!(level.m_7702_(pos) instanceof PerchBlockEntity perch) || perch.forBats()) {
            return;
        }
        var player = event.getEntity();
        ItemStack held = event.getItemStack();

        boolean branch = !perch.forBats();

        if (held.m_41619_()) {
            if (level.f_46443_) {
                PerchClient.open(pos);
            }
        } else if (branch && held.m_41720_() instanceof ShearsItem) {
            if (!level.f_46443_) {
                perch.setLeaves(null);
            }
        } else if (branch && held.m_41720_() instanceof BlockItem item) {
            BlockState block = item.m_40614_().m_49966_();
            if (block.m_204336_(BlockTags.f_13035_)) {
                if (!level.f_46443_) {
                    perch.setLeaves(block.m_61138_(LeavesBlock.f_54419_)
                        ? block.m_61124_(LeavesBlock.f_54419_, true) : block);
                }
            } else if (item.m_40614_() instanceof BranchBlock) {
                return;
            } else if (!Perches.goodBark(block)) {
                return;
            } else if (!level.f_46443_) {
                for (PerchBlockEntity piece : network(level, pos)) {
                    piece.setBark(block);
                }
            }
        } else {
            return;
        }
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult
            .m_19078_(level.f_46443_));
    }

    /**
     * Every perch connected to this one through adjacent blocks of the same kind, up to 512.
     */
    public static Set<PerchBlockEntity> network(Level level,
                                                BlockPos pos) {
        Set<PerchBlockEntity> out = new LinkedHashSet<>();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> todo = new ArrayDeque<>();
        todo.add(pos);
        seen.add(pos);
        Block kind = level.m_8055_(pos).m_60734_();

        while (!todo.isEmpty() && out.size() < 512) {
            BlockPos at = todo.poll();
            if (level.m_7702_(at) instanceof PerchBlockEntity be) {
                out.add(be);
                for (Direction d : Direction.values()) {
                    BlockPos next = at.m_121945_(d);
                    if (seen.add(next) && level.m_8055_(next).m_60734_() == kind) {
                        todo.add(next);
                    }
                }
            }
        }
        return out;
    }

    /**
     * Applies settings sent by a player within ten blocks to the whole network at the clicked
     * block.
     */
    public static void apply(ServerPlayer player, BlockPos pos,
                             Set<ResourceLocation> who, int range, int stayMin,
                             int stayMax) {
        if (player.m_20238_(Vec3.m_82512_(pos)) > 100) {
            return;
        }
        for (PerchBlockEntity piece : network(player.m_9236_(), pos)) {
            piece.setSettings(who, range, stayMin, stayMax);
        }
    }

    public static void rest(ServerPlayer player, BlockPos pos,
                            int seconds) {
        if (player.m_20238_(Vec3.m_82512_(pos)) > 100) {
            return;
        }
        for (PerchBlockEntity piece : network(player.m_9236_(), pos)) {
            piece.setRest(seconds);
        }
    }

    public static void leaves(ServerPlayer player, BlockPos pos,
                              boolean on) {
        if (player.m_20238_(Vec3.m_82512_(pos)) > 100) {
            return;
        }
        for (PerchBlockEntity piece : network(player.m_9236_(), pos)) {
            // Leaves are derived from each piece's own bark.
            piece.setLeaves(on ? Perches.leavesFor(piece.bark()) : null);
        }
    }

    /** Shoos birds off every perch in the network. */
    public static void shoo(ServerPlayer player, BlockPos pos) {
        if (player.m_20238_(Vec3.m_82512_(pos)) > 100) {
            return;
        }
        for (PerchBlockEntity piece : network(player.m_9236_(), pos)) {
            PerchSpots.shoo(player.m_9236_(), piece.m_58899_());
        }
    }

}
