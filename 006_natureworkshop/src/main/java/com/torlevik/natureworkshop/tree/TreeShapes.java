package com.torlevik.natureworkshop.tree;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2470;
import net.minecraft.class_2680;
import net.minecraft.class_2944;
import net.minecraft.class_2960;
import net.minecraft.class_2975;
import net.minecraft.class_3031;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_4625;
import net.minecraft.class_4780;
import net.minecraft.class_4781;
import net.minecraft.class_5819;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Grows tree configured features on a {@linkplain CaptureWorld capture level},
 * turns the captured shapes and plants them at a sapling.
 */
public final class TreeShapes {

    static final int MAX_BLOCKS = 32768; // one payload's / one reply's worth

    private TreeShapes() {
    }

    /** One tree shape: block placements relative to the base. */
    public record Shape(List<class_2338> offsets, List<class_2680> states) {
        boolean isEmpty() {
            return this.offsets.isEmpty();
        }
    }

    /**
     * Whether a feature grows a tree: the known tree feature types, or any
     * feature whose class name mentions a tree (but not a fallen or street one).
     */
    static boolean isTree(class_3031<?> feature) {
        if (feature instanceof class_2944
                || feature instanceof class_4625
                || feature instanceof class_4781) {
            return true;
        }
        String name = feature.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        return name.contains("tree")
                && !name.contains("fallen")
                && !name.contains("street");
    }

    /**
     * Grows a tree configured feature on a virtual level and captures its
     * shape, or null when the id is unknown or not a tree.
     */
    @Nullable
    public static Shape grow(class_3218 level, class_2960 id, long seed) {
        class_2378<class_2975<?, ?>> features =
                level.method_30349().method_30530(class_7924.field_41239);
        class_2975<?, ?> feature = features.method_10223(id);
        if (feature == null || !isTree(feature.comp_332())) {
            return null;
        }

        class_2338 base = new class_2338(0, Math.max(level.method_31607() + 8, 70), 0);
        CaptureWorld world = CaptureWorld.at(level, base.method_10264(), groundFor(feature));
        // A tree run off its usual ground or context can throw.
        try {
            feature.method_12862(world.level(), level.method_14178().method_12129(),
                    class_5819.method_43049(seed), base);
        } catch (Throwable e) {
            // Keep whatever was placed before the throw.
        }

        List<class_2338> offsets = new ArrayList<>();
        List<class_2680> states = new ArrayList<>();
        for (Map.Entry<class_2338, class_2680> e : world.placed.entrySet()) {
            if (e.getValue().method_26215() || e.getKey().method_10264() < base.method_10264()) {
                continue; // never place below the sapling
            }
            if (offsets.size() >= MAX_BLOCKS) {
                break;
            }
            offsets.add(e.getKey().method_10059(base));
            states.add(e.getValue());
        }
        return new Shape(offsets, states);
    }

    /** The shape rotated about the base's y axis by {@code turn} quarter-turns. */
    public static Shape turned(Shape shape, int turn, boolean mega) {
        turn = Math.floorMod(turn, 4);
        if (turn == 0) {
            return shape;
        }
        class_2470 rotation = switch (turn) {
            case 1 -> class_2470.field_11463;
            case 2 -> class_2470.field_11464;
            default -> class_2470.field_11465;
        };
        List<class_2338> offsets = new ArrayList<>(shape.offsets.size());
        List<class_2680> states = new ArrayList<>(shape.states.size());
        for (int i = 0; i < shape.offsets.size(); i++) {
            class_2338 p = shape.offsets.get(i);
            // Each quarter-turn maps (x, z) to (-z, x); a mega tree is shifted
            // by one so its 2×2 grid maps onto itself.
            int x = p.method_10263();
            int z = p.method_10260();
            for (int k = 0; k < turn; k++) {
                int nx = (mega ? 1 : 0) - z;
                z = x;
                x = nx;
            }
            offsets.add(new class_2338(x, p.method_10264(), z));
            states.add(shape.states.get(i).method_26186(rotation));
        }
        return new Shape(offsets, states);
    }

