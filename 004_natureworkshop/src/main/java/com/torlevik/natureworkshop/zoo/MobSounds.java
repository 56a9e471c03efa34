package com.torlevik.natureworkshop.zoo;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Finds the sounds a mob makes and readable names for them.
 *
 * A live instance's own SoundEvent getters are found by scanning its class chain and called by reflection;
 * the result is joined with every registered or extra sound id named after the mob's type.
 */
public final class MobSounds {
    private MobSounds() {}

    private static final Map<Class<?>, List<Method>> GETTERS = new ConcurrentHashMap<>();

    public static List<ResourceLocation> of(LivingEntity mob, Collection<ResourceLocation> extra) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        for (Method m : getters(mob.getClass())) {
            // A getter may pick its sound at random, so each one is sampled several times.
            for (int i = 0; i < 6; i++) {
                SoundEvent sound = call(mob, m);
                if (sound != null && !shared(sound.m_11660_())) out.add(sound.m_11660_());
            }
        }
        out.addAll(named(EntityType.m_20613_(mob.m_6095_()), extra));
        return new ArrayList<>(out);
    }

    /** Sound-event ids named after a mob type, sorted by namespace:path. */
    public static List<ResourceLocation> named(ResourceLocation type, Collection<ResourceLocation> extra) {
        List<ResourceLocation> named = new ArrayList<>();
        for (ResourceLocation id : BuiltInRegistries.f_256894_.m_6566_()) {
            if (namedAfter(id, type)) named.add(id);
        }
        for (ResourceLocation id : extra) {
            if (namedAfter(id, type) && !named.contains(id)) named.add(id);
        }
        named.sort(ResourceLocation::compareTo);
        return named;
    }

    private static SoundEvent call(LivingEntity mob, Method m) {
        try {
            Object[] args = m.getParameterCount() == 0 ? new Object[0] : new Object[]{damage(mob)};
            Object r = m.invoke(mob, args);
            return r instanceof SoundEvent s ? s : null;
        } catch (Throwable ignored) {
            // A getter that fails is treated as having no sound.
            return null;
        }
    }

    private static DamageSource damage(LivingEntity mob) {
        return mob.m_9236_().m_269111_().m_269264_();
    }

    private static List<Method> getters(Class<?> type) {
        return GETTERS.computeIfAbsent(type, t -> {
            List<Method> found = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (Class<?> c = t; c != null && c != Entity.class && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (Modifier.isStatic(m.getModifiers()) || m.isSynthetic() || m.isBridge()) continue;
                    if (!SoundEvent.class.isAssignableFrom(m.getReturnType())) continue;
                    Class<?>[] p = m.getParameterTypes();
                    if (p.length > 1 || (p.length == 1 && p[0] != DamageSource.class)) continue;
                    if (!seen.add(m.getName() + p.length)) continue; // most-derived definition wins
                    try {
                        m.setAccessible(true);
                    } catch (RuntimeException closed) {
                        continue; // inaccessible methods are skipped
                    }
                    found.add(m);
                }
            }
            found.sort(Comparator.comparingInt(MobSounds::rank));
            return found;
        });
    }

    private static int rank(Method m) {
        return switch (m.getName()) {
            case "getAmbientSound", "m_7515_" -> 0;
            case "getHurtSound", "m_7975_" -> 1;
            case "getDeathSound", "m_5592_" -> 2;
            default -> 3;
        };
    }

    // Vanilla sound prefixes shared by many mobs rather than belonging to one.
    private static final String[] SHARED = {"entity.generic.", "entity.hostile.", "entity.player.", "block.", "item.",
            "ambient.", "music"};

    private static boolean shared(ResourceLocation id) {
        if (!id.m_135827_().equals("minecraft")) return false;
        for (String prefix : SHARED) if (id.m_135815_().startsWith(prefix)) return true;
        return false;
    }

    private static final Map<String, List<String>> MOBS = new ConcurrentHashMap<>();

    /**
     * Whether a sound id, in the mob type's namespace, is named after that mob type. For ids starting with
     * entity, entities, mob or mobs only the segment after that prefix counts, otherwise any segment does.
     * A segment that begins with the mob's name plus "_" does not count when it names a longer mob type of
     * the same namespace.
     */
    static boolean namedAfter(ResourceLocation sound, ResourceLocation type) {
        if (!sound.m_135827_().equals(type.m_135827_())) return false;
        String[] parts = sound.m_135815_().split("[./]");
        if (parts.length == 0) return false;
        // Sounds under these prefixes are never a mob's own.
        switch (parts[0]) {
            case "block", "blocks", "item", "items", "music", "music_disc", "ui", "ambient", "weather" -> {
                return false;
            }
            default -> {}
        }
        boolean entity = parts[0].equals("entity") || parts[0].equals("entities")
                || parts[0].equals("mob") || parts[0].equals("mobs");
        int from = entity ? 1 : 0;
        int to = entity ? Math.min(2, parts.length) : parts.length;
        for (int i = from; i < to; i++) if (names(parts[i], type)) return true;
        return false;
    }

    private static boolean names(String part, ResourceLocation type) {
        String mob = type.m_135815_();
        if (part.equals(mob)) return true;
        if (!part.startsWith(mob + "_")) return false;

        List<String> others = MOBS.computeIfAbsent(type.m_135827_(), ns -> {
            List<String> out = new ArrayList<>();
            for (ResourceLocation id : BuiltInRegistries.f_256780_.m_6566_()) {
                if (id.m_135827_().equals(ns)) out.add(id.m_135815_());
            }
            return out;
        });
        for (String other : others) {
            if (other.length() > mob.length() && other.startsWith(mob + "_")
                    && (part.equals(other) || part.startsWith(other + "_"))) return false;
        }
        return true;
    }

    /**
     * A readable name for a sound, built from the words of its id. The mob's own name is dropped at its
     * first appearance, along with filler words; "Call" is used when nothing is left.
     */
    public static String label(ResourceLocation sound, ResourceLocation type) {
        List<String> name = List.of(type.m_135815_().split("[._/\\-]"));
        List<String> words = new ArrayList<>(List.of(sound.m_135815_().split("[._/\\-]")));
        for (int i = 0; i + name.size() <= words.size(); i++) {
            if (words.subList(i, i + name.size()).equals(name)) {
                words.subList(i, i + name.size()).clear();
                break;
            }
        }
        words.removeIf(word -> word.isEmpty() || word.equals("entity") || word.equals("mob")
                || word.equals("sound") || word.equals("sounds") || word.equals(type.m_135827_()));
        if (words.isEmpty()) return "Call";

        StringBuilder out = new StringBuilder();
        for (String w : words) {
            if (out.length() > 0) out.append(' ');
            out.append(w.substring(0, 1).toUpperCase(Locale.ROOT)).append(w.substring(1));
        }
        return out.toString();
    }
}
