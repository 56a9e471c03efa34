package com.torlevik.zoosigns;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Which of a mob's fields a sign should show, from their names and types alone.
 */

public final class TraitRules {
    private TraitRules() {
    }

    /**
     * Vanilla base classes whose data accessors are skipped when scanning without {@code everything}.
     */
    public static final Set<String> STATE_CLASSES = Set.of(
        "Entity", "LivingEntity", "Mob", "PathfinderMob", "AgeableMob",
        "Animal", "TamableAnimal", "ShoulderRidingEntity", "AbstractHorse",
        "AbstractChestedHorse", "AbstractFish", "AbstractSchoolingFish",
        "WaterAnimal", "AgeableWaterCreature", "Raider", "AbstractVillager",
        "AbstractIllager", "Monster", "AbstractGolem", "FlyingMob");

    /** Words that mark a look. */
    public static final Set<String> LOOK = Set.of(
        "VARIANT", "VARIATION", "TYPE", "SUBTYPE", "COLOR", "COLOUR", "SKIN", "PATTERN", "BREED",
        "TEXTURE", "SPECIES", "MORPH", "COAT", "MARK", "GENE", "STYLE", "LOOK", "APPEAR", "KIND",
        "FORM", "WOOL", "SHADE", "HUE", "TINT", "DYE", "COLLAR",
        "MODEL", "FUR", "FEATHER", "FIN", "TAIL", "SHELL", "SPOT", "STRIPE", "SIZE", "SCALE",
        "HORN", "MANE", "PLUMAGE", "SCALES");

    /** Words that mark behaviour or state. */
    public static final Set<String> STATE = Set.of(
        "FLY", "SIT", "ANGRY", "ANGER", "ATTACK", "SLEEP", "AGE", "OWNER", "TAME", "SADDLE", "CHEST",
        "BOOST", "CHARGE", "DANCE", "EAT", "JUMP", "AIR", "FUSE", "POSE", "STATE", "TARGET",
        "HEALTH", "COMMAND", "FLAG", "HOME", "POS", "LEASH", "LOVE", "SWIM", "DIVE", "SPRINT",
        "MOVE", "HUNGER", "THIRST", "SCARED", "PANIC", "CLIMB", "LAUNCH", "HURT", "DEAD", "SHOOT",
        "BEG", "ARMOR", "ARMOUR", "DAYS", "ALIVE", "BABY", "CHILD", "ADULT", "GROW", "BUCKET", "PERSIST",
        "TRUST", "PLAY", "ROLL", "STRAF", "HELD", "CARRY", "MOOD", "MOIST", "WET", "STAND", "RIDE",
        "OPEN", "DISPLAY", "NAME", "PET", "BRED", "MODE");

    /** A state that is never wanted on a sign, even next to a look word. */
    public static final Set<String> HARD_STATE = Set.of(
        "FRAME", "TICK", "TIMER", "TIME", "COUNTER", "COUNT", "ANIM", "PROGRESS",
        "COOLDOWN", "SPIN", "DELAY", "APRIL", "FOOLS", "PRANK", "JOKE", "SCARE");

    /** Words for worn gear; never shown as a look. */
    public static final Set<String> GARMENT = Set.of(
        "ARMOR", "ARMOUR", "CARPET", "SADDLE", "CHEST", "COLLAR", "DECOR", "BANNER", "HARNESS",
        "GEAR", "BAG", "EQUIP", "BLANKET", "CLOTH", "HAT", "SWEATER", "TRADER", "ITEM", "HELD",
        "BRIDLE", "REIN");

    /** Split on case and underscore: {@code TYPE}, {@code Type}, {@code type} are all one word. */
    public static List<String> words(String name) {
        List<String> out = new ArrayList<>();
        for (String part : name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").split("[_ ]")) {
            if (!part.isEmpty()) {
                out.add(part.toUpperCase(Locale.ROOT));
            }
        }
        return out;
    }

    /** True if any word starts with any of the given words. */
    public static boolean has(List<String> words, Set<String> contains) {
        for (String w : words) {
            for (String c : contains) {
                if (w.startsWith(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Words naming a size or scale. */
    public static final Set<String> AMOUNT = Set.of("SIZE", "SCALE");

    /**
     * The vanilla registry an object is a member of, or {@code null}.
     *
     * Taken from the object itself rather than the class it comes from.
     */
    public static Registry<Object> builtinRegistryOf(Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean || value instanceof String) {
            return null; // a primitive is not a registry holder
        }
        for (Registry<?> raw : BuiltInRegistries.f_257047_) {
            @SuppressWarnings("unchecked")
            Registry<Object> registry = (Registry<Object>) raw;
            ResourceLocation key = registry.m_7981_(value);
            if (key != null && registry.m_7745_(key) == value) {
                return registry;
            }
        }
        return null;
    }

    /** What a field is called, as {@link FieldNames} reports it. */
    public static String fieldName(Field field) {
        return Names.of(field);
    }

    /** Whether a field's name reads as a look. Absence of state is deliberately not enough. */
    public static boolean editableName(String name) {
        List<String> w = words(name);
        if (has(w, HARD_STATE) || has(w, GARMENT)) {
            return false;
        }
        // Without a look word, a word longer than four letters ending in "ING" reads as an activity.
        if (!has(w, LOOK) && w.stream().anyMatch(x -> x.length() > 4 && x.endsWith("ING"))) {
            return false;
        }
        // A name with a look word stays on even if it also has a state word.
        return !has(w, STATE) || has(w, LOOK);
    }

    /**
     * The same test for a save key, stricter: the key needs a look word.
     */
    public static boolean editableKey(String key) {
        List<String> w = words(key);
        return has(w, LOOK) && !has(w, HARD_STATE) && !has(w, GARMENT);
    }

    /** Whether the entity's data id belongs to a field whose name reads as a look. */
    public static boolean editable(Entity entity, int dataId) {
        Field f = accessorFields(entity.getClass(), false).get(dataId);
        return f != null && editableName(fieldName(f));
    }

    /**
     * Accessor fields by id, cached per class.
     */
    private static final Map<Class<?>, Map<Integer, Field>> OWN = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Map<Integer, Field>> EVERY = new ConcurrentHashMap<>();

    /**
     * A class's static accessor fields by id, walking up from the class itself; the nearest
     * declaration of an id wins.
     *
     * Unless {@code everything} is set, ids declared by vanilla {@link #STATE_CLASSES} are left out.
     */
    public static Map<Integer, Field> accessorFields(Class<?> type, boolean everything) {
        return (everything ? EVERY : OWN).computeIfAbsent(type, t -> scan(t, everything));
    }

    private static Map<Integer, Field> scan(Class<?> type, boolean everything) {
        Map<Integer, Field> out = new HashMap<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            boolean state = !everything && c.getName().startsWith("net.minecraft.")
                && STATE_CLASSES.contains(c.getSimpleName());
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || !EntityDataAccessor.class.isAssignableFrom(f.getType())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    EntityDataAccessor<?> accessor = (EntityDataAccessor<?>) f.get(null);
                    if (accessor == null) {
                        continue;
                    }
                    if (state) {
                        out.remove(accessor.m_135015_());
                    } else {
                        out.putIfAbsent(accessor.m_135015_(), f);
                    }
                } catch (ReflectiveOperationException | RuntimeException ex) {
                    // A field that will not open or read is skipped.
                }
            }
        }
        return out;
    }

}
