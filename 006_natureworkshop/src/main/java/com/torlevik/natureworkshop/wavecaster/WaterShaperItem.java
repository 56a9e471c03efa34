/*
 * Shapes water from settings stored on the item stack. A plain use ray-casts from the player's
 * view and, on the server, applies the stack's settings to every point the brush reaches, while a
 * sneaking use only opens the settings editor on the client. read and write keep the settings in a
 * "Shaper" compound inside the stack's custom data, and the tooltip reads them back to summarise
 * them. shape gets its points from reach, updates both the per-level ShapedWater map and the block
 * states, then sends every change from the stroke in one ShapedWaterNews batch.
 */
package com.torlevik.natureworkshop.wavecaster;

import com.torlevik.natureworkshop.trowel.LoweredBlock;
import com.torlevik.terrariums.Notices;
import com.torlevik.terrariums.block.GlassPanelBlock;
import com.torlevik.terrariums.world.ShapedWater;
import com.torlevik.terrariums.world.ShapedWaterNews;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_2404;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3486;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Shape water — aim at water or a puddle and right-click to apply the stored depth, wave look and speed
 * over the brush. Sneak-use opens the settings.
 */
public class WaterShaperItem extends class_1792 {

    /** Most points the whole-pool brush takes in one stroke. */
    public static final int POOL = 256;

    /**
     * What one use applies.
     *
     * @param depth   water pixels (1..16), or 0 for "leave the depth alone"
     * @param look    a {@link ShapedWater} look, or {@code -1} for "leave it alone"
     * @param brush   0..2 a square of that radius, 3 the whole connected pool
     * @param reset   take the shaping back out
     * @param speed   how fast the wave moves (an index into {@link ShapedWater#SPEEDS}), or {@code -1} for
     *                "leave it alone"
     */
    public record Settings(int depth, int look, int brush, boolean reset, int speed) {
        /**
         * Depth 0 and look and speed -1 all mean "keep what is there", brush 1 is a 3x3 square,
         * and reset is off; read returns this for any stack that has no "Shaper" compound.
         */
        public static final Settings DEFAULT = new Settings(0, -1, 1, false, -1);

        /**
         * Clamps every number so out-of-range saved data still gives usable values; for example
         * depth 20 becomes 16, brush -2 becomes 0, look 12 becomes 8, and speed is capped at the
         * last SPEEDS index.
         */
        public Settings {
            depth = Math.max(0, Math.min(16, depth));
            look = Math.max(-1, Math.min(8, look));
            speed = Math.max(-1, Math.min(ShapedWater.SPEEDS.length - 1, speed));
            brush = Math.max(0, Math.min(3, brush));
        }
    }

    public WaterShaperItem(class_1792.class_1793 properties) { super(properties); }

    // --- Persistence ------------------------------------------------------------------------------------

    public static Settings read(class_1799 stack) {
        // Uses an empty custom-data component when the stack has none, so the "Shaper" check below
        // handles both cases.
        class_2487 tag = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();

        // A stack that was never written keeps the defaults.
        if (!tag.method_10545("Shaper")) {
            return Settings.DEFAULT;
        }

        // Legacy "Depth" is scaled by 16/9 and rounded, so Depth 9 gives 16 px and Depth 4 gives
        // round(7.11) = 7 px.
        class_2487 s = tag.method_10562("Shaper");
        // Older stacks saved "Depth" instead of "DepthPx"; convert it to pixels.
        int depth = s.method_10545("DepthPx") ? s.method_10550("DepthPx") : Math.round(s.method_10550("Depth") * 16 / 9.0F);

        // Missing Look and Brush keys read as 0, because NBT getInt returns 0 for an absent key;
        // Speed is checked explicitly, so a missing speed stays -1 ("leave alone").
        return new Settings(depth, s.method_10550("Look"), s.method_10550("Brush"), s.method_10577("Reset"),
                s.method_10545("Speed") ? s.method_10550("Speed") : -1);
    }

    /**
     * A fresh compound replaces the whole "Shaper" entry, so a legacy "Depth" key is dropped and
     * later reads always find "DepthPx" and "Speed".
     */
    public static void write(class_1799 stack, Settings settings) {
        class_9279.method_57452(class_9334.field_49628, stack, tag -> {
            class_2487 s = new class_2487();
            s.method_10569("DepthPx", settings.depth());
            s.method_10569("Look", settings.look());
            s.method_10569("Brush", settings.brush());
            s.method_10556("Reset", settings.reset());
            s.method_10569("Speed", settings.speed());
            tag.method_10566("Shaper", s);
        });
    }

