package com.torlevik.zoosigns.client;

import com.torlevik.zoosigns.TraitRules;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.DyeColor;

import org.jetbrains.annotations.Nullable;

/**
 * Turns a creature's trait values into readable names for the picker, so each entry can be chosen.
 */
final class TraitNames {

    private TraitNames() {}

    /**
     * Fixed names for values the game itself defines, keyed by creature, field and part.
     */
    private static final Map<String, String[]> KNOWN = Map.of(
        "Horse.DATA_ID_TYPE_VARIANT#0",
            new String[] {"White", "Creamy", "Chestnut", "Brown", "Black", "Gray", "Dark Brown"},
        "Horse.DATA_ID_TYPE_VARIANT#1",
            new String[] {"None", "White", "White Field", "White Dots", "Black Dots"},
        "TropicalFish.DATA_ID_TYPE_VARIANT#0", new String[] {"Small", "Large"},
        // Each pattern index names its small and its large form.
        "TropicalFish.DATA_ID_TYPE_VARIANT#1",
            new String[] {"Kob / Flopper", "Sunstreak / Stripey", "Snooper / Glitter", "Dasher / Blockfish",
                "Brinely / Betty", "Spotty / Clayfish"});

    static int knownSize(@Nullable String known) {
        String[] table = known == null ? null : KNOWN.get(known);
        return table == null ? 0 : table.length;
    }

    /** Names each value, preferring the creature's own word for it over a bare number. */
    static List<String> name(String label, List<Object> values, @Nullable String known,
                             List<Class<?>> owners, List<ResourceLocation> textures, String mobName, List<Object> variants) {
        int n = values.size();
        String[] out = new String[n];
        String[] table = known == null ? null : KNOWN.get(known);
        boolean numbers = !values.isEmpty() && values.stream()
            .allMatch(v -> v instanceof Number || v instanceof NumericTag);
        // Names from an enum nested in the creature's classes whose name shares a word with the label.
        Map<Integer, String> enums = numbers && table == null ? enumNames(owners, values, label) : Map.<Integer, String>of();
        // A dye index, when the label speaks of colour and every value lies in the dye range.
        boolean colour = numbers && TraitRules.has(TraitRules.words(label), Set.of("COLOR", "COLOUR", "WOOL", "DYE", "TINT"))
            && values.stream().allMatch(v -> number(v) >= 0 && number(v) < 16);
        // 0 and 1 read as male and female when the label speaks of gender.
        boolean gender = numbers && TraitRules.has(TraitRules.words(label), Set.of("GENDER", "SEX"));
        // Names from the texture each value wears, if they tell the values apart.
        List<String> fromTextures = textureNames(textures, mobName);
        // Names from the creature's variant objects, if they tell the values apart.
        List<String> fromVariants = variantNames(variants);
        for (int i = 0; i < n; i++) {
            Object v = values.get(i);
            String name = null;
            if (v instanceof Boolean b) {
                name = b ? "Yes" : "No";
            } else if (v instanceof Holder<?> h) {
                name = h.m_203543_().map(k -> pretty(k.m_135782_().m_135815_())).orElse(null);
            } else if (v instanceof String s) {
                name = s.isEmpty() ? "None" : pretty(s);
            } else if (v instanceof StringTag st) {
                name = st.m_7916_().isEmpty() ? "None" : pretty(st.m_7916_());
            } else if (numbers) {
                int id = number(v);
                if (table != null && id >= 0 && id < table.length) {
                    name = table[id];
                } else if (fromVariants != null && fromVariants.get(i) != null) {
                    name = fromVariants.get(i);
                } else if (gender && (id == 0 || id == 1)) {
                    name = id == 0 ? "Male" : "Female";
                } else if (enums.containsKey(id)) {
                    name = enums.get(id);
                } else if (colour) {
                    name = pretty(DyeColor.m_41053_(id).m_41065_());
                } else if (dyeCode(id) != null) {
                    name = dyeCode(id);
                }
            } else {
                Registry<Object> registry = TraitRules.builtinRegistryOf(v);
                ResourceLocation key = registry == null ? null : registry.m_7981_(v);
                if (key != null) {
                    name = pretty(key.m_135815_());
                }
            }
            if ((name == null || name.isBlank()) && fromTextures != null) {
                name = fromTextures.get(i);
            }
            if (name != null && name.isBlank() && fromTextures != null) {
                name = "None";
            }
            if (name == null || name.isBlank()) {
                name = label + " " + (numbers ? number(v) : i + 1);
            }
            out[i] = name;
        }
        // Repeated names get a count so each entry stays distinct.
        java.util.Map<String, Integer> seen = new java.util.HashMap<>();
        for (int i = 0; i < n; i++) {
            int count = seen.merge(out[i], 1, Integer::sum);
            if (count > 1) {
                out[i] = out[i] + " (" + count + ")";
            }
        }
        return List.of(out);
    }