    /** Huge fungi grow on their configured valid base block; grass for the rest. */
    private static class_2680 groundFor(class_2975<?, ?> feature) {
        if (feature.comp_333() instanceof class_4780 fungus) {
            return fungus.field_22435;
        }
        return class_2246.field_10219.method_9564();
    }

    /**
     * Per-block occupancy at a planting site: true where a block already
     * stands in the way (not air, not replaceable and outside the two ignored
     * tags), false where it does not, and false at the sapling cells (those
     * are about to be cleared).
     */
    public static boolean[] collisions(class_3218 level, Shape shape, class_2338 base,
                                      List<class_2338> saplings) {
        boolean[] out = new boolean[shape.offsets.size()];
        for (int i = 0; i < out.length; i++) {
            class_2338 at = base.method_10081(shape.offsets.get(i));
            class_2680 there = level.method_8320(at);
            if (!saplings.contains(at)) {
                out[i] = !there.method_26215() && !there.method_45474()
                        && !there.method_26164(class_3481.field_15503)
                        && !there.method_26164(class_3481.field_15462);
            }
        }
        return out;
    }

    /**
     * Plants the shape at the sapling base: clears the saplings, places every
     * block that is not blocked and lies inside the world's bounds. Returns
     * the number of blocks placed.
     */
    public static int plant(class_3218 level, class_2960 id, long seed, int turn,
                             SaplingTrees.Styles sapling) {
        Shape shape = grow(level, id, seed);
        if (shape == null || shape.isEmpty()) {
            return 0;
        }
        shape = turned(shape, turn, sapling.mega());
        class_2338 base = sapling.base();
        boolean[] blocked = TreeShapes.collisions(level, shape, base, sapling.saplings());
        // Clear the saplings first so the tree grows into their space.
        for (class_2338 p : sapling.saplings()) {
            level.method_8652(p, class_2246.field_10124.method_9564(), 18);
        }
        int set = 0;
        for (int i = 0; i < shape.offsets.size(); i++) {
            if (blocked[i]) {
                continue;
            }
            class_2338 at = base.method_10081(shape.offsets.get(i));
            if (level.method_24794(at) && level.method_8652(at, shape.states.get(i), 18)) {
                set++;
            }
        }
        return set;
    }

    /**
     * A human name from the path alone: drop the "tree"/"trees" words and
     * trailing generic tokens, then capitalize. Ids ending in "_bees" get a
     * ", bee nest" suffix, with the chance from the digits after "_bees_"
     * shown as a percentage when present.
     */
    public static String name(class_2960 id) {
        String path = id.method_12832();
        path = path.substring(path.lastIndexOf('/') + 1);
        Matcher bees = Pattern.compile("(.*)_bees(?:_(\\d+))?").matcher(path);
        if (bees.matches()) {
            String chance = bees.group(2);
            String pct = chance == null ? ""
                    : " " + new BigDecimal("0." + chance)
                            .movePointRight(2).stripTrailingZeros().toPlainString() + "%";
            return name(class_2960.method_60655(id.method_12836(), bees.group(1)))
                    + ", bee nest" + pct;
        }
        String[] words = Arrays.stream(path.split("_"))
                .filter(w -> !w.equals("tree") && !w.equals("trees"))
                .toArray(String[]::new);
        if (words.length == 0) {
            words = new String[] {"tree"};
        }
        // Generic tokens at the name's tail ("orange_tree_planted" → Orange,
        // "black_acacia_configured" → Black Acacia); always keep one word.
        int end = words.length;
        while (end > 1 && Set.of("tree", "planted", "feature",
                "configured", "grown").contains(words[end - 1])) {
            end--;
        }
        StringBuilder out = new StringBuilder();
        for (String w : Arrays.copyOf(words, end)) {
            if (w.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return out.toString();
    }
}
