package com.torlevik.natureworkshop.perch;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1314;
import net.minecraft.class_1321;
import net.minecraft.class_1335;
import net.minecraft.class_1352;
import net.minecraft.class_1407;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_7923;

/** Goal that sends a mob to a claimed {@link PerchSpots} spot and keeps it sitting there for a while. */
public class PerchGoal extends class_1352 {

	private static final Map<Class<?>, Method> FLYING = new ConcurrentHashMap<>();
	private static Field operation;

	private final class_1314 mob;
	private class_2338 perch;
	private int travelled;
	private int sitLeft;
	private int stuck;
	private int restUntil;
	private int rest = 30;
	private boolean sitting;
	private boolean over;
	private class_243 entry;
	private double best;

	public PerchGoal(class_1314 mob) {
		this.mob = mob;
		method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407));
	}

	@Override
	public boolean method_6264() {
		if (mob.method_5765() || mob.method_5782() || mob.method_60953() || mob.field_6235 > 0) return false;
		if (mob instanceof class_1321 tame && (tame.method_24345() || tame.method_6181()))
			return false;
		if (mob.field_6012 < restUntil || mob.method_59922().method_43048(method_38848(160)) != 0) return false;
		if (!PerchSpots.anyFor(mob.method_37908(), mob, false)) return false;
		perch = PerchSpots.claimNear(mob.method_37908(), mob, false);
		return perch != null;
	}

	@Override
	public boolean method_6266() {
		PerchSpots.Spot spot = perch == null ? null : PerchSpots.spot(mob.method_37908(), perch);
		if (spot == null || !spot.who().contains(class_7923.field_41177.method_10221(mob.method_5864()))) return false;
		if (mob.field_6235 > 0 || mob.method_60953() || mob.method_5765()) return false;
		if (PerchSpots.shooed(mob.method_37908(), perch)) return false;
		return sitting ? sitLeft > 0 : travelled < 500 && stuck < 140;
	}

	@Override
	public void method_6269() {
		travelled = 0;
		stuck = 0;
		sitting = false;
		over = false;
		best = Double.MAX_VALUE;
		flying(mob, true);
		entry = entry();
		mob.method_5942().method_6337(entry.field_1352, entry.field_1351, entry.field_1350, 1.0);
	}

	@Override
	public boolean method_38846() {
		return true;
	}

	@Override
	public void method_6268() {
		class_243 seat = seat();
		if (sitting) {
			sitLeft--;
			// The spot's current limits apply while sitting: a finite max caps the time left, an unlimited min keeps it seated.
			PerchSpots.Spot now = PerchSpots.spot(mob.method_37908(), perch);
			if (now != null && now.stayMax() < 99999) sitLeft = Math.min(sitLeft, now.stayMax() * 20);
			if (now != null && now.stayMin() >= 99999) sitLeft = Math.max(sitLeft, 20);
			hold(mob);
			if (mob.method_19538().method_1025(seat) > 0.02) mob.method_33574(seat);
			mob.method_18800(0.0, Math.min(0.0, mob.method_18798().field_1351), 0.0);
			if (mob.method_59922().method_43048(50) == 0)
				mob.method_5988().method_20248(seat.field_1352 + mob.method_59922().method_43059() * 4.0,
						seat.field_1351 + mob.method_59922().method_43059(), seat.field_1350 + mob.method_59922().method_43059() * 4.0);
			return;
		}
		travelled++;
		double far = mob.method_19538().method_1025(seat);
		if (far < 0.7 * 0.7 && over) {
			sitting = true;
			// Stay length in seconds from the spot, else 60 to 180; an unlimited max means up to 1200,
			// both unlimited sit indefinitely.
			PerchSpots.Spot spot = PerchSpots.spot(mob.method_37908(), perch);
			int min = spot == null ? 60 : spot.stayMin();
			int max = spot == null ? 180 : spot.stayMax();
			sitLeft = max >= 99999 && min >= 99999 ? Integer.MAX_VALUE
					: max >= 99999
					? 20 * (min + mob.method_59922().method_43048(Math.max(1, 1200 - min + 1)))
					: 20 * (min + mob.method_59922().method_43048(Math.max(1, max - min + 1)));
			rest = spot == null ? 30 : spot.rest();
			mob.method_5942().method_6340();
			flying(mob, false);
			hold(mob);
			mob.method_33574(seat);
			mob.method_18799(class_243.field_1353);
			return;
		}
		// Switch to aiming at the seat once the entry point is reached, and back if it drifts too far away.
		boolean was = over;
		if (!over && mob.method_19538().method_1025(entry) < 0.36) over = true;
		if (over && far > 6.25) over = false;
		if (was != over) best = Double.MAX_VALUE;
		class_243 aim = over ? seat : entry;
		// Close under the seat: steer outward and up to get round the block.
		double dx = mob.method_23317() - seat.field_1352;
		double dz = mob.method_23321() - seat.field_1350;
		double side = Math.sqrt(dx * dx + dz * dz);
		if (!over && mob.method_23318() < seat.field_1351 - 0.1 && side < 1.1) {
			if (side < 0.05) {
				dx = mob.method_59922().method_43059();
				dz = mob.method_59922().method_43059();
				side = Math.max(0.01, Math.sqrt(dx * dx + dz * dz));
			}
			aim = new class_243(seat.field_1352 + dx / side * 1.6, mob.method_23318() + 0.3, seat.field_1350 + dz / side * 1.6);
		}
		double left = mob.method_19538().method_1025(over ? seat : entry);
		if (left < best - 0.05) {
			best = left;
			stuck = 0;
		} else stuck++;
		// While a bird path to a distant entry is running, re-issue it only occasionally;
		// otherwise steer straight at the aim point.
		boolean pathed = mob.method_5942() instanceof class_1407
				&& !mob.method_5942().method_6357();
		if (mob.method_19538().method_1025(aim) < 9.0 || !pathed || aim != entry) {
			// Aim a touch above the seat once close.
			mob.method_5962().method_6239(aim.field_1352, aim.field_1351 + (over && far < 2.0 ? 0.05 : 0.0), aim.field_1350, 1.0);
			if (!pathed && mob.method_19538().method_1025(aim) >= 9.0 && travelled % 20 == 0)
				mob.method_5942().method_6337(aim.field_1352, aim.field_1351, aim.field_1350, 1.0);
		} else if (travelled % 40 == 0) {
			mob.method_5942().method_6337(entry.field_1352, entry.field_1351, entry.field_1350, 1.0);
		}
	}

	/** First collision-free approach point above or beside the seat, else the one straight above. */
	private class_243 entry() {
		class_243 seat = seat();
		class_243[] tries = {seat.method_1031(0.0, 1.1, 0.0), seat.method_1031(1.2, 0.5, 0.0),
				seat.method_1031(-1.2, 0.5, 0.0), seat.method_1031(0.0, 0.5, 1.2), seat.method_1031(0.0, 0.5, -1.2)};
		for (class_243 at : tries)
			if (mob.method_37908().method_8587(mob, mob.method_18377(mob.method_18376()).method_30757(at)))
				return at;
		return tries[0];
	}

	@Override
	public void method_6270() {
		if (perch != null) PerchSpots.release(mob.method_37908(), perch, mob.method_5667());
		mob.method_5942().method_6340();
		if (sitting) {
			flying(mob, true);
			restUntil = mob.field_6012 + 20 * rest
					+ mob.method_59922().method_43048(20 * Math.max(1, rest / 4) + 1);
			flyOff();
		} else restUntil = mob.field_6012 + 100;
		perch = null;
		sitting = false;
	}

	/** Lift off toward a random point a few blocks away from the seat. */
	private void flyOff() {
		if (perch == null) return;
		double angle = mob.method_59922().method_43058() * Math.PI * 2.0;
		double distance = 6.0 + mob.method_59922().method_43058() * 4.0;
		class_243 seat = seat();
		class_243 to = new class_243(seat.field_1352 + Math.cos(angle) * distance,
				seat.field_1351 + 1.5 + mob.method_59922().method_43058() * 2.0, seat.field_1350 + Math.sin(angle) * distance);
		mob.method_18799(mob.method_18798().method_1031(0.0, 0.25, 0.0));
		if (!mob.method_5942().method_6337(to.field_1352, to.field_1351, to.field_1350, 1.0))
			mob.method_5962().method_6239(to.field_1352, to.field_1351, to.field_1350, 1.0);
	}

	/** Sitting position just above the perch block. */
	private class_243 seat() {
		return new class_243(perch.method_10263() + 0.5, perch.method_10264() + 0.625, perch.method_10260() + 0.5);
	}

	/** Resets the move control's operation to its first state and keeps the mob grounded in place. */
	private static void hold(class_1314 mob) {
		try {
			if (operation == null) for (Field field : class_1335.class.getDeclaredFields())
				if (field.getType().isEnum() && field.getType().getDeclaringClass() == class_1335.class) {
					field.setAccessible(true);
					operation = field;
				}
			if (operation != null) operation.set(mob.method_5962(), operation.getType().getEnumConstants()[0]);
		} catch (ReflectiveOperationException | RuntimeException ignored) {}
		mob.method_5875(false);
		mob.method_24830(true);
	}

	/**
	 * Calls the mob class's public setFlying(boolean) if it has one; the lookup is cached per class.
	 */
	static void flying(class_1314 mob, boolean flying) {
		Method set = FLYING.computeIfAbsent(mob.getClass(), type -> {
			try {
				return type.getMethod("setFlying", boolean.class);
			} catch (NoSuchMethodException none) {
				return NONE;
			}
		});
		if (set == NONE) return;
		try {
			set.invoke(mob, flying);
		} catch (ReflectiveOperationException | RuntimeException ignored) {}
	}

	/** Whether the mob's class has a public setFlying(boolean). */
	static boolean saysFlying(class_1314 mob) {
		return FLYING.computeIfAbsent(mob.getClass(), type -> {
			try {
				return type.getMethod("setFlying", boolean.class);
			} catch (NoSuchMethodException none) {
				return NONE;
			}
		}) != NONE;
	}

	/** Marker cached for classes without setFlying. */
	private static final Method NONE;

	static {
		try {
			NONE = Object.class.getMethod("hashCode");
		} catch (NoSuchMethodException impossible) {
			throw new IllegalStateException(impossible);
		}
	}
}
