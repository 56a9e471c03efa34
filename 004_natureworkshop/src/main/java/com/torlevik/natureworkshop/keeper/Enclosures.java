/*
 * Keeps a per-level saved set of pastures, each a map from packed column key to ground height, and
 * keeps mobs tied to a pasture inside it. The bucket fill and groundAt turn blocks into columns;
 * edit passes them to paint or erase, and paint merges every pasture the new cells touch,
 * recording each absorbed id in joined so get can still resolve it. A tie is an id stored in the
 * entity's persistent data: onTick and beforeMove resolve it every tick, keep trims velocity that
 * would leave the pasture, and beforeMove redirects the move target using the static PRESSING and
 * DETOURS maps, which all levels share. near and screen build the tag the player's screen is
 * opened with, and edit rebuilds it after every operation.
 */
package com.torlevik.natureworkshop.keeper;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "natureworkshop")
public class Enclosures extends SavedData {
	public static final String NAME = "terrariums_enclosures";
	/**
	 * Column cap for one pasture, checked by the peg rasterizer and by paint when they add cells.
	 */
	public static final int MAX = 16384;

	/**
	 * Packs x into the high 32 bits and z into the low 32; masking z keeps a negative z from
	 * sign-extending over x. Example: col(1, -1) is 0x00000001FFFFFFFF; colX shifts back to 1 and
	 * colZ's int cast yields -1.
	 */
	public static long col(int x, int z) { return ((long) x << 32) | (z & 0xFFFFFFFFL); }
	public static int colX(long c) { return (int) (c >> 32); }
	public static int colZ(long c) { return (int) c; }

	// A pasture: each column mapped to the height of its ground.
	public record Enclosure(int id, Long2IntOpenHashMap ground) {

		/**
		 * Only the horizontal position matters; the stored height is ignored.
		 */
		public boolean contains(double x, double z) {
			return ground.containsKey(col(Mth.m_14107_(x), Mth.m_14107_(z)));
		}

		// Centre of the closest column: searches square rings out to 12 first.
		public double[] nearestInside(double x, double z) {
			int bx = Mth.m_14107_(x), bz = Mth.m_14107_(z);
			// Each pass looks only at cells whose larger offset is exactly r, so every cell is
			// visited once. Within a ring the column whose centre is closest to the exact point
			// wins, and the first ring with any hit returns.
			for (int r = 0; r <= 12; r++) {
				double best = Double.MAX_VALUE;
				long found = Long.MIN_VALUE;
				for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
					if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
					long c = col(bx + dx, bz + dz);
					if (!ground.containsKey(c)) continue;
					double d = dist(c, x, z);
					if (d < best) { best = d; found = c; }
				}
				if (found != Long.MIN_VALUE) return new double[]{ colX(found) + 0.5, colZ(found) + 0.5 };
			}
			// Nothing within the rings: check every column.
			double best = Double.MAX_VALUE;
			// With an empty ground map, found stays 0 and the centre of column (0, 0) is returned.
			long found = 0;
			for (long c : ground.keySet()) {
				double d = dist(c, x, z);
				if (d < best) { best = d; found = c; }
			}
			return new double[]{ colX(found) + 0.5, colZ(found) + 0.5 };
		}

		/**
		 * Squared distance, since it is only ever compared.
		 */
		private static double dist(long c, double x, double z) {
			double dx = colX(c) + 0.5 - x, dz = colZ(c) + 0.5 - z;
			return dx * dx + dz * dz;
		}

		/**
		 * Cols and Ys are parallel arrays filled in the same iteration, so index i pairs a column
		 * with its height.
		 */
		public CompoundTag save() {
			CompoundTag t = new CompoundTag();
			t.m_128405_("Id", id);
			long[] cols = new long[ground.size()];
			int[] ys = new int[cols.length];
			int i = 0;
			for (var e : ground.long2IntEntrySet()) { cols[i] = e.getLongKey(); ys[i++] = e.getIntValue(); }
			t.m_128388_("Cols", cols);
			t.m_128385_("Ys", ys);
			return t;
		}

