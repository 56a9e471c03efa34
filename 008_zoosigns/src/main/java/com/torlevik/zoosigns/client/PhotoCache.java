package com.torlevik.zoosigns.client;

import com.torlevik.zoosigns.Photos;
import com.torlevik.zoosigns.ZooPackets;
import com.torlevik.zoosigns.ZooSigns;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/**
 * The client's photograph memory. Photos are asked of the server once per id; each displayed
 * {@code (photo, outline)} uploads once as a texture and is dropped after a minute of disuse.
 */
public final class PhotoCache {
    private PhotoCache() {}

    /** Uploaded photograph: texture id plus its pixel size. */
    public record Shown(class_2960 texture, int width, int height) {}

    private static final class Made {
        @Nullable
        final Shown shown;
        int lastUsed;

        Made(@Nullable Shown shown) {
            this.shown = shown;
        }
    }

    /** Photo id -> image bytes as delivered (empty = nothing to show). */
    private static final Map<String, byte[]> RAW = new HashMap<>();
    /** {@code id/outline} -> uploaded texture. */
    private static final Map<String, Made> MADE = new HashMap<>();
    /** Ids already asked for, so we ask once. */
    private static final Set<String> ASKED = new HashSet<>();
    private static int clock;
    private static int made;

    /**
     * The photo as a texture, or {@code null} while it hasn't arrived yet, or on a missing/broken
     * photo. @param outline 0 none; otherwise picks an outline colour.
     */
    @Nullable
    public static Shown get(String id, int outline) {
        if (!Photos.validId(id)) return null;
        String key = id + "/" + outline;
        Made m = MADE.get(key);
        if (m != null) {
            m.lastUsed = clock;
            return m.shown;
        }
        byte[] raw = RAW.get(id);
        if (raw == null) {
            if (ASKED.add(id)) ClientPlayNetworking.send(new ZooPackets.WantPhoto(id));
            return null;
        }
        m = new Made(make(raw, outline));
        m.lastUsed = clock;
        MADE.put(key, m);
        return m.shown;
    }

    /** A reply arrived. An empty array stands for a photo that can't be shown. */
    public static void arrived(String id, byte[] data) {
        RAW.put(id, data);
    }

    /** Decode and upload; null on any byte it can't read. */
    @Nullable
    private static Shown make(byte[] raw, int outline) {
        if (raw.length == 0) return null;
        try (InputStream in = new ByteArrayInputStream(raw)) {
            class_1011 image = class_1011.method_4309(in);
            if (outline > 0)
                SignPictures.outline(image, SignPictures.OUTLINE[Math.floorMod(outline, SignPictures.OUTLINE.length)], 3);
            class_2960 id = ZooSigns.id("photo/picture_" + (made++));
            class_310.method_1551().method_1531().method_4616(
                    id, new class_1043(image));
            return new Shown(id, image.method_4307(), image.method_4323());
        } catch (Throwable broken) {
            return null;
        }
    }

    /** Drop textures unused for a minute; when the world closes, drop everything. */
    static void tick() {
        clock++;
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) {
            if (!MADE.isEmpty() || !RAW.isEmpty()) {
                for (Made m : MADE.values())
                    if (m.shown != null) mc.method_1531().method_4615(m.shown.texture());
                MADE.clear();
                RAW.clear();
                ASKED.clear();
            }
            return;
        }
        if (clock % 100 != 0) return;
        MADE.entrySet().removeIf(e -> {
            if (clock - e.getValue().lastUsed < 1200) return false;
            if (e.getValue().shown != null)
                mc.method_1531().method_4615(e.getValue().shown.texture());
            return true;
        });
    }
}