    // --- Use --------------------------------------------------------------------------------------------

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);

        // Sneaking opens the editor on the client only, and the result is sided so the client
        // reports success while the server does not.
        if (player.method_5715()) {
            if (level.field_9236) {
                ShaperEditing.open(hand);
            }
            return class_1271.method_29237(stack, level.field_9236);
        }

        // The ray-cast passes a fluid-handling mode, so the hit can land on the water surface
        // itself and not only on solid blocks.
        class_3965 hit = method_7872(level, player, class_3959.class_242.field_1347);

        // A miss or a non-shapeable block is refused on both sides, but only the server sends the
        // notice, so it appears once.
        if (hit.method_17783() != class_239.class_240.field_1332 || !shapeable(level, hit.method_17777())) {
            if (!level.field_9236) {
                Notices.tell(player, class_2561.method_43471("message.natureworkshop.shaper_aim"), true);
            }
            return class_1271.method_22430(stack);
        }

        // Shaping and the sound happen only on the server, and the client just returns the sided
        // result.
        if (level instanceof class_3218 server) {
            int done = shape(server, hit.method_17777(), read(stack));

            // The same count fills both message keys, so the "none" message is shown with 0.
            Notices.tell(player,
                    class_2561.method_43469(done > 0 ? "message.natureworkshop.shaper_done"
                            : "message.natureworkshop.shaper_none", done), true);

            if (done > 0) {
                // A null player makes the sound audible to everyone nearby, including the user.
                server.method_8396(null, hit.method_17777(), class_3417.field_14834, class_3419.field_15248, 0.5F, 1.4F);
            }
        }

        return class_1271.method_29237(stack, level.field_9236);
    }

    /** Water, or a lowered-block puddle. */
    private static boolean shapeable(class_1937 level, class_2338 pos) {
        // The water fluid tag also matches flowing and waterlogged states, while puddles are
        // recognised by their block state instead.
        return level.method_8316(pos).method_15767(class_3486.field_15517)
                || LoweredBlock.isPuddle(level.method_8320(pos));
    }

    /**
     * Shape everywhere the stroke reaches. Returns how many points changed.
     */
    public static int shape(class_3218 level, class_2338 at, Settings s) {
        // Each loop iteration records in changed the new look code for a point, or -1 when the
        // shaping was reset.
        ShapedWater map = ShapedWater.of(level);
        // Insertion order keeps the batch in the order the brush visited the points.
        Map<class_2338, Integer> changed = new LinkedHashMap<>();

        for (class_2338 pos : reach(level, at, s.brush())) {
            class_2680 state = level.method_8320(pos);

            // --- A puddle: its depth lives on the lowered block ------------------------------------------
            if (LoweredBlock.isPuddle(state)) {
                // Resetting a puddle drops its map entry and puts its DEPTH property back to 1.
                if (s.reset()) {
                    map.remove(pos);
                    level.method_8652(pos, state.method_11657(LoweredBlock.DEPTH, 1), 3);
                    changed.put(pos, -1);
                    continue;
                }

                // Unset look and speed keep the parts of the old code, and a point with no entry
                // decodes from 0. Puddle codes are always built with 0 pixels because the depth is
                // stored on the block.
                int was = map.has(pos) ? map.look(pos) : 0;
                int look = ShapedWater.code(s.look() >= 0 ? s.look() : ShapedWater.lookOf(was), 0,
                        s.speed() >= 0 ? s.speed() : ShapedWater.speedOf(was));
                map.set(pos, look);

                if (s.depth() > 0) {
                    // Puddle depth is kept between 1 and 15 even though settings allow 16, so 16
                    // px becomes 15.
                    int px = Math.max(1, Math.min(15, s.depth()));
                    level.method_8652(pos, state.method_11657(LoweredBlock.DEPTH, px), 3);
                }

                changed.put(pos, look);
                continue;
            }

            // A waterlogged glass panel keeps its own water depth.
            boolean panel = state.method_28498(GlassPanelBlock.WATER_DEPTH)
                    && state.method_11654(GlassPanelBlock.WATERLOGGED);

            // reach can admit other waterlogged blocks through the fluid tag, but only the water
            // block and waterlogged glass panels are changed here.
            if (!state.method_27852(class_2246.field_10382) && !panel) continue;

            if (s.reset()) {
                map.remove(pos);

                // A panel goes back to full depth, plain water back to a source.
                if (panel) {
                    // A reset panel goes back to WATER_DEPTH 8.
                    level.method_8652(pos, state.method_11657(GlassPanelBlock.WATER_DEPTH, 8), 3);
                } else {
                    level.method_8652(pos, class_2246.field_10382.method_9564(), 3);
                }
                changed.put(pos, -1);
                continue;
            }

            // Settings left unset keep what the point already had.
            int was = map.has(pos) ? map.look(pos) : 0;
            int lookNow = s.look() >= 0 ? s.look() : (map.has(pos) ? ShapedWater.lookOf(map.look(pos)) : 0);
            // An explicit depth wins, otherwise the stored pixels are kept, and 0 means no depth
            // is stored.
            int pixels = s.depth() > 0 ? s.depth() : (map.has(pos) ? ShapedWater.pixelsOf(map.look(pos)) : 0);
            // The look, pixels and speed are packed into one code, and that code is what the news
            // batch carries.
            int look = ShapedWater.code(lookNow, pixels, s.speed() >= 0 ? s.speed() : ShapedWater.speedOf(was));
            map.set(pos, look);

            // Pixels map onto a fluid level; with no pixels the current level stays.
            int depth = pixels > 0 ? Math.max(1, Math.min(8, Math.round(pixels * 9 / 16.0F))) : level.method_8316(pos).method_15761();

            // The depth from the line above maps pixels onto 1..8 as round(px*9/16): 16 px gives
            // 9, which is capped to 8, 7 px gives 4, and 1 px gives 1. With 0 pixels the fluid's
            // current level is used.
            if (panel) {
                level.method_8652(pos, state.method_11657(GlassPanelBlock.WATER_DEPTH, depth), 3);
            } else {
                // Plain water is rebuilt with LEVEL = 8 - depth, so a depth of 8 or more gives
                // level 0 (a source) and a depth of 4 gives level 4.
                level.method_8652(pos, class_2246.field_10382.method_9564()
                        .method_11657(class_2404.field_11278, depth >= 8 ? 0 : 8 - depth), 3);
            }
            changed.put(pos, look);
        }

        // One batch covers the whole stroke, and nothing is sent when no point changed.
        if (!changed.isEmpty()) {
            ShapedWaterNews.send(level, changed);
        }

        // Reset points count as changes too.
        return changed.size();
    }

    /** The points a stroke touches — a square for small brushes, a flood-fill for the biggest. */
    private static List<class_2338> reach(class_3218 level, class_2338 at, int brush) {
        List<class_2338> out = new ArrayList<>();

        // Brushes 0..2 test a square of side 2r+1 on the click's layer only, so brush 1 checks 9
        // points and keeps those that are shapeable.
        if (brush < 3) {
            int r = brush;

            for (int dz = -r; dz <= r; dz++) {
                for (int dx = -r; dx <= r; dx++) {
                    class_2338 pos = at.method_10069(dx, 0, dz);
                    if (shapeable(level, pos)) out.add(pos);
                }
            }

            return out;
        }

        // Whole-pool brush (3): flood-fill horizontally through shapeable points. Capped at POOL.
        Set<class_2338> seen = new HashSet<>();
        // Breadth-first fill, where seen holds both queued and rejected neighbours so each point
        // is tested once. The start point is not tested again here because the use already checked
        // it.
        ArrayDeque<class_2338> queue = new ArrayDeque<>();
        queue.add(at);
        seen.add(at);

        // The cap is checked before each poll, so at most POOL points come out and anything still
        // queued is dropped.
        while (!queue.isEmpty() && out.size() < POOL) {
            class_2338 pos = queue.poll();
            out.add(pos);

            // Only horizontal directions are followed, so the fill stays on one layer.
            for (class_2350 d : class_2350.class_2353.field_11062) {
                class_2338 n = pos.method_10093(d);

                if (seen.add(n) && shapeable(level, n)) {
                    queue.add(n);
                }
            }
        }

        return out;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 flag) {
        super.method_7851(stack, context, lines, flag);

        Settings s = read(stack);
        // Brush translation keys run 0..3, matching the clamped brush index.
        class_2561 brush = class_2561.method_43471("screen.natureworkshop.shaper_brush_" + s.brush());

        if (s.reset()) {
            lines.add(class_2561.method_43469("item.natureworkshop.wavecaster.reset", brush).method_27692(class_124.field_1075));
        } else {
            // Depth 0 is shown as "keep", and the look key takes the raw look value, so -1 gives a
            // "_-1" key.
            class_2561 depth = s.depth() == 0 ? class_2561.method_43471("screen.natureworkshop.shaper_keep")
                    : class_2561.method_43469("screen.natureworkshop.shaper_pixels", s.depth());
            lines.add(class_2561.method_43469("item.natureworkshop.wavecaster.summary",
                    depth, class_2561.method_43471("screen.natureworkshop.shaper_look_" + s.look()), brush).method_27692(class_124.field_1075));
        }

        lines.add(class_2561.method_43471("item.natureworkshop.wavecaster.hint").method_27692(class_124.field_1080));
    }
}
