package com.torlevik.zoosigns.client;

import com.torlevik.zoosigns.CameraItem;
import com.torlevik.zoosigns.ZooPackets;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1011;
import net.minecraft.class_1109;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_3966;

import org.jetbrains.annotations.Nullable;

/**
 * Client side of the camera: zoom, taking photos and portraits, uploading them
 * in chunks, and the viewfinder overlay.
 */
public final class CameraClient {
    private CameraClient() {}

    private static final double REACH = 48;

    private static float zoom = 1;
    /** Frames until the screenshot is taken; 0 = no snap requested. */
    private static int pending;
    private static boolean hudWas;
    private static int flash;
    private static int uploads = (int) (System.nanoTime() & 0xFFFF);


    // ------------ Zoom and hand ------------


    private static boolean raised() {
        class_1657 player = class_310.method_1551().field_1724;
        return player != null && player.method_6115() && player.method_6030().method_7909() instanceof CameraItem;
    }


    public static float fov(float modifier) {
        return (raised() || pending > 0) ? modifier * zoom : modifier;
    }


    public static boolean hideHand() {
        // Also hidden while a snap is pending, so the hand stays out of the shot.
        return raised() || pending > 0;
    }


    public static boolean onScroll(double dy) {
        if (!raised()) return false;
        // Each notch zooms by a fixed ratio; scrolling up zooms in.
        zoom = class_3532.method_15363(zoom * (dy > 0 ? 0.85f : 1.1764705f), 0.12f, 1.0f);
        return true;
    }


    // ------------ The snap ------------


    static void onTick() {
        // Reset the zoom once the camera is lowered.
        if (!raised() && pending == 0) zoom = 1;
        PhotoCache.tick();
    }


    public static void snap(class_1309 user, boolean portrait) {
        class_310 mc = class_310.method_1551();
        if (user != mc.field_1724 || mc.field_1724 == null || pending > 0) return;
        // Needs paper unless in creative.
        if (!mc.field_1724.method_31549().field_7477
                && mc.field_1724.method_31548().method_18861(class_1802.field_8407) <= 0) {
            mc.field_1724.method_7353(
                    class_2561.method_43471("message.zoosigns.camera.no_paper"), true);
            return;
        }
        if (portrait) {
            class_1309 target = aimedAt(mc.field_1724);
            if (target == null) {
                mc.field_1724.method_7353(
                        class_2561.method_43471("message.zoosigns.camera.no_animal"), true);
                return;
            }
            byte[] png = portrait(mc.field_1724, target);
            if (png != null) {
                shutter(mc);
                upload(1, class_1299.method_5890(target.method_5864()).toString(), png);
            }
            return;
        }
        // Hide the HUD for the screenshot; it is restored after the capture.
        hudWas = mc.field_1690.field_1842;
        mc.field_1690.field_1842 = true;
        pending = 2;   // let the hidden HUD render before the capture
    }


    public static void onFrame() {
        if (pending == 0) return;
        if (--pending > 0) return;
        class_310 mc = class_310.method_1551();
        try (class_1011 frame = class_318.method_1663(mc.method_1522())) {
            byte[] png = cut(frame, 384, 256);
            // Fall back to a smaller picture when the PNG is too large.
            if (png.length > 600000) png = cut(frame, 288, 192);
            shutter(mc);
            upload(0, "", png);
        } catch (Exception ignored) {
            // A failed capture just loses the picture.
        } finally {
            mc.field_1690.field_1842 = hudWas;
        }
    }


    /** Center crop at aspect w:h, scaled to w×h, as PNG. */
    private static byte[] cut(class_1011 frame, int w, int h) throws IOException {
        int fw = frame.method_4307(), fh = frame.method_4323();
        float aspect = (float) w / h;
        // Crop the frame to aspect, center.
        int cw = (float) fw / fh > aspect ? Math.round(fh * aspect) : fw;
        int ch = (float) fw / fh > aspect ? fh : Math.round(fw / aspect);
        try (class_1011 out = new class_1011(w, h, false)) {
            frame.method_4300((fw - cw) / 2, (fh - ch) / 2, cw, ch, out);
            return out.method_24036();
        }
    }


    /**
     * The living entity under the crosshair; failing that, the one closest to
     * the look direction within a few degrees.
     */
    @Nullable
    private static class_1309 aimedAt(class_1657 player) {
        class_243 eye = player.method_33571();
        class_243 look = player.method_5828(1);
        class_243 end = eye.method_1019(look.method_1021(REACH));
        class_238 box = player.method_5829().method_18804(look.method_1021(REACH)).method_1014(4);
        Predicate<class_1297> animal = e -> e instanceof class_1309
                && !(e instanceof class_1657)
                && !e.method_7325() && e.method_5805();
        class_3966 hit = class_1675.method_18075(player, eye, end, box, animal, REACH * REACH);
        if (hit != null && hit.method_17782() instanceof class_1309 living) return living;
        class_1309 best = null;
        double bestMiss = Math.toRadians(6);
        for (class_1297 e : player.method_37908().method_8333(player, box, animal)) {
            class_243 to = e.method_5829().method_1005().method_1020(eye);
            double distance = to.method_1033();
            if (distance < 0.5 || distance > REACH) continue;
            double angle = Math.acos(class_3532.method_15350(to.method_1029().method_1026(look), -1, 1));
            double miss = angle - Math.atan2(e.method_17681() / 2 + 0.25, distance);
            if (miss < bestMiss) {
                bestMiss = miss;
                best = (class_1309) e;
            }
        }
        return best;
    }


