package com.torlevik.zoosigns.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.torlevik.zoosigns.Photos;
import com.torlevik.zoosigns.ZooPackets;
import com.torlevik.zoosigns.ZooSigns;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Client cache of photos: the bytes are asked from the server on first use,
 * turned into one texture per outline, and released once unused for a while
 * or when leaving the world.
 */
public final class PhotoCache {
    private PhotoCache() {}

    /** One picture ready to paint: its texture and size. */
    public record Shown(ResourceLocation texture, int width, int height) {}

    private static final class Made {
        @Nullable final Shown shown;
        int lastUsed;

        Made(@Nullable Shown shown) {
            this.shown = shown;
        }
    }

    private static final Map<String, byte[]> RAW = new HashMap<>();
    private static final Map<String, Made> MADE = new HashMap<>();
    private static final Set<String> ASKED = new HashSet<>();
    private static int clock, made;

    /** Null until the bytes arrive, and null while cached if they arrive useless. */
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
            if (ASKED.add(id)) ZooPackets.CHANNEL.sendToServer(new ZooPackets.WantPhoto(id));
            return null;
        }
        m = new Made(make(raw, outline));
        m.lastUsed = clock;
        MADE.put(key, m);
        return m.shown;
    }

    public static void arrived(String id, byte[] data) {
        RAW.put(id, data);
    }

    @Nullable
    private static Shown make(byte[] raw, int outline) {
        if (raw.length == 0) return null;
        try (InputStream in = new ByteArrayInputStream(raw)) {
            NativeImage image = NativeImage.m_85058_(in);
            if (outline > 0) SignPictures.outline(image,
                    SignPictures.OUTLINE[Math.floorMod(outline, SignPictures.OUTLINE.length)], 3);
            ResourceLocation id = ZooSigns.id("photo/picture_" + (made++));
            Minecraft.m_91087_().m_91097_()
                    .m_118495_(id, new DynamicTexture(image));
            return new Shown(id, image.m_84982_(), image.m_85084_());
        } catch (Throwable broken) {
            return null;
        }
    }

    static void tick() {
        clock++;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            // Out of a world: release every texture and forget everything.
            if (!MADE.isEmpty() || !RAW.isEmpty()) {
                for (Made m : MADE.values()) if (m.shown != null)
                    mc.m_91097_().m_118513_(m.shown.texture());
                MADE.clear();
                RAW.clear();
                ASKED.clear();
            }
            return;
        }
        if (clock % 100 != 0) return;
        MADE.entrySet().removeIf(e -> {
            if (clock - e.getValue().lastUsed < 1200) return false; // don't free a texture that was used recently
            if (e.getValue().shown != null)
                mc.m_91097_().m_118513_(e.getValue().shown.texture());
            return true;
        });
    }
}
