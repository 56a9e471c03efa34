package com.torlevik.natureworkshop.traiteditor.client;

import com.torlevik.natureworkshop.traiteditor.TraitRules;

import java.util.List;

/**
 * Every name the editor shows for a step's choices: known mappings for vanilla traits, the colour and
 * gender rules they share, and decoding from texture filenames everywhere else.
 *
 * <p>One name per value, in value order.
 */
final class TraitNames {

    private TraitNames() {}

    /** Fixed variant names for vanilla traits, keyed by trait and part. */
    private static final java.util.Map<String, String[]> KNOWN = java.util.Map.of(
            "Horse.DATA_ID_TYPE_VARIANT#0",
            new String[]{"White", "Creamy", "Chestnut", "Brown", "Black", "Gray", "Dark Brown"},
            "Horse.DATA_ID_TYPE_VARIANT#1",
            new String[]{"None", "White", "White Field", "White Dots", "Black Dots"},
            "TropicalFish.DATA_ID_TYPE_VARIANT#0",
            new String[]{"Small", "Large"},
            "TropicalFish.DATA_ID_TYPE_VARIANT#1",
            new String[]{"Kob / Flopper", "Sunstreak / Stripey", "Snooper / Glitter", "Dasher / Blockfish",
                    "Brinely / Betty", "Spotty / Clayfish"});

    /** Number of known names for a key, or 0 if it has none. */
    static int knownSize(String var) {
        String[] k = var == null ? null : KNOWN.get(var);
        return k == null ? 0 : k.length;
    }

    /**
     * A display name for every value, in value order. Booleans, holders, strings and registry objects
     * are named directly; numbers from, in order: the known table, the values' own variant names, a
     * gender guess, a nested enum, a dye colour. Texture filenames fill what is left, then the label
     * plus the number. Repeated names get a count suffix.
     */
    static List<String> name(String var, List<Object> values, String value0, List<Class<?>> scanned, List<net.minecraft.resources.ResourceLocation> textures, String type, List<Object> enums) {
        int n = values.size();
        // Built by index so value order (and the per-value variant lookup below) can't get misaligned.
        String[] out = new String[n];
        String[] known = value0 == null ? null : KNOWN.get(value0);
        boolean numeric = !values.isEmpty()
                && values.stream().allMatch(v -> v instanceof Number || v instanceof net.minecraft.nbt.NumericTag);
        java.util.Map<Integer, String> enumNames = numeric && known == null ? enumNames(scanned, values, var) : java.util.Map.of();
        boolean colour = numeric && TraitRules.has(TraitRules.words(var), java.util.Set.of("COLOR", "COLOUR", "WOOL", "DYE", "TINT"))
                && values.stream().allMatch(v -> number(v) >= 0 && number(v) < 16);
        boolean gender = numeric && TraitRules.has(TraitRules.words(var), java.util.Set.of("GENDER", "SEX"));
        java.util.List<String> fromTextures = textureNames(textures, type);
        // Parallel to values: the name each variant object carries, or null when they don't name one each.
        java.util.List<String> fromVariants = variantNames(enums);
        for (int i = 0; i < n; i++) {
            Object v = values.get(i);
            String s = null;
            if (v instanceof Boolean b) s = b ? "Yes" : "No";
            else if (v instanceof net.minecraft.core.Holder<?> h)
                s = h.m_203543_().map(net.minecraft.resources.ResourceKey::m_135782_)
                        .map(net.minecraft.resources.ResourceLocation::m_135815_).map(TraitNames::pretty)
                        .orElse(null);
            else if (v instanceof String s2) s = s2.isEmpty() ? "None" : pretty(s2);
            else if (v instanceof net.minecraft.nbt.StringTag st) s = st.m_7916_().isEmpty() ? "None" : pretty(st.m_7916_());
            else if (numeric) {
                int idx = number(v);
                if (known != null && idx >= 0 && idx < known.length) s = known[idx];
                else if (fromVariants != null && fromVariants.get(i) != null) s = fromVariants.get(i);
                else if (gender && (idx == 0 || idx == 1)) s = idx == 0 ? "Male" : "Female";
                else if (enumNames.containsKey(idx)) s = enumNames.get(idx);
                else if (colour) s = pretty(net.minecraft.world.item.DyeColor.m_41053_(idx).m_41065_());
                else { String dye = dyeCode(idx); if (dye != null) s = dye; }
                // A remaining index stays null -> fromTextures or "name N".
            } else {
                // Objects of a built-in registry are named by their registry path.
                net.minecraft.core.Registry<Object> builtin = TraitRules.builtinRegistryOf(v);
                net.minecraft.resources.ResourceLocation key = builtin != null ? builtin.m_7981_(v) : null;
                if (key != null) s = pretty(key.m_135815_());
            }
            if ((s == null || s.isBlank()) && fromTextures != null) s = fromTextures.get(i);
            // A blank texture name reads as "None" rather than a numbered fallback.
            if (s != null && s.isBlank() && fromTextures != null) s = "None";
            if (s == null || s.isBlank()) s = var + " " + (numeric ? number(v) : i + 1);
            out[i] = s;
        }
        // Disambiguate repeats so no two rows read the same (values stay distinct underneath).
        java.util.Map<String, Integer> seen = new java.util.HashMap<>();
        for (int i = 0; i < n; i++) {
            int c = seen.merge(out[i], 1, Integer::sum);
            if (c > 1) out[i] = out[i] + " (" + c + ")";
        }
        return java.util.List.of(out);
    }

