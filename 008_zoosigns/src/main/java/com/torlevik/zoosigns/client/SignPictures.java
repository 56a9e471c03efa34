package com.torlevik.zoosigns.client;

import com.torlevik.zoosigns.ExhibitSignBlockEntity;
import com.torlevik.zoosigns.ZooSigns;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/**
 * Cached mob pictures for sign rendering — rendered once, shown everywhere that needs one of the
 * same mob, turn, outline, and size. Requests are answered immediately and the actual renders happen
 * in small time-limited batches per tick. Pictures nobody has asked for in a while are released
 * along with their textures.
 */
public final class SignPictures {
    private SignPictures() {}

    /** The four outline colours for outline 0-3: off, near-white, near-black, and blue. */
    static final int[] OUTLINE = {0x00000000, 0xFFE8F4FA, 0xFF1A181E, 0xFF37AFD4};

    /** A queued picture request; {@code head} asks for a head close-up instead of the whole body. */
    private record Wanted(class_2487 mob, int turn, int outline, int size, boolean head) {}

    private static final class Picture {
        @Nullable final class_2960 id;
        int lastUsed;
        Picture(@Nullable class_2960 id) { this.id = id; }
    }

    private static final Map<String, Picture> MADE = new HashMap<>();
    private static final Map<String, Wanted> WANTED = new LinkedHashMap<>();
    private static int clock;
    private static int pictures;

    /**
     * The picture texture for this mob, turn, outline and size, or null while it is not made yet
     * (the request is then queued).
     */
    @Nullable
    public static class_2960 get(class_2487 mob, int turn, int outline, int size) {
        return get(mob, turn, outline, size, false);
    }

    /** The same, but a head close-up when {@code head}, cached apart from the body picture. */
    @Nullable
    public static class_2960 get(class_2487 mob, int turn, int outline, int size, boolean head) {
        if (mob == null || mob.method_10558("id").isEmpty()) return null;
        String key = mob.toString().hashCode() + "/" + mob.toString().length()
                + "/" + turn + "/" + outline + "/" + size + (head ? "/head" : "");
        Picture p = MADE.get(key);
        if (p != null) {
            p.lastUsed = clock;
            return p.id;
        }
        WANTED.putIfAbsent(key, new Wanted(mob.method_10553(), turn, outline, size, head));
        return null;
    }

    /** Renders queued pictures and releases unused ones; drops everything when no world is loaded. */
    static void tick() {
        clock++;
        var mc = class_310.method_1551();
        if (mc.field_1687 == null) {
            if (!MADE.isEmpty() || !WANTED.isEmpty()) forgetAll(mc);
            return;
        }
        // Render queued pictures for up to 10 ms per call.
        long start = System.nanoTime();
        Iterator<Map.Entry<String, Wanted>> batch = WANTED.entrySet().iterator();
        while (batch.hasNext() && System.nanoTime() - start < 10_000_000L) {
            var w = batch.next();
            batch.remove();
            var p = new Picture(make(mc, w.getValue()));
            p.lastUsed = clock;
            MADE.put(w.getKey(), p);
        }
        if (clock % 100 == 0) {
            MADE.entrySet().removeIf(e -> {
                // Pictures unused for 1200 ticks are released.
                if (clock - e.getValue().lastUsed < 1200) return false;
                if (e.getValue().id != null) mc.method_1531().method_4615(e.getValue().id);
                return true;
            });
        }
    }

    private static void forgetAll(class_310 mc) {
        for (var p : MADE.values()) {
            if (p.id != null) mc.method_1531().method_4615(p.id);
        }
        MADE.clear();
        WANTED.clear();
    }

    /** Render one framing of the mob, register it as a texture, and return its id; null if anything fails. */
    @Nullable
    private static class_2960 make(class_310 mc, Wanted w) {
        class_1011 image = null;
        try {
            if (!(class_1299.method_5892(w.mob, mc.field_1687)
                    .orElse(null) instanceof class_1309 mob)) return null;
            // Clear transient effects that would show in the picture.
            mob.field_6235 = 0;
            mob.field_6213 = 0;
            mob.method_20803(0);
            mob.method_32317(0);
            if (LookProbe.aquatic(mob)) LookProbe.submerge(mob);
            // A first unframed render measures the mob; the second render is framed from it.
            float yaw = ExhibitSignBlockEntity.TURNS[Math.floorMod(w.turn, ExhibitSignBlockEntity.TURNS.length)];
            class_1011 first = LookProbe.render(mob, LookProbe.Framing.NONE, yaw);
            if (first == null) return null;
            LookProbe.Framing shot = w.head()
                    ? headFraming(mob, first)
                    : LookProbe.Framing.of(first);
            first.close();
            image = LookProbe.render(mob, shot, yaw);
            if (image == null) return null;
            // Cut head pictures round before the outline, so the outline follows the circle.
            if (w.head()) round(image);
            if (w.size < 96) {
                class_1011 small = shrink(image, 96 / w.size);
                image.close();
                image = small;
            }
            outline(image, OUTLINE[Math.floorMod(w.outline, OUTLINE.length)], image.method_4307() >= 96 ? 2 : 1);
            var id = ZooSigns.id("exhibit_sign/picture_" + (pictures++));
            mc.method_1531().method_4616(id, new class_1043(image));
            return id;
        } catch (Throwable broken) { // any failure only skips this picture
            if (image != null) image.close();
            return null;
        }
    }

