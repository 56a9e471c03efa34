package com.torlevik.zoosigns.client;

import com.torlevik.zoosigns.CameraItem;
import com.torlevik.zoosigns.Notices;
import com.torlevik.zoosigns.ZooPackets;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.Predicate;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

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
        Player player = Minecraft.m_91087_().f_91074_;
        return player != null && player.m_6117_() && player.m_21211_().m_41720_() instanceof CameraItem;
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
        zoom = Mth.m_14036_(zoom * (dy > 0 ? 0.85f : 1.1764705f), 0.12f, 1.0f);
        return true;
    }


    // ------------ The snap ------------


    static void onTick() {
        // Reset the zoom once the camera is lowered.
        if (!raised() && pending == 0) zoom = 1;
        PhotoCache.tick();
    }


    public static void snap(LivingEntity user, boolean portrait) {
        Minecraft mc = Minecraft.m_91087_();
        if (user != mc.f_91074_ || mc.f_91074_ == null || pending > 0) return;
        // Needs paper unless in creative.
        if (!mc.f_91074_.m_150110_().f_35937_
                && mc.f_91074_.m_150109_().m_18947_(Items.f_42516_) <= 0) {
            Notices.tell(mc.f_91074_,
                    Component.m_237115_("message.zoosigns.camera.no_paper"), true);
            return;
        }
        if (portrait) {
            LivingEntity target = aimedAt(mc.f_91074_);
            if (target == null) {
                Notices.tell(mc.f_91074_,
                        Component.m_237115_("message.zoosigns.camera.no_animal"), true);
                return;
            }
            byte[] png = portrait(mc.f_91074_, target);
            if (png != null) {
                shutter(mc);
                upload(1, EntityType.m_20613_(target.m_6095_()).toString(), png);
            }
            return;
        }
        // Hide the HUD for the screenshot; it is restored after the capture.
        hudWas = mc.f_91066_.f_92062_;
        mc.f_91066_.f_92062_ = true;
        pending = 2;   // let the hidden HUD render before the capture
    }


    public static void onFrame() {
        if (pending == 0) return;
        if (--pending > 0) return;
        Minecraft mc = Minecraft.m_91087_();
        try (NativeImage frame = Screenshot.m_92279_(mc.m_91385_())) {
            byte[] png = cut(frame, 384, 256);
            // Fall back to a smaller picture when the PNG is too large.
            if (png.length > 600000) png = cut(frame, 288, 192);
            shutter(mc);
            upload(0, "", png);
        } catch (Exception ignored) {
            // A failed capture just loses the picture.
        } finally {
            mc.f_91066_.f_92062_ = hudWas;
        }
    }


    /** Center crop at aspect w:h, scaled to w×h, as PNG. */
    private static byte[] cut(NativeImage frame, int w, int h) throws IOException {
        int fw = frame.m_84982_(), fh = frame.m_85084_();
        float aspect = (float) w / h;
        // Crop the frame to aspect, center.
        int cw = (float) fw / fh > aspect ? Math.round(fh * aspect) : fw;
        int ch = (float) fw / fh > aspect ? fh : Math.round(fw / aspect);
        try (NativeImage out = new NativeImage(w, h, false)) {
            frame.m_85034_((fw - cw) / 2, (fh - ch) / 2, cw, ch, out);
            return out.m_85121_();
        }
    }


    /**
     * The living entity under the crosshair; failing that, the one closest to
     * the look direction within a few degrees.
     */
    @Nullable
    private static LivingEntity aimedAt(Player player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1);
        Vec3 end = eye.m_82549_(look.m_82490_(REACH));
        AABB box = player.m_20191_().m_82369_(look.m_82490_(REACH)).m_82400_(4);
        Predicate<Entity> animal = e -> e instanceof LivingEntity
                && !(e instanceof Player)
                && !e.m_5833_() && e.m_6084_();
        EntityHitResult hit = ProjectileUtil.m_37287_(player, eye, end, box, animal, REACH * REACH);
        if (hit != null && hit.m_82443_() instanceof LivingEntity living) return living;
        LivingEntity best = null;
        double bestMiss = Math.toRadians(6);
        for (Entity e : player.m_9236_().m_6249_(player, box, animal)) {
            Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
            double distance = to.m_82553_();
            if (distance < 0.5 || distance > REACH) continue;
            double angle = Math.acos(Mth.m_14008_(to.m_82541_().m_82526_(look), -1, 1));
            double miss = angle - Math.atan2(e.m_20205_() / 2 + 0.25, distance);
            if (miss < bestMiss) {
                bestMiss = miss;
                best = (LivingEntity) e;
            }
        }
        return best;
    }


    /** Renders the target twice: first to find its bounds, then framed to them. */
    @Nullable
    private static byte[] portrait(Player player, LivingEntity target) {
        float yaw = Mth.m_14177_(target.f_20883_ - player.m_146908_());
        NativeImage first = LookProbe.render(target, LookProbe.Framing.NONE, yaw);
        if (first == null) return null;
        LookProbe.Framing framing = LookProbe.Framing.of(first);
        first.close();
        NativeImage image = LookProbe.render(target, framing, yaw, 256);
        if (image == null) return null;
        try {
            return image.m_85121_();
        } catch (IOException broken) {
            return null;
        } finally {
            image.close();
        }
    }


    private static void shutter(Minecraft mc) {
        flash = 6;
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, 1.6f, 0.9f));
    }


    /** Splits the PNG into 30000-byte chunks, one payload each. */
    private static void upload(int kind, String mob, byte[] png) {
        int id = ++uploads;
        int count = (png.length + 30000 - 1) / 30000;
        for (int i = 0; i < count; i++) {
            byte[] piece = Arrays.copyOfRange(png, i * 30000,
                    Math.min(png.length, (i + 1) * 30000));
            ZooPackets.CHANNEL.sendToServer(new ZooPackets.PhotoUpload(id, i, count, kind, mob, piece));
        }
    }


    // ------------ Overlay: flash and viewfinder ------------


    static void onGui(GuiGraphics gfx) {
        Minecraft mc = Minecraft.m_91087_();
        int sw = gfx.m_280182_(), sh = gfx.m_280206_();

        if (flash > 0) {
            int alpha = flash * 40;
            gfx.m_280509_(0, 0, sw, sh, alpha << 24 | 0xFFFFFF);
            flash--;
        }

        if (!raised() || mc.f_91074_ == null) return;

        // The cropped frame — four marks at its corners, nothing between them.
        boolean portrait = CameraItem.portrait(mc.f_91074_.m_21211_());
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
            gfx.m_280509_(Math.min(c[0], c[0] + c[2] * arm), c[1] - 1, Math.max(c[0], c[0] + c[2] * arm), c[1] + 1, ink);
            gfx.m_280509_(c[0] - 1, Math.min(c[1], c[1] + c[3] * arm), c[0] + 1, Math.max(c[1], c[1] + c[3] * arm), ink);
        }
        // The center cross.
        gfx.m_280509_(sw / 2 - 5, sh / 2, sw / 2 + 6, sh / 2 + 1, ink);
        gfx.m_280509_(sw / 2, sh / 2 - 5, sw / 2 + 1, sh / 2 + 6, ink);

        // Blinking record dot, top left.
        if (mc.f_91074_.f_19797_ / 10 % 2 == 0) {
            gfx.m_280509_(x0 + 6, y0 + 6, x0 + 11, y0 + 11, 0xFFE03030);
        }
        // Mode label and zoom factor.
        String mode = Component.m_237115_(portrait ? "screen.zoosigns.camera.portrait"
                : "screen.zoosigns.camera.photo").getString();
        gfx.m_280056_(mc.f_91062_, mode, x0 + 15, y0 + 5, ink, true);
        String times = String.format(Locale.ROOT, "x%.1f", 1 / zoom);
        gfx.m_280056_(mc.f_91062_, times, x1 - 6 - mc.f_91062_.m_92895_(times), y1 - 13, ink, true);

        // The aimed-at animal's name in portrait mode, and a warning when out of paper.
        if (portrait) {
            LivingEntity target = aimedAt(mc.f_91074_);
            if (target != null) {
                String name = target.m_7755_().getString();
                gfx.m_280056_(mc.f_91062_, name, sw / 2 - mc.f_91062_.m_92895_(name) / 2, y1 + 6, 0xFFFFE080, true);
            }
        }
        boolean paper = mc.f_91074_.m_150110_().f_35937_ || mc.f_91074_.m_150109_().m_18947_(Items.f_42516_) > 0;
        if (!paper) {
            String none = Component.m_237115_("message.zoosigns.camera.no_paper").getString();
            gfx.m_280056_(mc.f_91062_, none, sw / 2 - mc.f_91062_.m_92895_(none) / 2, y0 + 5, 0xFFFF8080, true);
        }
    }
}