    /** Renders the target twice: first to find its bounds, then framed to them. */
    @Nullable
    private static byte[] portrait(class_1657 player, class_1309 target) {
        float yaw = class_3532.method_15393(target.field_6283 - player.method_36454());
        class_1011 first = LookProbe.render(target, LookProbe.Framing.NONE, yaw);
        if (first == null) return null;
        LookProbe.Framing framing = LookProbe.Framing.of(first);
        first.close();
        class_1011 image = LookProbe.render(target, framing, yaw, 256);
        if (image == null) return null;
        try {
            return image.method_24036();
        } catch (IOException broken) {
            return null;
        } finally {
            image.close();
        }
    }


    private static void shutter(class_310 mc) {
        flash = 6;
        mc.method_1483().method_4873(class_1109.method_4757(class_3417.field_17484, 1.6f, 0.9f));
    }


    /** Splits the PNG into 30000-byte chunks, one payload each. */
    private static void upload(int kind, String mob, byte[] png) {
        int id = ++uploads;
        int count = (png.length + 30000 - 1) / 30000;
        for (int i = 0; i < count; i++) {
            byte[] piece = Arrays.copyOfRange(png, i * 30000,
                    Math.min(png.length, (i + 1) * 30000));
            ClientPlayNetworking.send(new ZooPackets.PhotoUpload(id, i, count, kind, mob, piece));
        }
    }


    // ------------ Overlay: flash and viewfinder ------------


    static void onGui(class_332 gfx) {
        class_310 mc = class_310.method_1551();
        int sw = gfx.method_51421(), sh = gfx.method_51443();

        if (flash > 0) {
            int alpha = flash * 40;
            gfx.method_25294(0, 0, sw, sh, alpha << 24 | 0xFFFFFF);
            flash--;
        }

        if (!raised() || mc.field_1724 == null) return;

        // The cropped frame — four marks at its corners, nothing between them.
        boolean portrait = CameraItem.portrait(mc.field_1724.method_6030());
        float aspect = 1.5f;
        int fw = (float) sw / sh > aspect ? Math.round(sh * aspect) : sw;
        int fh = (float) sw / sh > aspect ? sh : Math.round(sw / aspect);
        int x0 = (sw - fw) / 2 + 12, y0 = (sh - fh) / 2 + 12, x1 = (sw + fw) / 2 - 12, y1 = (sh + fh) / 2 - 12;
        if (portrait) {
            int half = Math.min(x1 - x0, y1 - y0) / 3;
            x0 = sw / 2 - half; x1 = sw / 2 + half;
            y0 = sh / 2 - half; y1 = sh / 2 + half;
        }

        int ink = 0xDDFFFFFF;
        int arm = Math.max(8, (x1 - x0) / 10);
        for (int[] c : new int[][]{{x0, y0, 1, 1}, {x1, y0, -1, 1}, {x0, y1, 1, -1}, {x1, y1, -1, -1}}) {
            gfx.method_25294(Math.min(c[0], c[0] + c[2] * arm), c[1] - 1, Math.max(c[0], c[0] + c[2] * arm), c[1] + 1, ink);
            gfx.method_25294(c[0] - 1, Math.min(c[1], c[1] + c[3] * arm), c[0] + 1, Math.max(c[1], c[1] + c[3] * arm), ink);
        }
        // The center cross.
        gfx.method_25294(sw / 2 - 5, sh / 2, sw / 2 + 6, sh / 2 + 1, ink);
        gfx.method_25294(sw / 2, sh / 2 - 5, sw / 2 + 1, sh / 2 + 6, ink);

        // Blinking record dot, top left.
        if (mc.field_1724.field_6012 / 10 % 2 == 0) {
            gfx.method_25294(x0 + 6, y0 + 6, x0 + 11, y0 + 11, 0xFFE03030);
        }
        // Mode label and zoom factor.
        String mode = class_2561.method_43471(portrait ? "screen.zoosigns.camera.portrait"
                : "screen.zoosigns.camera.photo").getString();
        gfx.method_51433(mc.field_1772, mode, x0 + 15, y0 + 5, ink, true);
        String times = String.format(Locale.ROOT, "x%.1f", 1 / zoom);
        gfx.method_51433(mc.field_1772, times, x1 - 6 - mc.field_1772.method_1727(times), y1 - 13, ink, true);

        // The aimed-at animal's name in portrait mode, and a warning when out of paper.
        if (portrait) {
            class_1309 target = aimedAt(mc.field_1724);
            if (target != null) {
                String name = target.method_5477().getString();
                gfx.method_51433(mc.field_1772, name, sw / 2 - mc.field_1772.method_1727(name) / 2, y1 + 6, 0xFFFFE080, true);
            }
        }
        boolean paper = mc.field_1724.method_31549().field_7477 || mc.field_1724.method_31548().method_18861(class_1802.field_8407) > 0;
        if (!paper) {
            String none = class_2561.method_43471("message.zoosigns.camera.no_paper").getString();
            gfx.method_51433(mc.field_1772, none, sw / 2 - mc.field_1772.method_1727(none) / 2, y0 + 5, 0xFFFF8080, true);
        }
    }
}