    /** Names each texture by its file name. */
    static List<String> forTextures(List<ResourceLocation> textures, String mobName) {
        return textureNames(textures, mobName);
    }

    /**
     * Names each variant object; null unless every variant is present and the names are all different.
     */
    private static List<String> variantNames(List<Object> variants) {
        if (variants == null || variants.isEmpty() || variants.stream().anyMatch(Objects::isNull)) {
            return null;
        }
        List<String> out = new ArrayList<>();
        for (Object v : variants) {
            String name = null;
            if (v instanceof Holder<?> h) {
                name = h.m_203543_().map(k -> pretty(k.m_135782_().m_135815_())).orElse(null);
            } else if (v instanceof StringRepresentable sr) {
                name = pretty(sr.m_7912_());
            } else if (v instanceof Enum<?> e) {
                name = pretty(e.name());
            } else {
                Registry<Object> registry = TraitRules.builtinRegistryOf(v);
                ResourceLocation key = registry == null ? null : registry.m_7981_(v);
                if (key != null) {
                    name = pretty(key.m_135815_());
                }
            }
            out.add(name);
        }
        // Repeated names cannot tell the values apart.
        return new HashSet<>(out).size() == out.size() ? out : null;
    }

    /** The dye whose colour value equals a given number. */
    private static @Nullable String dyeCode(int code) {
        for (DyeColor dye : DyeColor.values()) {
            if (dye.m_41070_() == code) {
                return pretty(dye.m_41065_());
            }
        }
        return null;
    }

    static int number(Object v) {
        return v instanceof NumericTag t ? t.m_7047_() : ((Number) v).intValue();
    }

    /**
     * Names values by the constants of an enum nested in the owners' classes whose name shares a word with the label.
     */
    private static Map<Integer, String> enumNames(List<Class<?>> owners, List<Object> values, String label) {
        Set<String> labelWords = new HashSet<>(TraitRules.words(label));
        Set<Integer> wanted = new HashSet<>();
        for (Object v : values) {
            wanted.add(number(v));
        }
        Map<Integer, String> best = Map.of();
        int bestHits = 0;
        int bestGap = Integer.MAX_VALUE;
        Set<Class<?>> tried = new HashSet<>();
        for (Class<?> owner : owners) {
            for (Class<?> type = owner; type != null && type != Object.class; type = type.getSuperclass()) {
                for (Class<?> inner : type.getDeclaredClasses()) {
                    if (!inner.isEnum() || !tried.add(inner)) {
                        continue;
                    }
                    // Only enums whose name shares a word with the label.
                    if (!TraitRules.words(inner.getSimpleName()).stream().anyMatch(labelWords::contains)) {
                        continue;
                    }
                    Map<Integer, String> names = idsOf(inner);
                    int hits = 0;
                    for (int id : wanted) {
                        if (names.containsKey(id)) {
                            hits++;
                        }
                    }
                    // On a tie, the enum nearest in size to the seen values wins.
                    int gap = Math.abs(names.size() - wanted.size());
                    if (hits > bestHits || (hits == bestHits && hits > 0 && gap < bestGap)) {
                        best = names;
                        bestHits = hits;
                        bestGap = gap;
                    }
                }
            }
        }
        // Only an enum that covers at least two and most of the seen values is used.
        return (bestHits >= 2 && bestHits * 10 >= wanted.size() * 7) ? best : Map.of();
    }