		public static Enclosure load(CompoundTag t) {
			Long2IntOpenHashMap ground = new Long2IntOpenHashMap();
			if (t.m_128441_("Cols")) {
				long[] cols = t.m_128467_("Cols");
				int[] ys = t.m_128465_("Ys");
				// A Ys array shorter than Cols gives height 0 to the unmatched columns.
				for (int i = 0; i < cols.length; i++) ground.put(cols[i], i < ys.length ? ys[i] : 0);
			} else if (t.m_128441_("Pegs")) {
				// Fences saved as an outline of pegs: rasterize to column form.
				java.util.List<double[]> pegs = new java.util.ArrayList<>();
				var list = t.m_128437_("Pegs", 10);
				for (int i = 0; i < list.size(); i++) {
					var p = list.m_128728_(i);
					pegs.add(new double[]{ p.m_128459_("X"), p.m_128459_("Z"), p.m_128459_("Y") });
				}
				fill(pegs, ground);
			}
			// With neither Cols nor Pegs the ground is empty, and Enclosures.load then drops the
			// pasture.
			return new Enclosure(t.m_128451_("Id"), ground);
		}

		/**
		 * Even-odd polygon test on the centre of every column in the pegs' bounding box; each
		 * inside column gets the mean peg height, rounded. Example: pegs at (0,0), (4,0), (4,4),
		 * (0,4) scan x and z from 0 to 4, but centre 4.5 is outside, so 16 columns result.
		 */
		private static void fill(java.util.List<double[]> pegs, Long2IntOpenHashMap ground) {
			if (pegs.size() < 3) return;
			double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, z0 = Double.MAX_VALUE, z1 = -Double.MAX_VALUE, y = 0;
			for (double[] p : pegs) {
				x0 = Math.min(x0, p[0]); x1 = Math.max(x1, p[0]);
				z0 = Math.min(z0, p[1]); z1 = Math.max(z1, p[1]);
				y += p[2] / pegs.size();
			}
			for (int x = Mth.m_14107_(x0); x <= Mth.m_14107_(x1); x++) for (int z = Mth.m_14107_(z0); z <= Mth.m_14107_(z1); z++) {
				boolean in = false;
				double px = x + 0.5, pz = z + 0.5;
				for (int i = 0, j = pegs.size() - 1; i < pegs.size(); j = i++) {
					double[] a = pegs.get(i), b = pegs.get(j);
					// Edge i–j straddles the line z = pz, and the point where it crosses lies
					// beyond px; each such crossing flips in. The straddle check guarantees b[1]
					// != a[1], so the division is defined.
					if ((a[1] > pz) != (b[1] > pz) && px < (b[0] - a[0]) * (pz - a[1]) / (b[1] - a[1]) + a[0]) in = !in;
				}
				if (in && ground.size() < MAX) ground.put(col(x, z), (int) Math.round(y));
			}
		}
	}

	/**
	 * Live pastures by id; names and numbers of ids missing here are kept in memory but not saved.
	 */
	private final Map<Integer, Enclosure> all = new HashMap<>();
	// Kept when a pasture is joined to another, so ties made against the old id still work.
	private final Map<Integer, Integer> joined = new HashMap<>();
	private final Map<Integer, String> names = new HashMap<>();
	private final Map<Integer, Integer> numbers = new HashMap<>();
	/**
	 * Ids are only handed out by incrementing, so an absorbed or deleted id is never reused.
	 */
	private int next = 1;

	/**
	 * Returns the level's stored instance, loading it with load or creating an empty one under
	 * NAME.
	 */
	public static Enclosures get(ServerLevel level) {
		return level.m_8895_().m_164861_(Enclosures::load, Enclosures::new, NAME);
	}

	public static Enclosures load(CompoundTag tag) {
		Enclosures e = new Enclosures();
		// Ids start at 1 because tie and the tick handlers treat 0 or less as untied.
		e.next = Math.max(1, tag.m_128451_("Next"));
		var list = tag.m_128437_("All", 10);
		for (int i = 0; i < list.size(); i++) {
			Enclosure one = Enclosure.load(list.m_128728_(i));
			if (!one.ground().isEmpty()) e.all.put(one.id(), one);
		}
		CompoundTag names = tag.m_128469_("Names");
		// Keys are ids written as strings; any key that does not parse is skipped.
		for (String k : names.m_128431_()) try { e.names.put(Integer.parseInt(k), names.m_128461_(k)); } catch (NumberFormatException ignored) {}
		CompoundTag numbers = tag.m_128469_("Numbers");
		for (String k : numbers.m_128431_()) try { e.numbers.put(Integer.parseInt(k), numbers.m_128451_(k)); } catch (NumberFormatException ignored) {}
		CompoundTag joined = tag.m_128469_("Joined");
		for (String k : joined.m_128431_()) try { e.joined.put(Integer.parseInt(k), joined.m_128451_(k)); } catch (NumberFormatException ignored) {}
		return e;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		tag.m_128405_("Next", next);
		CompoundTag names = new CompoundTag();
		for (var e : this.names.entrySet()) if (all.containsKey(e.getKey())) names.m_128359_(String.valueOf(e.getKey()), e.getValue());
		tag.m_128365_("Names", names);
		CompoundTag numbers = new CompoundTag();
		for (var e : this.numbers.entrySet()) if (all.containsKey(e.getKey())) numbers.m_128405_(String.valueOf(e.getKey()), e.getValue());
		tag.m_128365_("Numbers", numbers);
		ListTag list = new ListTag();
		for (Enclosure e : all.values()) list.add(e.save());
		tag.m_128365_("All", list);
		CompoundTag joined = new CompoundTag();
		for (var e : this.joined.entrySet()) joined.m_128405_(String.valueOf(e.getKey()), e.getValue());
		tag.m_128365_("Joined", joined);
		return tag;
	}

	public Collection<Enclosure> all() { return all.values(); }

	public @Nullable Enclosure get(int id) {
		// Follows joined links while the id is not live. Example: 3 joined into 2, then 2 into 1:
		// get(3) goes 3 → 2 → 1 and returns pasture 1. The 64-hop bound caps the walk, and null
		// comes back if the chain ends on a dead id.
		for (int hops = 0; hops < 64 && !all.containsKey(id) && joined.containsKey(id); hops++) id = joined.get(id);
		return all.get(id);
	}

	public @Nullable Enclosure at(double x, double z) {
		// Returns the first match in map order.
		for (Enclosure e : all.values()) if (e.contains(x, z)) return e;
		return null;
	}

	// Touching an existing pasture joins it; touching two or more joins them, and
	// every tie survives because the joined id is remembered.
	public @Nullable Enclosure paint(Map<Long, Integer> cells) {
		// A TreeSet so first() is the smallest id: that pasture survives and the others are merged
		// into it.
		TreeSet<Integer> touching = new TreeSet<>();
		for (long c : cells.keySet()) {
			int x = colX(c), z = colZ(c);
			// Touching means sharing the cell or one of its four side neighbours. Example:
			// painting (5,5) joins a pasture holding (6,5), but not one holding only (6,6).
			for (Enclosure e : all.values()) if (e.ground().containsKey(c)
					|| e.ground().containsKey(col(x + 1, z)) || e.ground().containsKey(col(x - 1, z))
					|| e.ground().containsKey(col(x, z + 1)) || e.ground().containsKey(col(x, z - 1)))
				touching.add(e.id());
		}
		Enclosure into;
		if (touching.isEmpty()) {
			into = new Enclosure(next++, new Long2IntOpenHashMap());
			all.put(into.id(), into);
			number(into.id());
		} else {
			into = all.get(touching.first());
			// Absorbed pastures lose their numbers; joined maps each one to the survivor so their
			// ties follow.
			for (int other : touching.tailSet(touching.first(), false)) {
				Enclosure e = all.remove(other);
				numbers.remove(other);
				if (e == null) continue;
				into.ground().putAll(e.ground());
				joined.put(other, into.id());
			}
		}
		for (var c : cells.entrySet()) {
			// The first new column met at the cap ends the loop, so later cells, even ones already
			// present, are not updated.
			if (into.ground().size() >= MAX && !into.ground().containsKey((long) c.getKey())) break;
			into.ground().put((long) c.getKey(), c.getValue().intValue());
		}
		m_77762_();
		return into;
	}

	// The smallest number not used by another live pasture.
	public int number(int id) {
		// Only numbers held by live pastures count as taken. Example: live pastures numbered 1 and
		// 3 mean a new one gets 2.
		Integer known = numbers.get(id);
		if (known != null) return known;
		java.util.Set<Integer> used = new java.util.HashSet<>();
		for (var e : numbers.entrySet()) if (all.containsKey(e.getKey())) used.add(e.getValue());
		int n = 1;
		while (used.contains(n)) n++;
		numbers.put(id, n);
		m_77762_();
		return n;
	}

	public String name(int id) { return names.getOrDefault(id, ""); }

	public void rename(int id, String name) {
		// Trimmed and cut to 32 characters; a blank name removes the entry. The id is not checked
		// against live pastures.
		String n = name.strip();
		if (n.length() > 32) n = n.substring(0, 32);
		if (n.isEmpty()) names.remove(id); else names.put(id, n);
		m_77762_();
	}

	public void delete(int id) {
		// Resolves through joined, so deleting by an absorbed id deletes the survivor; mobs tied
		// to it lose their tie in onTick.
		Enclosure e = get(id);
		if (e == null) return;
		all.remove(e.id());
		names.remove(e.id());
		numbers.remove(e.id());
		m_77762_();
	}

	/**
	 * Columns are removed from every pasture, and one pasture may be left in disconnected pieces
	 * under a single id; pastures left empty are dropped.
	 */
	public void erase(Collection<Long> cols) {
		java.util.List<Integer> empty = new java.util.ArrayList<>();
		for (Enclosure e : all.values()) {
			for (long c : cols) e.ground().remove(c);
			if (e.ground().isEmpty()) empty.add(e.id());
		}
		for (int id : empty) { all.remove(id); numbers.remove(id); }
		m_77762_();
	}

	// Ties are saved on the entity.
	private static final String TIED = "terrariums:enclosure";

	public static int tiedTo(Entity e) {
		return e.getPersistentData().m_128451_(TIED);
	}

	public static void tie(Entity e, int id) {
		// Any id of 0 or less removes the tag instead of storing it.
		if (id <= 0) e.getPersistentData().m_128473_(TIED);
		else e.getPersistentData().m_128405_(TIED, id);
	}

	// Every tick, a tied mob that is not riding or leashed is kept inside its pasture.
	@SubscribeEvent
	public static void onTick(LivingEvent.LivingTickEvent event) {
		Entity entity = event.getEntity();
		if (entity.m_9236_().f_46443_ || !(entity instanceof net.minecraft.world.entity.Mob mob)
				|| mob.m_20159_() || mob.m_21523_()) return;
		int id = tiedTo(mob);
		if (id <= 0) return;
		Enclosure e = Enclosures.get((ServerLevel) mob.m_9236_()).get(id);
		// The pasture is gone: drop the tie.
		if (e == null) { tie(mob, 0); return; }
		// Rewrites a tie that resolved through joined to the live id, so later ticks skip the
		// chain walk.
		if (e.id() != id) tie(mob, e.id());
		keep(mob, e);
	}

	// How many ticks in a row each mob has been trying to move out of its pasture.
	private static final Map<net.minecraft.world.entity.Mob, Integer> PRESSING = new WeakHashMap<>();

	/**
	 * until is compared with the level's game time.
	 */
	private record Detour(double x, double z, long until) {}
	// A cell inside the pasture to head for until the given game time.
	private static final Map<net.minecraft.world.entity.Mob, Detour> DETOURS = new WeakHashMap<>();

	// Before the move control runs: keeps a tied mob that is inside from heading outside.
	public static void beforeMove(net.minecraft.world.entity.Mob mob) {
		if (mob.m_9236_().f_46443_ || mob.m_20159_() || mob.m_21523_()) return;
		int id = tiedTo(mob);
		if (id <= 0) return;
		Enclosure e = Enclosures.get((ServerLevel) mob.m_9236_()).get(id);
		// Only acts while the mob is inside; a mob already outside is handled by keep.
		if (e == null || !e.contains(mob.m_20185_(), mob.m_20189_())) return;
		var move = mob.m_21566_();
		net.minecraft.core.BlockPos target = mob.m_21573_().m_26567_();
		// Off when either the wanted position or the path's target lies outside.
		boolean off = move.m_24995_() && !e.contains(move.m_25000_(), move.m_25002_())
				|| target != null && !mob.m_21573_().m_26571_()
						&& !e.contains(target.m_123341_() + 0.5, target.m_123343_() + 0.5);
		if (!off) {
			// The count resets only on ticks with a wanted move or an unfinished path, so idle
			// ticks neither raise nor clear it.
			if (move.m_24995_() || !mob.m_21573_().m_26571_()) PRESSING.remove(mob);
			return;
		}
		long now = mob.m_9236_().m_46467_();
		// Kept pushing outward for more than 10 ticks: drop its movement goals and path,
		// and give it a detour inside.
		if (PRESSING.merge(mob, 1, Integer::sum) > 10) {
			// Removing the entry makes the next count start again from 1.
			PRESSING.remove(mob);
			mob.f_21345_.m_148105_().stream()
					.filter(g -> g.m_7620_() && g.m_7684_().contains(Goal.Flag.MOVE))
					.toList().forEach(net.minecraft.world.entity.ai.goal.WrappedGoal::m_8041_);
			mob.m_21573_().m_26573_();
			// Sample a few columns and take the farthest of them.
			long[] cols = e.ground().keySet().toLongArray();
			long pick = cols[mob.m_217043_().m_188503_(cols.length)];
			for (int tries = 0; tries < 6; tries++) {
				long c = cols[mob.m_217043_().m_188503_(cols.length)];
				double dx = colX(c) + 0.5 - mob.m_20185_(), dz = colZ(c) + 0.5 - mob.m_20189_();
				double px = colX(pick) + 0.5 - mob.m_20185_(), pz = colZ(pick) + 0.5 - mob.m_20189_();
				if (dx * dx + dz * dz > px * px + pz * pz) pick = c;
			}
			// The detour lasts 60 ticks.
			DETOURS.put(mob, new Detour(colX(pick) + 0.5, colZ(pick) + 0.5, now + 60));
		}
		// Only the wanted position is rewritten; an outside path target only adds to the pressing
		// count.
		if (move.m_24995_() && !e.contains(move.m_25000_(), move.m_25002_())) {
			Detour d = DETOURS.get(mob);
			// An expired detour, or one whose column has since been erased, falls back to the
			// nearest inside column.
			if (d != null && d.until() > now && e.contains(d.x(), d.z())) {
				move.m_6849_(d.x(), move.m_25001_(), d.z(), move.m_24999_());
			} else {
				// Pull the wanted position back to the nearest column inside.
				double[] in = e.nearestInside(move.m_25000_(), move.m_25002_());
				move.m_6849_(in[0], move.m_25001_(), in[1], move.m_24999_());
			}
		}
	}

	// Stops a tied mob's motion out of its pasture, and brings it back if it is already out.
	static void keep(net.minecraft.world.entity.Mob mob, Enclosure e) {
		// Looks three ticks of velocity ahead on each axis. Example: at x = 9.5 with vx = 0.2 and
		// column 10 outside, 9.5 + 0.6 = 10.1 is outside, so vx becomes 0 while vz stays and the
		// mob slides along the edge.
		double x = mob.m_20185_(), z = mob.m_20189_();
		Vec3 v = mob.m_20184_();
		if (e.contains(x, z)) {
			// Only the axes actually leaving, so a wall can be walked along.
			double vx = v.f_82479_, vz = v.f_82481_;
			if (!e.contains(x + vx * 3, z)) vx = 0;
			if (!e.contains(x, z + vz * 3)) vz = 0;
			// Both single-axis moves stay in, but the diagonal leaves: an outer corner. Example:
			// vx = 0.1, vz = 0.2 zeroes vx.
			if (vx != 0 && vz != 0 && !e.contains(x + vx * 3, z + vz * 3)) {
				// A corner: keep only the stronger axis.
				if (Math.abs(vx) < Math.abs(vz)) vx = 0; else vz = 0;
			}
			// Velocity is written only when an axis was changed.
			if (vx != v.f_82479_ || vz != v.f_82481_) mob.m_20334_(vx, v.f_82480_, vz);
			return;
		}
		// Outside: the path is stopped, then a mob more than 3 blocks away is moved to the column
		// centre at its current height; a closer one is pushed toward it at 0.18 per tick, and the
		// 1.0E-4 floor avoids dividing by a near-zero distance.
		double[] in = e.nearestInside(x, z);
		double dx = in[0] - x, dz = in[1] - z, d = Math.sqrt(dx * dx + dz * dz);
		mob.m_21573_().m_26573_();
		if (d > 3) {
			// Far out: put it straight back.
			mob.m_7678_(in[0], mob.m_20186_(), in[1], mob.m_146908_(), mob.m_146909_());
		} else if (d > 1.0E-4) {
			mob.m_20334_(dx / d * 0.18, v.f_82480_, dz / d * 0.18);
		}
	}
	// Height to stand at in a column, searched from 6 above to 24 below a guessed height;
	// null where there is none.
	public static @Nullable Integer groundAt(Level level, int x, int z, int near) {
		BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
		// Scans top-down, so the highest qualifying block wins. Example: near = 64 checks y from
		// 70 down to 40. The result is the height of the space above the block.
		for (int y = near + 6; y >= near - 24; y--) {
			at.m_122178_(x, y, z);
			BlockState here = level.m_8055_(at);
			// Ground is a solid block or a fluid.
			if (here.m_60795_() || here.m_60812_(level, at).m_83281_() && here.m_60819_().m_76178_()) continue;
			// With open space above it.
			BlockState over = level.m_8055_(at.m_7494_());
			if (!over.m_60812_(level, at.m_7494_()).m_83281_()) continue;
			return y + 1;
		}
		return null;
	}

	// The bucket: spread over connected ground that steps at most one block, within reach
	// of the start column, up to limit columns.
	public static Map<Long, Integer> fill(Level level, int x0, int z0, int near, int limit, int reach) {
		// Breadth-first over the four side neighbours. Each neighbour's ground is searched near
		// its parent's height and rejected if it differs by more than one. reach bounds a square
		// around the start.
		Map<Long, Integer> out = new HashMap<>();
		Integer g0 = groundAt(level, x0, z0, near);
		if (g0 == null) return out;
		ArrayDeque<long[]> queue = new ArrayDeque<>();
		queue.add(new long[]{ x0, z0, g0 });
		out.put(col(x0, z0), g0);
		// limit is checked before a cell is expanded, so one expansion can still add up to four
		// more.
		while (!queue.isEmpty() && out.size() < limit) {
			long[] c = queue.poll();
			for (int[] d : new int[][]{ {1,0},{-1,0},{0,1},{0,-1} }) {
				int nx = (int) c[0] + d[0], nz = (int) c[1] + d[1];
				if (Math.abs(nx - x0) > reach || Math.abs(nz - z0) > reach || out.containsKey(col(nx, nz))) continue;
				Integer g = groundAt(level, nx, nz, (int) c[2]);
				if (g == null || Math.abs(g - (int) c[2]) > 1) continue;
				// Not over blocks taller than one block, such as fences and walls.
				BlockPos under = new BlockPos(nx, g - 1, nz);
				var shape = level.m_8055_(under).m_60812_(level, under);
				if (!shape.m_83281_() && shape.m_83297_(net.minecraft.core.Direction.Axis.Y) > 1) continue;
				out.put(col(nx, nz), g);
				queue.add(new long[]{ nx, nz, g });
			}
		}
		return out;
	}

	/**
	 * Starts from near's tag and adds, for each listed pasture, its name, number, nearby tied mobs
	 * and a count of loose animals inside. number may assign a number to a pasture that had none.
	 */
	static CompoundTag screen(ServerPlayer player) {
		CompoundTag data = near(player);
		data.m_128359_("Kind", "fence");
		ItemStack held = InvisibleFenceItem.held(player);
		// Brush and Mode are 0 when no fence item is held.
		data.m_128405_("Brush", held.m_41619_() ? 0 : InvisibleFenceItem.brush(held));
		data.m_128405_("Mode", held.m_41619_() ? 0 : InvisibleFenceItem.mode(held));
		Enclosures all = Enclosures.get(player.m_284548_());
		ListTag areas = data.m_128437_("All", 10);
		for (int i = 0; i < areas.size(); i++) {
			CompoundTag a = areas.m_128728_(i);
			int id = a.m_128451_("Id");
			a.m_128359_("Name", all.name(id));
			a.m_128405_("Number", all.number(id));
			Enclosure e = all.get(id);
			// Nearby mobs tied to it, and untied animals standing inside it.
			ListTag tied = new ListTag();
			int loose = 0;
			if (e != null) for (Mob m : player.m_284548_().m_45976_(Mob.class, player.m_20191_().m_82400_(96))) {
				if (Enclosures.tiedTo(m) == id) {
					CompoundTag t = new CompoundTag();
					t.m_128405_("Id", m.m_19879_());
					t.m_128359_("Name", m.m_5446_().getString());
					// The mob's block column, packed with col.
					t.m_128356_("At", col(m.m_146903_(), m.m_146907_()));
					tied.add(t);
				} else if (Enclosures.tiedTo(m) <= 0 && Keepers.animal(m) && e.contains(m.m_20185_(), m.m_20189_())) loose++;
			}
			a.m_128365_("Tied", tied);
			a.m_128405_("Loose", loose);
		}
		return data;
	}

	/**
	 * Dispatches on Op; after any op, including an unknown one, the screen is reopened with fresh
	 * data.
	 */
	static void edit(ServerPlayer player, CompoundTag data) {
		ServerLevel level = player.m_284548_();
		Enclosures all = Enclosures.get(level);
		switch (data.m_128461_("Op")) {
			case "paint", "erase" -> {
				Map<Long, Integer> cells = new HashMap<>();
				for (long c : data.m_128467_("Cols")) {
					// Columns more than 64 blocks from the player on either axis are skipped, and
					// at most 1024 cells are taken.
					if (Math.abs(colX(c) - player.m_146903_()) > 64 || Math.abs(colZ(c) - player.m_146907_()) > 64) continue;
					Integer g = groundAt(level, colX(c), colZ(c), player.m_146904_());
					// Paint keeps only columns with ground near the player's height; erase keeps
					// every column, with a null height, since only the keys are used.
					if (g != null || data.m_128461_("Op").equals("erase")) cells.put(c, g);
					if (cells.size() >= 1024) break;
				}
				// Skipping an empty paint keeps paint from creating a pasture with no columns.
				if (data.m_128461_("Op").equals("paint")) { if (!cells.isEmpty()) all.paint(cells); }
				else all.erase(cells.keySet());
			}
			case "name" -> all.rename(data.m_128451_("Id"), data.m_128461_("Name"));
			case "delete" -> all.delete(data.m_128451_("Id"));
			case "untie" -> {
				Entity e = level.m_6815_(data.m_128451_("Entity"));
				if (e != null && e.m_20280_(player) < 16384) tie(e, 0);
			}
			case "tieall" -> {
				// Resolves through joined, so the ties use the live id.
				Enclosure e = all.get(data.m_128451_("Id"));
				if (e != null) for (Mob m : level.m_45976_(Mob.class, player.m_20191_().m_82400_(96))) {
					// Only animals inside that are not tied yet.
					if (Enclosures.tiedTo(m) <= 0 && Keepers.animal(m) && e.contains(m.m_20185_(), m.m_20189_())) {
						tie(m, e.id());
						InvisibleFenceItem.collar(level, m);
					}
				}
			}
			case "settings" -> {
				ItemStack held = InvisibleFenceItem.held(player);
				// Settings are stored only while the item is held.
				if (!held.m_41619_()) InvisibleFenceItem.settings(held, data.m_128451_("Brush"), data.m_128451_("Mode"));
			}
		}
		Keepers.open(player, screen(player));
	}

	// Pastures with a column within 128 blocks of the player, and the ids of tied mobs
	// within 64.
	static CompoundTag near(ServerPlayer player) {
		CompoundTag data = new CompoundTag();
		data.m_128359_("Kind", "enclosures");
		ListTag list = new ListTag();
		int px = player.m_146903_(), pz = player.m_146907_();
		for (Enclosure e : Enclosures.get(player.m_284548_()).all()) {
			boolean inRange = false;
			// A pasture counts as near as soon as one column falls in the 128-block square.
			for (long c : e.ground().keySet()) {
				if (Math.abs(colX(c) - px) <= 128 && Math.abs(colZ(c) - pz) <= 128) { inRange = true; break; }
			}
			if (inRange) list.add(e.save());
		}
		data.m_128365_("All", list);
		java.util.List<Integer> tied = new java.util.ArrayList<>();
		// Tied lists the entity ids of every tied mob in range, whatever pasture each is tied to.
		for (Mob m : player.m_284548_().m_6443_(Mob.class, player.m_20191_().m_82400_(64),
				m -> Enclosures.tiedTo(m) > 0)) tied.add(m.m_19879_());
		data.m_128408_("Tied", tied);
		return data;
	}
}