    /** Names decoded from texture filenames alone, or null when they don't name the values. */
    static List<String> forTextures(List<net.minecraft.resources.ResourceLocation> textures, String type) {
        return textureNames(textures, type);
    }

    /** The name each variant object carries (holder key, serialized name, enum name or built-in
     *  registry path), parallel to {@code values}; null when the list is missing, empty, holds a null,
     *  or the names aren't all distinct. Single entries may be null. */
    private static java.util.List<String> variantNames(java.util.List<Object> values) {
        if (values == null || values.isEmpty() || values.stream().anyMatch(java.util.Objects::isNull)) return null;
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Object value : values) {
            String name = null;
            if (value instanceof net.minecraft.core.Holder<?> holder)
                name = holder.m_203543_().map(k -> pretty(k.m_135782_().m_135815_())).orElse(null);
            else if (value instanceof net.minecraft.util.StringRepresentable sr) name = pretty(sr.m_7912_());
            else if (value instanceof Enum<?> e) name = pretty(e.name());
            else {
                net.minecraft.core.Registry<Object> builtin = TraitRules.builtinRegistryOf(value);
                net.minecraft.resources.ResourceLocation id = builtin != null ? builtin.m_7981_(value) : null;
                if (id != null) name = pretty(id.m_135815_());
            }
            out.add(name);
        }
        return new java.util.HashSet<>(out).size() == out.size() ? out : null;
    }

    /** Name of the dye whose colour int equals {@code raw}, or null. */
    private static String dyeCode(int raw) {
        for (net.minecraft.world.item.DyeColor d : net.minecraft.world.item.DyeColor.values())
            if (d.m_41070_() == raw) return pretty(d.m_41065_());
        return null;
    }

    /** A numeric value as an int, whether a boxed number or a numeric NBT tag. */
    static int number(Object o) {
        return o instanceof net.minecraft.nbt.NumericTag t ? t.m_7047_() : ((Number) o).intValue();
    }

    /**
     * Names for a numeric trait whose values map to enum constants. Only enums nested in the scanned
     * classes (or their superclasses) that share a word with the trait's name are considered; the one
     * covering the most values wins, ties going to the enum sized closest to the value set. It must
     * map at least two values and at least 70% of them, otherwise no names are returned.
     */
    private static java.util.Map<Integer, String> enumNames(List<Class<?>> scanned, List<Object> values, String var) {
        java.util.Set<String> words = new java.util.HashSet<>(TraitRules.words(var));
        java.util.Set<Integer> wanted = new java.util.HashSet<>();
        for (Object v : values) wanted.add(number(v));
        java.util.Map<Integer, String> best = java.util.Map.of();
        int bestMatch = 0, bestGap = Integer.MAX_VALUE;
        java.util.Set<Class<?>> seen = new java.util.HashSet<>();
        for (Class<?> classScanned : scanned) for (Class<?> c = classScanned; c != null && c != Object.class; c = c.getSuperclass())
            for (Class<?> inner : c.getDeclaredClasses()) {
                if (!inner.isEnum() || !seen.add(inner) || TraitRules.words(inner.getSimpleName()).stream().noneMatch(words::contains)) continue;
                java.util.Map<Integer, String> names = idsOf(inner);
                int match = 0;
                for (int id : wanted) if (names.containsKey(id)) match++;
                // On equal coverage, prefer the name set sized like the value set.
                int gap = Math.abs(names.size() - wanted.size());
                if (match > bestMatch || (match == bestMatch && match > 0 && gap < bestGap)) {
                    best = names; bestMatch = match; bestGap = gap;
                }
            }
        if (bestMatch < 2 || bestMatch * 10 < wanted.size() * 7) return java.util.Map.of();
        return best;
    }

    /** Map int id -> display name for an enum: its only non-static no-arg int method if there is
     *  exactly one, else ordinal; names pretty-printed (StringRepresentable names included). */
    private static java.util.Map<Integer, String> idsOf(Class<?> enumClass) {
        Object[] constants = enumClass.getEnumConstants();
        java.lang.reflect.Method getter = null;
        for (java.lang.reflect.Method m : enumClass.getDeclaredMethods()) {
            if (m.getParameterCount() != 0 || m.getReturnType() != int.class || java.lang.reflect.Modifier.isStatic(m.getModifiers())) continue;
            if (m.getName().equals("ordinal") || m.getName().equals("hashCode")) continue;
            if (getter != null) { getter = null; break; }
            getter = m;
        }
        java.util.Map<Integer, String> out = new java.util.HashMap<>();
        for (Object c : constants) {
            int id = ((Enum<?>) c).ordinal();
            if (getter != null) try { getter.setAccessible(true); id = (int) getter.invoke(c); } catch (Exception ignored) {}
            String name = c instanceof net.minecraft.util.StringRepresentable sr ? sr.m_7912_() : ((Enum<?>) c).name();
            out.putIfAbsent(id, pretty(name));
        }
        return out;
    }

    /** Names decoded from texture filenames, parallel to {@code textures}; null when the set is too
     *  degenerate to name the values. Overlay, dynamic, generated and composite textures get no name. */
    private static java.util.List<String> textureNames(java.util.List<net.minecraft.resources.ResourceLocation> textures, String type) {
        if (textures == null || textures.isEmpty()) return null;
        java.util.List<String> files = new java.util.ArrayList<>();
        for (net.minecraft.resources.ResourceLocation loc : textures) {
            if (loc == null) { files.add(null); continue; }
            String p = loc.m_135815_();
            files.add(p.substring(p.lastIndexOf('/') + 1).replace(".png", "").toLowerCase(java.util.Locale.ROOT));
        }
        // Strip the leading chunk shared by every name, but only when it's recognizably the mob's name.
        String prefix = null;
        for (String f : files) { if (f == null) continue; if (prefix == null) prefix = f; else { int i = 0; while (i < prefix.length() && i < f.length() && prefix.charAt(i) == f.charAt(i)) i++; prefix = prefix.substring(0, i); } }
        String p = type == null ? "" : type.toLowerCase(java.util.Locale.ROOT).replace("_", "");
        boolean stripPrefix = prefix != null && prefix.length() >= 3
                && p.contains(prefix.replaceAll("[_\\-]+$", ""));
        // Trailing numbers are kept only when dropping them would merge two files.
        java.util.Set<String> unnumbered = new java.util.HashSet<>();
        int count = 0;
        for (String f : files) {
            if (f == null) continue;
            count++;
            unnumbered.add(f.replaceAll("[_\\-]?\\d+$", ""));
        }
        boolean keepNumbers = unnumbered.size() < count;
        // Build the decoded names as word lists; the words they all share are stripped below.
        java.util.List<java.util.List<String>> toks = new java.util.ArrayList<>();
        java.util.Set<String> distinct = new java.util.HashSet<>();
        for (String f : files) {
            if (f == null) { toks.add(null); continue; }
            String body = f;
            if (stripPrefix && body.length() > prefix.length()) body = body.substring(prefix.length());
            if (!keepNumbers) body = body.replaceAll("[_\\-]?\\d+$", "");
            if (body.isEmpty()) body = f;
            distinct.add(body);
            java.util.List<String> parts = new java.util.ArrayList<>();
            for (String part : body.split("[_\\-.]")) if (!part.isEmpty()) parts.add(part.toLowerCase(java.util.Locale.ROOT));
            toks.add(parts);
        }
        // Only a near-one-to-one name set is a variant list.
        if (distinct.size() < 2) return null;
        long named = files.stream().filter(java.util.Objects::nonNull).count();
        if (distinct.size() * 5 < named * 3L) return null;
        java.util.Set<String> common = null;
        for (java.util.List<String> t : toks) { if (t == null) continue;
            if (common == null) common = new java.util.HashSet<>(t); else common.retainAll(t); }
        // Vocabulary for splitting fused names ("greenthing" -> green_thing); every single-word name in
        // the set joins it.
        java.util.Set<String> vocab = new java.util.HashSet<>(VOCABULARY);
        for (java.util.List<String> t : toks) if (t != null && t.size() == 1) vocab.add(t.get(0));
        java.util.List<String> result = new java.util.ArrayList<>();
        for (java.util.List<String> t : toks) {
            if (t == null) { result.add(null); continue; }
            java.util.List<String> kept = new java.util.ArrayList<>();
            for (String part : t) if (common == null || !common.contains(part)) kept.add(part);
            if (kept.isEmpty()) kept = t;
            String core = String.join("_", kept);
            if (core.contains("overlay") || core.contains("dynamic") || core.contains("generated") || core.contains("composite")) {
                result.add(null); continue;
            }
            if (kept.size() == 1) core = split(kept.get(0), vocab);
            result.add(pretty(core));
        }
        return result;
    }

    /** Common colour, pattern and creature words used to split a fused texture token like
     *  {@code greenthing} before {@code pretty}-ing. Unknown tokens pass through. */
    private static final java.util.Set<String> VOCABULARY = java.util.Set.of(
            "white", "black", "gray", "grey", "brown", "red", "orange", "yellow", "green", "blue", "purple",
            "pink", "cyan", "lime", "magenta", "silver", "gold", "golden", "light", "dark", "bright", "pale",
            "deep", "cream", "creamy", "chestnut", "tan", "sandy", "rusty", "ashen", "snowy", "spotted",
            "speckled", "speckles", "striped", "stripes", "pinto", "dappled", "mottled", "piebald", "patched", "banded", "brindle", "wild", "tame",
            "baby", "albino", "melanistic", "leucistic", "giant", "small", "large", "long", "short", "fluffy", "fairy",
            "ghost", "undead", "skeleton", "zombie", "unicorn", "pegasus", "nightmare", "bat", "zebra", "zorse", "donkey",
            "mule", "cow", "horse", "crystal", "crystaline", "metal", "diamond", "iron", "male", "female", "common", "rare",
            "royal", "spectacled", "polar", "panda", "sun", "cave", "blind", "desert", "forest", "jungle", "swamp", "arctic",
            "tundra", "savanna", "ocean", "reef", "river", "lake", "mountain", "frost", "fire", "ice", "snow");

    /** Splits {@code word} into two or more vocabulary words (each 2-16 letters, none the whole word),
     *  using the fewest pieces, joined by {@code _}; returns the word unchanged when no such tiling exists.
     *
     *  <p>Dynamic programming, fewest-words-wins: every piece must be a known word. */
    private static String split(String word, java.util.Set<String> vocab) {
        int n = word.length();
        final int UNREACHABLE = Integer.MAX_VALUE;
        int[] fewest = new int[n + 1];
        java.util.Arrays.fill(fewest, UNREACHABLE);
        int[] backlink = new int[n + 1];
        fewest[0] = 0;
        for (int end = 1; end <= n; end++) for (int start = Math.max(0, end - 16); start <= end - 2; start++) {
            if (fewest[start] == UNREACHABLE) continue;
            String part = word.substring(start, end);
            if (part.equals(word) || !vocab.contains(part)) continue;
            if (fewest[start] + 1 < fewest[end]) { fewest[end] = fewest[start] + 1; backlink[end] = start; }
        }
        if (fewest[n] == UNREACHABLE || fewest[n] < 2) return word;
        java.util.List<String> parts = new java.util.ArrayList<>();
        for (int end = n; end > 0; end = backlink[end]) parts.add(0, word.substring(backlink[end], end));
        return String.join("_", parts);
    }

    /** The name of the {@link net.minecraft.world.item.DyeColor} nearest a packed-RGB int, by squared
     *  channel distance weighted 3:4:2 for red, green and blue. */
    static String nearestDye(int rgb) {
        net.minecraft.world.item.DyeColor best = net.minecraft.world.item.DyeColor.WHITE;
        long bestD = Long.MAX_VALUE;
        for (net.minecraft.world.item.DyeColor dye : net.minecraft.world.item.DyeColor.values()) {
            int c = dye.m_41070_();
            long dr = ((c >> 16) & 0xFF) - ((rgb >> 16) & 0xFF);
            long dg = ((c >> 8) & 0xFF) - ((rgb >> 8) & 0xFF);
            long db = (c & 0xFF) - (rgb & 0xFF);
            long d = dr * dr * 3L + dg * dg * 4L + db * db * 2L;
            if (d < bestD) { bestD = d; best = dye; }
        }
        return pretty(best.m_41065_());
    }

    /** "moosebody" -> "Moosebody", "pale_vanilla" -> "Pale Vanilla". */
    static String pretty(String s) {
        // Drop a namespace ("minecraft:white") at the first colon.
        int colon = s.indexOf(':');
        s = s.substring(colon + 1);
        // ...and any directories before the last slash.
        s = s.substring(s.lastIndexOf('/') + 1);
        StringBuilder out = new StringBuilder();
        // camelCase is split like underscores, dashes and spaces; each word is capitalized.
        for (String part : s.replaceAll("([a-z0-9])([A-Z])", "$1_$2").split("[_\\- ]")) {
            if (part.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1).toLowerCase(java.util.Locale.ROOT));
        }
        return out.toString();
    }
}