    /** Each constant keyed by the single int accessor its enum declares, else by its ordinal. */
    private static Map<Integer, String> idsOf(Class<?> enumClass) {
        Object[] constants = enumClass.getEnumConstants();
        Method byId = null;
        for (Method m : enumClass.getDeclaredMethods()) {
            if (m.getParameterCount() == 0 && m.getReturnType() == int.class && !Modifier.isStatic(m.getModifiers())
                && !m.getName().equals("ordinal") && !m.getName().equals("hashCode")) {
                if (byId != null) {
                    byId = null;
                    break;
                }
                byId = m;
            }
        }
        Map<Integer, String> out = new HashMap<>();
        for (Object constant : constants) {
            int id = ((Enum<?>) constant).ordinal();
            if (byId != null) {
                try {
                    byId.setAccessible(true);
                    id = (int) byId.invoke(constant);
                } catch (Exception ignored) {
                }
            }
            String name = constant instanceof StringRepresentable sr
                ? sr.m_7912_() : ((Enum<?>) constant).name();
            out.putIfAbsent(id, pretty(name));
        }
        return out;
    }

    /**
     * Names each texture from its file name, or returns null when the file names do not tell the textures apart.
     */
    private static List<String> textureNames(List<ResourceLocation> textures, String mobName) {
        if (textures == null || textures.isEmpty()) {
            return null;
        }
        List<String> files = new ArrayList<>();
        for (ResourceLocation t : textures) {
            if (t == null) {
                files.add(null);
                continue;
            }
            String p = t.m_135815_();
            files.add(p.substring(p.lastIndexOf('/') + 1).replace(".png", "").toLowerCase(Locale.ROOT));
        }

        // The prefix all file names share.
        String commonPrefix = null;
        for (String f : files) {
            if (f == null) {
                continue;
            }
            if (commonPrefix == null) {
                commonPrefix = f;
                continue;
            }
            int k = 0;
            while (k < commonPrefix.length() && k < f.length() && commonPrefix.charAt(k) == f.charAt(k)) {
                k++;
            }
            commonPrefix = commonPrefix.substring(0, k);
        }
        // The prefix is stripped only when it is part of the mob's name.
        String mob = mobName == null ? "" : mobName.toLowerCase(Locale.ROOT).replace("_", "");
        boolean strip = commonPrefix != null && commonPrefix.length() >= 3
            && mob.contains(commonPrefix.replaceAll("[_\\-]+$", ""));

        // Trailing numbers are kept only when some files differ by nothing else.
        boolean keepNumbers;
        {
            java.util.Set<String> unnumbered = new java.util.HashSet<>();
            int have = 0;
            for (String f : files) {
                if (f == null) {
                    continue;
                }
                have++;
                unnumbered.add(f.replaceAll("[_\\-]?\\d+$", ""));
            }
            keepNumbers = unnumbered.size() < have;
        }

        List<List<String>> words = new ArrayList<>();
        java.util.Set<String> distinct = new java.util.HashSet<>();
        for (String f : files) {
            if (f == null) {
                words.add(null);
                continue;
            }
            String s = f;
            if (strip && s.length() > commonPrefix.length()) {
                s = s.substring(commonPrefix.length());
            }
            if (!keepNumbers) {
                s = s.replaceAll("[_\\-]?\\d+$", "");
            }
            if (s.isEmpty()) {
                s = f;
            }
            distinct.add(s);
            List<String> w = new ArrayList<>();
            for (String part : s.split("[_\\-.]")) {
                if (!part.isEmpty()) {
                    w.add(part.toLowerCase(Locale.ROOT));
                }
            }
            words.add(w);
        }
        // A single name for all of them is no list.
        if (distinct.size() < 2) {
            return null;
        }
        // Too few distinct names for the number of textures.
        long named = files.stream().filter(java.util.Objects::nonNull).count();
        if (distinct.size() * 5 < named * 3) {
            return null;
        }

        // Words every name shares tell nothing apart and are dropped.
        java.util.Set<String> common = null;
        for (List<String> w : words) {
            if (w == null) {
                continue;
            }
            if (common == null) {
                common = new java.util.HashSet<>(w);
            } else {
                common.retainAll(w);
            }
        }
        // Single-word names join the vocabulary used to split run-together words.
        java.util.Set<String> vocabulary = new java.util.HashSet<>(VOCABULARY);
        for (List<String> w : words) {
            if (w != null && w.size() == 1) {
                vocabulary.add(w.get(0));
            }
        }
        List<String> out = new ArrayList<>();
        for (List<String> w : words) {
            if (w == null) {
                out.add(null);
                continue;
            }
            List<String> kept = new ArrayList<>();
            for (String part : w) {
                if (common != null && common.contains(part)) {
                    continue;
                }
                kept.add(part);
            }
            if (kept.isEmpty()) {
                kept = w;
            }
            String name = String.join("_", kept);
            // Overlay and generated textures carry no name of their own.
            if (name.contains("overlay") || name.contains("dynamic") || name.contains("generated")
                || name.contains("composite")) {
                out.add(null);
                continue;
            }
            if (kept.size() == 1) {
                name = split(kept.get(0), vocabulary);
            }
            out.add(pretty(name));
        }
        return out;
    }

