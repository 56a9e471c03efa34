package com.torlevik.natureworkshop.traiteditor;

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
 * What the trait editor may touch, decided from the names of an entity's synced-data
 * accessor fields rather than a per-species list.
 */
public final class TraitRules {
    private TraitRules() {}

    /** Vanilla entity-class names whose data is state. Excluded from the editor wholesale. */
    public static final Set<String> STATE_CLASSES = Set.of(
            "Entity", "LivingEntity", "Mob", "PathfinderMob", "AgeableMob", "Animal",
            "TamableAnimal", "ShoulderRidingEntity", "AbstractHorse", "AbstractChestedHorse",
            "AbstractFish", "AbstractSchoolingFish", "WaterAnimal", "AgeableWaterCreature",
            "Raider", "AbstractVillager", "AbstractIllager", "Monster", "AbstractGolem", "FlyingMob");

    // Word prefixes in a slot's name that mean look.
    public static final Set<String> LOOK = Set.of(
            "VARIANT", "VARIATION", "TYPE", "SUBTYPE", "COLOR", "COLOUR", "SKIN", "PATTERN",
            "BREED", "TEXTURE", "SPECIES", "MORPH", "COAT", "MARK", "GENE", "STYLE",
            "LOOK", "APPEAR", "KIND", "FORM", "WOOL", "SHADE", "HUE", "TINT", "DYE", "COLLAR",
            "MODEL", "FUR", "FEATHER", "FIN", "TAIL", "SHELL", "SPOT", "STRIPE", "SIZE", "SCALE", "HORN", "MANE", "PLUMAGE", "SCALES");

    // Word prefixes that mean state unless a look word also appears.
    public static final Set<String> STATE = Set.of(
            "FLY", "SIT", "ANGRY", "ANGER", "ATTACK", "SLEEP", "AGE", "OWNER", "TAME", "SADDLE",
            "CHEST", "BOOST", "CHARGE", "DANCE", "EAT", "JUMP", "AIR", "FUSE", "POSE", "STATE",
            "TARGET", "HEALTH", "COMMAND", "FLAG", "HOME", "POS", "LEASH", "LOVE", "SWIM",
            "DIVE", "SPRINT", "MOVE", "HUNGER", "THIRST", "SCARED", "PANIC", "CLIMB", "LAUNCH",
            "HURT", "DEAD", "SHOOT", "BEG", "ARMOR", "ARMOUR", "DAYS", "ALIVE", "BABY", "CHILD",
            "ADULT", "GROW", "BUCKET", "PERSIST", "TRUST", "PLAY", "ROLL", "STRAF", "HELD",
            "CARRY", "MOOD", "MOIST", "WET", "STAND", "RIDE", "OPEN", "DISPLAY", "NAME", "PET", "BRED", "MODE");

    // Hard-state word prefixes that rule a slot out even when a look word appears.
    public static final Set<String> HARD_STATE = Set.of(
            "FRAME", "TICK", "TIMER", "TIME", "COUNTER", "COUNT", "ANIM", "PROGRESS",
            "COOLDOWN", "SPIN", "DELAY", "APRIL", "FOOLS", "PRANK", "JOKE", "SCARE", "SOUND", "VOICE");

    // Garment and equipment word prefixes, which also rule a slot out.
    public static final Set<String> GARMENT = Set.of(
            "ARMOR", "ARMOUR", "CARPET", "SADDLE", "CHEST", "COLLAR", "DECOR", "BANNER",
            "HARNESS", "GEAR", "BAG", "EQUIP", "BLANKET", "CLOTH", "HAT", "SWEATER", "TRADER", "ITEM",
            "HELD", "BRIDLE", "REIN");

