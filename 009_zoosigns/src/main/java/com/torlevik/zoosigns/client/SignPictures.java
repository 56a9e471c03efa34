package com.torlevik.zoosigns.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.torlevik.zoosigns.ExhibitSignBlockEntity;
import com.torlevik.zoosigns.ZooSigns;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * Renders mobs to small textures for the exhibit sign. A request returns
 * null until tick() has made the picture; pictures unused for a while are
 * released again.
 */
public final class SignPictures {
    private SignPictures() {}

    /** A picture waiting to be made. */
    private record Wanted(CompoundTag mob, int turn, int outline, int size, boolean head) {}

    /** id is null for a mob that could not be drawn - the miss is cached too. */
    private static final class Picture {
        @Nullable final net.minecraft.resources.ResourceLocation id;
        int lastUsed;
        Picture(@Nullable net.minecraft.resources.ResourceLocation id) {
            this.id = id;
        }
    }

    private static final java.util.Map<String, Picture> MADE = new java.util.HashMap<>();
    private static final java.util.Map<String, Wanted> WANTED = new java.util.LinkedHashMap<>();
    private static int clock;
    private static int pictures;

    /** Outline colours; the first means no outline. */
    static final int[] OUTLINE = {0x00000000, 0xFFE8F4FA, 0xFF1A181E, 0xFF37AFD4};

    /** The picture for a mob at a viewing direction, or null until it is ready. */
    @Nullable
    public static net.minecraft.resources.ResourceLocation get(
            net.minecraft.nbt.CompoundTag mob, int turn, int outline, int size) {
        return get(mob, turn, outline, size, false);
    }

    /** As above, optionally cropped round to the head. */
    @Nullable
    public static net.minecraft.resources.ResourceLocation get(
            net.minecraft.nbt.CompoundTag mob, int turn, int outline, int size, boolean head) {
        if (mob == null || mob.m_128461_("id").isEmpty()) return null;
        // Every setting that changes the picture is part of the key.
        String key = mob.toString().hashCode() + "/" + mob.toString().length()
                + "/" + turn + "/" + outline + "/" + size + (head ? "/head" : "");
        Picture p = MADE.get(key);
        if (p != null) {
            p.lastUsed = clock;
            return p.id;
        }
        WANTED.putIfAbsent(key, new Wanted(mob.m_6426_(), turn, outline, size, head));
        return null;
    }