    /** Words used to split run-together file names. */
    private static final java.util.Set<String> VOCABULARY = java.util.Set.of(
        "white", "black", "gray", "grey", "brown", "red", "orange", "yellow", "green", "blue", "purple", "pink", "cyan",
        "lime", "magenta", "silver", "gold", "golden", "light", "dark", "bright", "pale", "deep", "cream", "creamy", "chestnut",
        "tan", "sandy", "rusty", "ashen", "snowy", "spotted", "speckled", "speckles", "striped", "stripes", "pinto",
        "dappled", "mottled", "piebald", "patched", "banded", "brindle", "wild", "tame", "baby", "albino", "melanistic",
        "leucistic", "giant", "small", "large", "long", "short", "fluffy", "fairy", "ghost", "undead", "skeleton", "zombie",
        "unicorn", "pegasus", "nightmare", "bat", "zebra", "zorse", "donkey", "mule", "cow", "horse", "crystal",
        "crystaline", "metal", "diamond", "iron", "male", "female", "common", "rare", "royal", "spectacled",
        "polar", "panda", "sun", "cave", "blind", "desert", "forest", "jungle", "swamp", "arctic", "tundra", "savanna",
        "ocean", "reef", "river", "lake", "mountain", "frost", "fire", "ice", "snow");

    /**
     * Splits a run-together word into the fewest vocabulary words, or leaves it whole.
     */
    private static String split(String s, java.util.Set<String> vocabulary) {
        int n = s.length();
        // Fewest parts ending at each position, and where the last part begins.
        int[] best = new int[n + 1];
        int[] cut = new int[n + 1];
        java.util.Arrays.fill(best, Integer.MAX_VALUE);
        best[0] = 0;
        for (int i = 1; i <= n; i++) {
            for (int j = Math.max(0, i - 16); j <= i - 2; j++) {
                if (best[j] == Integer.MAX_VALUE) {
                    continue;
                }
                String part = s.substring(j, i);
                if (part.equals(s) || !vocabulary.contains(part)) {
                    continue;
                }
                if (best[j] + 1 < best[i]) {
                    best[i] = best[j] + 1;
                    cut[i] = j;
                }
            }
        }
        if (best[n] == Integer.MAX_VALUE || best[n] < 2) {
            return s;
        }
        List<String> parts = new ArrayList<>();
        for (int i = n; i > 0; i = cut[i]) {
            parts.add(0, s.substring(cut[i], i));
        }
        return String.join("_", parts);
    }

    /** The dye whose colour is nearest a given colour, weighted green most, then red, then blue. */
    static String nearestDye(int rgb) {
        DyeColor best = DyeColor.WHITE;
        long bestD = Long.MAX_VALUE;
        for (DyeColor dye : DyeColor.values()) {
            int c = dye.m_41070_();
            long dr = ((c >> 16) & 0xFF) - ((rgb >> 16) & 0xFF);
            long dg = ((c >> 8) & 0xFF) - ((rgb >> 8) & 0xFF);
            long db = (c & 0xFF) - (rgb & 0xFF);
            long d = 3 * dr * dr + 4 * dg * dg + 2 * db * db;
            if (d < bestD) {
                bestD = d;
                best = dye;
            }
        }
        return pretty(best.m_41065_());
    }

    /**
     * Title-cases the last path part of an id, splitting it into words.
     */
    static String pretty(String raw) {
        raw = raw.substring(raw.indexOf(':') + 1);
        raw = raw.substring(raw.lastIndexOf('/') + 1);
        // camelCase, underscores, dashes and spaces all separate words.
        StringBuilder out = new StringBuilder();
        for (String part : raw.replaceAll("([a-z0-9])([A-Z])", "$1_$2").split("[_\\- ]")) {
            if (part.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(part.charAt(0)))
                .append(part.substring(1).toLowerCase(Locale.ROOT));
        }
        return out.toString();
    }
}
