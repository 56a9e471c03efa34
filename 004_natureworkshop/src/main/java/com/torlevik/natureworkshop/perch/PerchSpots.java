package com.torlevik.natureworkshop.perch;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Live registry of placed perches: which animals each spot is for, and who
 * has claimed which spot. Kept in memory only.
 */
public final class PerchSpots {
    private PerchSpots() { }

    public record Spot(boolean bats, Set<ResourceLocation> who, int range,
              int stayMin, int stayMax, int rest) { }

    private static final Map<Level, Map<BlockPos, Spot>> SPOTS = new WeakHashMap<>();   // placed spots
    private static final Map<Level, Map<BlockPos, UUID>> TAKEN = new WeakHashMap<>();   // claiming mob

    /** Registers a spot with a snapshot of its block entity's settings. */
    static void add(Level level, BlockPos pos, PerchBlockEntity be) {
        SPOTS.computeIfAbsent(level, l -> new HashMap<>()).put(pos.m_7949_(), new Spot(be.forBats(),
                Set.copyOf(be.who()), be.range(), be.stayMin(), be.stayMax(), be.rest()));
    }

    /** Drops a spot and its claim. */
    static void remove(Level level, BlockPos pos) {
        Map<BlockPos, Spot> spots = SPOTS.get(level);
        if (spots != null) spots.remove(pos);
        Map<BlockPos, UUID> taken = TAKEN.get(level);
        if (taken != null) taken.remove(pos);
    }

    @Nullable public static Spot spot(Level level, BlockPos pos) {
        Map<BlockPos, Spot> spots = SPOTS.get(level);
        return spots == null ? null : spots.get(pos);
    }

    /** Cheap check: does any spot of this kind in the level list this animal's type? */
    public static boolean anyFor(Level level, Entity animal, boolean bats) {
        Map<BlockPos, Spot> spots = SPOTS.get(level);
        if (spots == null || spots.isEmpty()) return false;
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(animal.m_6095_());
        for (Spot s : spots.values()) if (s.bats() == bats && s.who().contains(id)) return true;
        return false;
    }

    /**
     * Nearest free spot this animal may use. Bird spots are claimed for the
     * animal on return; bat spots are never claimed and can be shared.
     */
    @Nullable public static BlockPos claimNear(Level level, Entity animal, boolean bats) { return claimNear(level, animal, bats, p -> true); }

    /**
     * Like {@link #claimNear(Level, Entity, boolean)}, skipping spots that fail
     * {@code room}. A bird spot counts as free when unclaimed, claimed by this
     * animal, or claimed by a mob that is no longer loaded and alive, and when
     * no other living entity is on its seat.
     */
    @Nullable public static BlockPos claimNear(Level level, Entity animal, boolean bats, Predicate<BlockPos> room) {
        Map<BlockPos, Spot> spots = SPOTS.get(level);
        if (spots == null || spots.isEmpty()) return null;
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(animal.m_6095_());
        Map<BlockPos, UUID> taken = TAKEN.computeIfAbsent(level, l -> new HashMap<>());
        BlockPos from = animal.m_20183_();
        List<BlockPos> near = new ArrayList<>();
        for (Map.Entry<BlockPos, Spot> e : spots.entrySet()) {
            Spot s = e.getValue();
            if (s.bats() != bats || !s.who().contains(id)) continue;
            UUID by = taken.get(e.getKey());
            if (bats || by == null || by.equals(animal.m_20148_()) || !stillHere(level, by))
                if (e.getKey().m_123331_(from) <= (double) s.range() * s.range()) near.add(e.getKey());
        }
        near.sort(Comparator.comparingDouble(p -> p.m_123331_(from)));
        for (BlockPos p : near) {
            if (!room.test(p)) continue;
            // Bird spots: skip the spot if another living entity is already on the seat.
            if (!bats && !level.m_6443_(LivingEntity.class, new AABB(p.m_123341_() + 0.15, p.m_123342_() + 0.625 - 0.05, p.m_123343_() + 0.15,
                    p.m_123341_() + 0.85, p.m_123342_() + 0.625 + 0.6, p.m_123343_() + 0.85),
                    e -> e != animal).isEmpty()) continue;
            if (!bats) taken.put(p, animal.m_20148_());
            return p;
        }
        return null;
    }

    private static boolean stillHere(Level level, UUID who) {
        Entity e = level instanceof ServerLevel server ? server.m_8791_(who) : null;
        return e != null && e.m_6084_();
    }

    public static boolean isSpot(Level level, BlockPos pos) { return spot(level, pos) != null; }

    private static final Map<Level, Map<BlockPos, Long>> SHOOED = new WeakHashMap<>();   // game time until which a spot is shooed

    /** Makes animals leave the spot and keeps them off it for 40 ticks. */
    public static void shoo(Level level, BlockPos pos) {
        SHOOED.computeIfAbsent(level, l -> new HashMap<>()).put(pos.m_7949_(), level.m_46467_() + 40L);
    }

    /** Whether the spot is currently shooed; expired entries are removed. */
    public static boolean shooed(Level level, BlockPos pos) {
        Map<BlockPos, Long> in = SHOOED.get(level);
        if (in == null) return false;
        Long until = in.get(pos);
        if (until == null) return false;
        if (until < level.m_46467_()) {
            in.remove(pos);
            return false;
        }
        return true;
    }

    /** Drops the claim on a spot, but only if it is held by {@code who}. */
    public static void release(Level level, BlockPos pos, UUID who) {
        Map<BlockPos, UUID> taken = TAKEN.get(level);
        if (taken != null && who.equals(taken.get(pos))) taken.remove(pos);
    }
}