    /**
     * Splits a slot or key name into upper-case words, breaking on underscores, spaces and
     * camel-case boundaries.
     */
    public static List<String> words(String name) {
        List<String> out = new ArrayList<>();
        for (String p : name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").split("[_ ]"))
            if (!p.isEmpty()) out.add(p.toUpperCase(Locale.ROOT));
        return out;
    }

    /** Whether any word in the list starts with one of the set's entries. */
    public static boolean has(List<String> words, Set<String> set) {
        for (String w : words)
            for (String s : set) if (w.startsWith(s)) return true;
        return false;
    }

    /** Look words that name an amount rather than a choice. */
    public static final Set<String> AMOUNT = Set.of("SIZE", "SCALE");

    /**
     * The built-in registry holding {@code value}, resolved by the value itself; null for
     * null, numbers, booleans, strings and values in no built-in registry.
     */
    public static Registry<Object> builtinRegistryOf(Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean || value instanceof String) return null;
        for (Registry<?> reg : BuiltInRegistries.f_257047_) {
            @SuppressWarnings("unchecked") Registry<Object> typed =
                    (Registry<Object>) reg;
            ResourceLocation key = typed.m_7981_(value);
            // Only accept a registry whose key maps back to this very instance.
            if (key != null && typed.m_7745_(key) == value) return typed;
        }
        return null;
    }

    /** The name identifying a slot's accessor field. */
    public static String fieldName(Field field) {
        return FieldNames.of(field);
    }

    /**
     * Whether a slot with this field name is safe to offer: never hard state or garments,
     * never a bare "-ING" word without a look word, and state only when a look word also appears.
     */
    public static boolean editableName(String name) {
        List<String> w = words(name);
        if (has(w, HARD_STATE) || has(w, GARMENT)) return false;
        // A word ending in ING names an ongoing action unless a look word is present.
        if (!has(w, LOOK) && w.stream().anyMatch(s -> s.length() > 4 && s.endsWith("ING"))) return false;
        return !has(w, STATE) || has(w, LOOK);
    }

    /** Whether a saved-data key is editable: it must name a look and be neither hard state nor a garment. */
    public static boolean editableKey(String key) {
        List<String> w = words(key);
        return has(w, LOOK) && !has(w, HARD_STATE) && !has(w, GARMENT);
    }

    /**
     * Whether the synced-data slot {@code dataId} of {@code entity} is editable, judged by its
     * accessor field's name. Slots with no known field are not editable.
     */
    public static boolean editable(Entity entity, int dataId) {
        Field f = accessorFields(entity.getClass(), false).get(dataId);
        return f != null && editableName(fieldName(f));
    }

    private static final Map<Class<?>, Map<Integer, Field>> OWN =
            new ConcurrentHashMap<>();
    private static final Map<Class<?>, Map<Integer, Field>> EVERY =
            new ConcurrentHashMap<>();

    /**
     * Maps data ids to their accessor fields for {@code clazz}, cached per class. When a data
     * id is declared more than once, the field nearest {@code clazz} wins. Unless
     * {@code includeState} is set, ids declared by vanilla state classes are left out.
     */
    public static Map<Integer, Field> accessorFields(
            Class<?> clazz, boolean includeState) {
        return (includeState ? EVERY : OWN).computeIfAbsent(clazz, c -> scan(c, includeState));
    }

    private static Map<Integer, Field> scan(Class<?> clazz, boolean includeState) {
        Map<Integer, Field> out = new HashMap<>();
        for (Class<?> cur = clazz; cur != null && cur != Object.class; cur = cur.getSuperclass()) {
            boolean state = !includeState && cur.getName().startsWith("net.minecraft.")
                    && STATE_CLASSES.contains(cur.getSimpleName());
            for (Field f : cur.getDeclaredFields()) {
                if ((f.getModifiers() & Modifier.STATIC) == 0) continue;
                if (!EntityDataAccessor.class.isAssignableFrom(f.getType())) continue;
                try {
                    f.setAccessible(true);
                    EntityDataAccessor<?> acc = (EntityDataAccessor<?>) f.get(null);
                    if (acc == null) continue;
                    if (state) out.remove(acc.m_135015_());  // a state class's slot removes any subclass field for the id
                    else out.putIfAbsent(acc.m_135015_(), f);
                } catch (ReflectiveOperationException | RuntimeException skipInstance) {
                    // Fields that cannot be read are skipped.
                }
            }
        }
        return out;
    }
}