    /** Makes waiting pictures within a small time budget and releases the
     *  ones that have gone unused. */
    static void tick() {
        clock++;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            // Without a world there is nothing to render with; drop everything.
            if (!MADE.isEmpty() || !WANTED.isEmpty()) forgetAll(mc);
            return;
        }
        // Spend at most 10 ms per tick making pictures.
        long start = System.nanoTime();
        var it = WANTED.entrySet().iterator();
        while (it.hasNext() && System.nanoTime() - start < 10_000_000L) {
            var e = it.next();
            it.remove();
            Picture p = new Picture(make(mc, e.getValue()));
            p.lastUsed = clock;
            MADE.put(e.getKey(), p);
        }
        // Check occasionally - a picture unused for a minute has gone.
        if (clock % 100 == 0) {
            MADE.entrySet().removeIf(entry -> {
                if (clock - entry.getValue().lastUsed < 1200) return false;
                if (entry.getValue().id != null) {
                    mc.m_91097_().m_118513_(entry.getValue().id);
                }
                return true;
            });
        }
    }

    /** Drop every picture and release its texture. */
    private static void forgetAll(Minecraft mc) {
        for (Picture p : MADE.values()) {
            if (p.id != null) mc.m_91097_().m_118513_(p.id);
        }
        MADE.clear();
        WANTED.clear();
    }

    /** Renders one picture and registers it as a texture; null if the mob
     *  cannot be drawn. */
    @Nullable
    private static net.minecraft.resources.ResourceLocation make(
            Minecraft mc, Wanted w) {
        com.mojang.blaze3d.platform.NativeImage image = null;
        try {
            net.minecraft.world.entity.Entity made =
                    net.minecraft.world.entity.EntityType
                            .m_20642_(w.mob, mc.f_91073_).orElse(null);
            if (!(made instanceof net.minecraft.world.entity.LivingEntity mob)) return null;
            mob.f_20916_ = 0; mob.f_20919_ = 0; mob.m_7311_(0); mob.m_146917_(0);
            if (LookProbe.aquatic(mob)) LookProbe.submerge(mob);
            float yaw = ExhibitSignBlockEntity.TURNS[
                    Math.floorMod(w.turn, ExhibitSignBlockEntity.TURNS.length)];
            // Two passes: the first to find the framing, the second framed.
            var first = LookProbe.render(mob, LookProbe.Framing.NONE, yaw);
            if (first == null) return null;
            LookProbe.Framing framing = w.head()
                    ? headFraming(mob, first)
                    : LookProbe.Framing.of(first);
            first.close();
            image = LookProbe.render(mob, framing, yaw);
            if (image == null) return null;
            if (w.head()) round(image);
            // Shrink to the asked size.
            if (w.size < 96) {
                NativeImage small = shrink(image, 96 / w.size);
                image.close();
                image = small;
            }
            outline(image, OUTLINE[Math.floorMod(w.outline, OUTLINE.length)],
                    image.m_84982_() >= 96 ? 2 : 1);
            // A fresh id for every picture.
            net.minecraft.resources.ResourceLocation id =
                    ZooSigns.id("exhibit_sign/picture_" + pictures++);
            mc.m_91097_().m_118495_(id,
                    new DynamicTexture(image));
            return id;
        } catch (Throwable broken) {
            // A mob that fails to render just gets no picture.
            if (image != null) image.close();
            return null;
        }
    }

    /**
     * The head frame: centred on the head found around the eye row of the
     * first render, and zoomed so the head fills most of the picture.
     */
    static LookProbe.Framing headFraming(net.minecraft.world.entity.LivingEntity mob,
            com.mojang.blaze3d.platform.NativeImage first) {
        final int size = 96;
        // Estimated eye row and head size at the first render's scale.
        float extent = Math.max(mob.m_20206_(), mob.m_20205_() * 1.2f);
        float scale = size * 0.42f / Math.max(0.2f, extent);
        float eyeY = size / 2f + mob.m_20206_() * scale / 2f
                - mob.m_20192_() * scale;
        float head = Math.max(0.25f, Math.min(1.2f,
                0.55f * mob.m_20205_() + 0.15f * mob.m_20206_())) * scale;
        // The drawn width across the rows around the eye.
        int y0 = Math.max(0, (int) (eyeY - head * 0.6f));
        int y1 = Math.min(size - 1, (int) (eyeY + head * 0.4f));
        int minX = size, maxX = -1;
        for (int y = y0; y <= y1; y++) {
            for (int x = 0; x < size; x++) {
                if (first.m_84985_(x, y) >>> 24 != 0) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                }
            }
        }
        float cx = maxX < 0 ? size / 2f : (minX + maxX + 1) / 2f;
        if (maxX >= 0) {
            // Let the measured width correct the estimate, within limits.
            head = Math.max(head * 0.6f, Math.min(head * 1.3f, maxX - minX + 1));
        }
        float zoom = Math.max(1f, Math.min(8f, size * 0.82f / (head * 1.35f)));
        float cy = eyeY + head * 0.08f;

        return new LookProbe.Framing(zoom,
                size / 2f - (cx - size / 2f) * zoom,
                size / 2f - (cy - size / 2f) * zoom);
    }

    /** Clears everything outside a circle, so the head picture is round. */
    static void round(com.mojang.blaze3d.platform.NativeImage image) {
        int n = image.m_84982_();
        float centre = (n - 1) / 2f;
        float r = n * 0.48f;
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                float dx = x - centre, dy = y - centre;
                if (dx * dx + dy * dy > r * r) image.m_84988_(x, y, 0);
            }
        }
    }

    /** Shrink by a box average weighted by alpha; a box averaging under 110
     *  alpha becomes clear, the rest opaque. */
    private static com.mojang.blaze3d.platform.NativeImage shrink(
            com.mojang.blaze3d.platform.NativeImage big, int by) {
        int size = big.m_84982_() / by;
        com.mojang.blaze3d.platform.NativeImage out =
                new com.mojang.blaze3d.platform.NativeImage(size, size, true);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                long a = 0, r = 0, g = 0, b = 0;
                for (int dy = 0; dy < by; dy++) {
                    for (int dx = 0; dx < by; dx++) {
                        int p = big.m_84985_(x * by + dx, y * by + dy);
                        int pa = p >>> 24;
                        a += pa;
                        r += (p & 0xFF) * pa;
                        g += ((p >> 8) & 0xFF) * pa;
                        b += ((p >> 16) & 0xFF) * pa;
                    }
                }
                int n = by * by;
                int alpha = (int) (a / n);
                out.m_84988_(x, y, alpha < 110 || a == 0 ? 0 : 0xFF000000
                        | (int) (b / a) << 16 | (int) (g / a) << 8 | (int) (r / a));
            }
        }
        return out;
    }

    /** Clears every pixel under 110 alpha, then paints the clear pixels
     *  within `width` of the silhouette in the colour. A colour with no
     *  alpha only clears. */
    static void outline(com.mojang.blaze3d.platform.NativeImage image, int color, int width) {
        int w = image.m_84982_(), h = image.m_85084_();
        // A two-state copy of which pixels are picture. Scanning while
        // writing would chain once the ring grows past one pixel.
        boolean[] solid = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                solid[y * w + x] = image.m_84985_(x, y) >>> 24 >= 110;
            }
        }
        // Clear everything that is not solid.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (!solid[y * w + x]) image.m_84988_(x, y, 0);
            }
        }
        if (color >>> 24 == 0) return;
        int reach = width * width + 1;
        traverse(image, w, h, solid, color, reach, width);
    }

    private static void traverse(com.mojang.blaze3d.platform.NativeImage image, int w, int h, boolean[] solid, int color, int reach, int width) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (solid[y * w + x]) continue;
                boolean near = false;
                for (int dy = -width; dy <= width && !near; dy++) {
                    for (int dx = -width; dx <= width && !near; dx++) {
                        // A round reach rather than a square one.
                        if (dx * dx + dy * dy > reach) continue;
                        int nx = x + dx, ny = y + dy;
                        if (nx >= 0 && ny >= 0 && nx < w && ny < h
                                && solid[ny * w + nx]) near = true;
                    }
                }
                if (near) image.m_84988_(x, y, color & 0xFF00FF00 | (color & 0xFF) << 16 | (color >> 16) & 0xFF); // ARGB to ABGR
            }
        }
    }
}