    /**
     * Framing for a head close-up: estimates the eye line from the mob's bounding box, measures the
     * head's width in the first render's pixels around it, and zooms in on it.
     */
    static LookProbe.Framing headFraming(class_1309 mob, class_1011 body) {
        int size = 96;
        float boxScale = size * 0.42f / Math.max(0.2f, Math.max(mob.method_17682(), mob.method_17681() * 1.2f));
        float humanHeight = mob.method_17682() * boxScale;
        float eyeLine = size / 2f + humanHeight / 2f - mob.method_5751() * boxScale;
        // Estimated head size from the bounding box.
        float reach = Math.max(0.25f, Math.min(1.2f, 0.55f * mob.method_17681() + 0.15f * mob.method_17682()))
                * boxScale;
        int topBand = Math.max(0, (int) (eyeLine - reach * 0.6f));
        int bottomBand = Math.min(size - 1, (int) (eyeLine + reach * 0.4f));
        // Horizontal extent of the visible pixels in the band around the eyes.
        int left = size, right = -1;
        for (int y = topBand; y <= bottomBand; y++) {
            for (int x = 0; x < size; x++) {
                if (body.method_4315(x, y) >>> 24 != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        float cx = right < 0 ? size / 2f : (left + right + 1) / 2f;
        float headPx = right < 0 ? reach : Math.max(reach * 0.6f, Math.min(reach * 1.3f, right - left + 1));
        float zoom = Math.max(1f, Math.min(8f, size * 0.82f / (headPx * 1.35f)));
        float cy = eyeLine + headPx * 0.08f;
        return new LookProbe.Framing(zoom, size / 2f - (cx - size / 2f) * zoom,
                size / 2f - (cy - size / 2f) * zoom);
    }

    /** Clears the pixels of a square picture outside a centred circle. */
    static void round(class_1011 image) {
        int n = image.method_4307();
        float c = (n - 1) / 2f, r = 0.48f * n;
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                float dx = x - c, dy = y - c;
                if (dx * dx + dy * dy > r * r) image.method_4305(x, y, 0);
            }
        }
    }

    /**
     * Downscales by a whole factor, averaging colour weighted by alpha; cells whose average alpha is
     * below 110 become transparent, the rest opaque.
     */
    private static class_1011 shrink(class_1011 big, int by) {
        int n = big.method_4307() / by;
        class_1011 small = new class_1011(n, n, true);
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                long r = 0, g = 0, b = 0, a = 0;
                for (int dy = 0; dy < by; dy++) {
                    for (int dx = 0; dx < by; dx++) {
                        int p = big.method_4315(x * by + dx, y * by + dy);
                        int sa = p >>> 24;
                        a += sa;
                        r += (long) (p & 0xFF) * sa;
                        g += (long) (p >> 8 & 0xFF) * sa;
                        b += (long) (p >> 16 & 0xFF) * sa;
                    }
                }
                int alpha = (int) (a / (by * by));
                if (alpha < 110 || a == 0) {
                    small.method_4305(x, y, 0);
                    continue;
                }
                small.method_4305(x, y, 0xFF000000 | (int) (b / a) << 16 | (int) (g / a) << 8 | (int) (r / a));
            }
        }
        return small;
    }

    /**
     * Clears pixels with alpha below 110, then paints the clear pixels within about {@code width} of
     * the remaining shape in the given colour (no outline when the colour is transparent).
     */
    static void outline(class_1011 image, int colour, int width) {
        int w = image.method_4307(), h = image.method_4323();
        boolean[] solid = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                solid[y * w + x] = image.method_4315(x, y) >>> 24 >= 110;
            }
        }
        // Drop the faint pixels; only the solid shape remains.
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (!solid[y * w + x]) image.method_4305(x, y, 0);
        if ((colour >>> 24) == 0) return; // transparent colour: no outline
        int reach = width * width + 1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (solid[y * w + x]) continue;
                boolean near = false;
                for (int dy = -width; dy <= width && !near; dy++)
                    for (int dx = -width; dx <= width && !near; dx++)
                        if (dx * dx + dy * dy <= reach && x + dx >= 0 && y + dy >= 0
                                && x + dx < w && y + dy < h && solid[(y + dy) * w + x + dx]) near = true;
                if (near) image.method_4305(x, y, colour);
            }
        }
    }
}
