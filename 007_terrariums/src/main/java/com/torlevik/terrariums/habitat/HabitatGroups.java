package com.torlevik.terrariums.habitat;

import com.torlevik.terrariums.TerrariumsConfig;
import com.torlevik.terrariums.block.NanoTankBlock;
import com.torlevik.terrariums.block.TerrariumBlock;
import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

/**
 * Tanks merge into assemblies: touching tanks of the same kind share one habitat, up to
 * {@code maxTankMembers} tanks and a span of {@link #MAX_SPAN} tanks along each side.
 */
public final class HabitatGroups {
    /** The widest an assembly may be, in tanks: habitats sit 256 blocks apart. */
    public static final int MAX_SPAN = 15;

    private HabitatGroups() {
    }

    /** Gives one tank view a habitat of its own at the position, merging with nothing. */
    public static void setUpAlone(ServerLevel level, BlockPos pos, TerrariumBlockEntity tank) {
        if (tank.hasHabitat()) return;
        long id = HabitatManager.of(level.getServer()).create(level, List.of(pos.immutable()), pos.immutable());
        tank.setHabitat(id, BlockPos.ZERO, 1);
    }

    /**
     * A tank arrived: it joins the tanks it touches (the oldest habitat among them stays, and
     * the others' tanks bring their slices into it before they go), or starts its own when
     * joining would leave part of an assembly out of the limits.
     */
    public static void join(ServerLevel level, BlockPos pos) {
        List<BlockPos> part = collect(level, pos);
        if (part.isEmpty()) return;
        Set<Long> ids = new TreeSet<>();
        for (BlockPos p : part) if (tank(level, p).hasHabitat()) ids.add(tank(level, p).habitatId());
        long keep = ids.isEmpty() ? 0 : ids.iterator().next();
        HabitatManager manager = HabitatManager.of(level.getServer());
        for (long id : ids) {
            List<BlockPos> members = manager.membersOf(id);
            if (members != null && !part.containsAll(members)) {
                assign(level, List.of(pos.immutable()), 0);
                return;
            }
        }
        assign(level, part, keep);
        for (long other : ids) if (other != keep) manager.release(level.getServer(), other);
    }

    /**
     * A tank (or a nano tank's view) left: the rest of its assembly regroups (the first part
     * keeps the habitat, the others take their slices into habitats of their own), or the habitat goes.
     */
    public static void leave(ServerLevel level, BlockPos pos, TerrariumBlockEntity leaving) {
        HabitatManager manager = HabitatManager.of(level.getServer());
        long id = leaving.habitatId();
        List<BlockPos> members = manager.membersOf(id);
        if (members == null) return;
        Set<BlockPos> done = new HashSet<>();
        List<List<BlockPos>> parts = new ArrayList<>();
        for (BlockPos p : members) {
            if (p.equals(pos) || done.contains(p) || tank(level, p) == null) continue;
            List<BlockPos> part = collect(level, p);
            part.removeIf(q -> tank(level, q).habitatId() != id);
            done.addAll(part);
            parts.add(part);
        }
        if (parts.isEmpty()) manager.release(level.getServer(), id);
        for (int i = parts.size() - 1; i >= 0; i--) assign(level, parts.get(i), i == 0 ? id : 0);
    }

    /**
     * Makes the tanks one assembly of a habitat (a new one, from their lowest corner, for id 0),
     * each at its place from the habitat's anchor; a tank that showed another slice brings its contents.
     */
    private static void assign(ServerLevel level, List<BlockPos> part, long id) {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE, span = 1;
        for (BlockPos p : part) {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            minZ = Math.min(minZ, p.getZ());
        }
        for (BlockPos p : part) span = Math.max(span, 1 + Math.max(p.getX() - minX, Math.max(p.getY() - minY, p.getZ() - minZ)));
        HabitatManager manager = HabitatManager.of(level.getServer());
        BlockPos anchor = manager.anchorOf(id);
        if (anchor == null) id = manager.create(level, part, anchor = new BlockPos(minX, minY, minZ));
        else manager.update(level, id, part, anchor);
        for (BlockPos p : part) {
            TerrariumBlockEntity tank = tank(level, p);
            BlockPos offset = p.subtract(anchor);
            if (tank.hasHabitat() && (tank.habitatId() != id || !tank.offset().equals(offset))) {
                HabitatManager.carry(level.getServer(), tank.habitatId(), tank.offset(), id, offset);
            }
            tank.setHabitat(id, offset, span);
        }
    }

    /** The tanks joined to the start through touching tanks of its kind, within the member and span limits. */
    private static List<BlockPos> collect(ServerLevel level, BlockPos start) {
        List<BlockPos> found = new ArrayList<>();
        TerrariumBlockEntity first = tank(level, start);
        if (first == null) return found;
        boolean wet = ((TerrariumBlock) first.getBlockState().getBlock()).isAquarium();
        int max = TerrariumsConfig.maxTankMembers();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(List.of(start.immutable()));
        while (!queue.isEmpty() && found.size() < max) {
            BlockPos p = queue.poll();
            if (!seen.add(p)) continue;
            TerrariumBlockEntity tank = tank(level, p);
            if (tank == null || ((TerrariumBlock) tank.getBlockState().getBlock()).isAquarium() != wet || !fits(found, p)) continue;
            found.add(p);
            for (Direction d : Direction.values()) queue.add(p.relative(d));
        }
        return found;
    }

    private static boolean fits(List<BlockPos> found, BlockPos p) {
        for (BlockPos q : found) {
            if (Math.abs(q.getX() - p.getX()) >= MAX_SPAN || Math.abs(q.getY() - p.getY()) >= MAX_SPAN
                    || Math.abs(q.getZ() - p.getZ()) >= MAX_SPAN) return false;
        }
        return true;
    }

    /** The mergeable tank at the position: not a nano tank, not being removed. */
    private static TerrariumBlockEntity tank(ServerLevel level, BlockPos pos) {
        if (TerrariumBlock.leaving(pos) || level.getBlockState(pos).getBlock() instanceof NanoTankBlock) return null;
        return level.getBlockEntity(pos) instanceof TerrariumBlockEntity tank ? tank : null;
    }
}
