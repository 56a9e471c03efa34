/*
 * A settings screen for the water shaper held in one hand. The constructor copies the stack's
 * settings into mutable fields, and the animated "shown" values start at their targets. After
 * that, draw paints every frame from those fields, clicked and the Enter key change them, and the
 * tick override eases the shown values toward targets derived from them. Drawing and click
 * handling share the same bounds helpers (mode, button, keepDepth, keepLook, speedChip, wayAt), so
 * the hit areas match what is drawn. done sends all six values to the server in one packet and
 * then closes the screen.
 */
package com.torlevik.natureworkshop.wavecaster.client;

import com.mojang.math.Axis;
import com.torlevik.natureworkshop.net.NWNetwork;
import com.torlevik.natureworkshop.registry.NWItems;
import com.torlevik.natureworkshop.wavecaster.WaterShaperItem;
import com.torlevik.terrariums.client.render.WaterSpeeds;
import com.torlevik.terrariums.client.screen.FittedScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

/**
 * The water shaper's settings screen: fill depth on a glass, flow direction and speed on a pond,
 * the brush's reach, shape / reset modes, and Done / Cancel.
 */
public class WaterShaperScreen extends FittedScreen {
    /**
     * Panel size. The sea area inside the frame runs from x 8 to W-8 and from y 8 to 206 (8+198,
     * which is H-8).
     */
    private static final int W = 320;
    private static final int H = 214;

    private static final int WOOD_LIGHT = 0xFFC9BCA2;
    private static final int WOOD = 0xFF9C8D74;
    private static final int WOOD_DARK = 0xFF6B5E4A;
    private static final int WOOD_EDGE = 0xFF3E352A;
    private static final int GOLD = 0xFFE8B84A;
    private static final int GOLD_DARK = 0xFF9A6E22;
    private static final int SEA_TOP = 0xFF0E3556;
    private static final int SEA_BOTTOM = 0xFF07192C;
    private static final int FOAM = 0xFFE8F8FF;
    private static final int TEXT = 0xFFDDF3FF;
    private static final int TEXT_SOFT = 0xFF8FB4CC;
    private static final int GLASS = 0x66CDEFFF;
    private static final int GLASS_EDGE = 0xFFB9E6F7;
    private static final int STONE = 0xFF7C878B;
    private static final int STONE_DARK = 0xFF4E575B;
    private static final int STONE_LIGHT = 0xFFA9B3B6;
    private static final int SAND = 0xFFD8C690;

    /**
     * Fill levels in the glass. A chosen depth is 1..16, and 0 means keep the current depth; it
     * shows as "?" and is drawn as a half-full glass.
     */
    private static final int LEVELS = 16;

    /** Eight points of the compass around the pond — the rotating current's "look". */
    private static final int[][] WAYS = {
        {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}
    };

    /** Depth glass geometry. */
    private static final float FILL = 14.0f;
    /**
     * Outer bounds of the glass. The water's interior is inset by 2 px, so room = 152-72 = 80 px
     * and each level is 5 px tall. For example, depth 8 puts the surface at 152-40 = 112.
     */
    private static final int GX0 = 30;
    private static final int GX1 = 64;
    private static final int GY0 = 70;
    private static final int GY1 = 154;

    /** Pond geometry (basin + current). */
    private static final int PX0 = 122;
    /**
     * The pond is a 76×76 square whose centre, (160, 102), serves as the pivot for the rotated
     * flow and as the hub for the direction targets.
     */
    private static final int PX1 = 198;
    private static final int PY0 = 64;
    private static final int PY1 = 140;
    /**
     * Top of the speed chip row under the pond, and each chip's width; speedChip lays out four of
     * them.
     */
    private static final int SPEED_Y = 144;
    private static final int SPEED_W = 19;
    /** Speed labels by speed id, and the chips' order from slowest to fastest. */
    private static final String[] SPEED_NAMES = {"1×", "½×", "¼×", "2×"};
    /**
     * Chip i shows speed id SPEED_ORDER[i], so left to right the chips read ¼×, ½×, 1×, 2×. Id -1
     * means keep.
     */
    private static final int[] SPEED_ORDER = {2, 1, 0, 3};

    /** Reach tiers: shared-size chips, the paint following the water's colour. */
    private static final int RX0 = 230;
    /**
     * Four reach rows, each RH high with 4 px gaps, starting at RY0: they sit at y 66, 92, 118 and
     * 144, and the last ends at 166.
     */
    private static final int RX1 = 302;
    private static final int RY0 = 66;
    private static final int RH = 22;

    /**
     * Top of the Done / Cancel buttons, which run down to y 204.
     */
    private static final int BUTTON_Y = 186;

    private final InteractionHand hand;
    /**
     * depth 0..16 with 0 meaning keep; look -1 means keep, 0 the centre, and 1..8 index
     * WAYS[look-1]; brush is 0..3; speed is -1 (keep) or an id 0..3.
     */
    private int depth;
    private int look;
    private int brush;
    private int speed;
    private boolean reset;
    /**
     * Set on the first draw so the opening sound plays only once per screen.
     */
    private boolean splashed;

    /**
     * Drawn values, not settings: the tick override moves each one a fraction of the way toward
     * targetLevel, targetAngle and targetStill.
     */
    private float shownLevel;
    private float shownAngle;
    private float shownStill = 1.0f;

    /**
     * Each entry is {x, y, age when created}; drawRipples drops entries older than 14 ticks.
     */
    private final List<float[]> ripples = new ArrayList<>();

    public WaterShaperScreen(InteractionHand hand) {
        super(Component.m_237115_("screen.natureworkshop.shaper"), W, H, "wavecaster");
        this.hand = hand;
        // Falls back to the empty stack when there is no local player, so the constructor never
        // reads a null player's hand.
        ItemStack stack = Minecraft.m_91087_().f_91074_ == null
                ? ItemStack.f_41583_
                : Minecraft.m_91087_().f_91074_.m_21120_(hand);
        WaterShaperItem.Settings s = WaterShaperItem.read(stack);
        this.depth = s.depth();
        this.look = s.look();
        this.brush = s.brush();
        this.reset = s.reset();
        // A stored keep speed paired with a chosen direction becomes 0 (1×), so a direction never
        // starts with an unset speed.
        this.speed = s.speed() < 0 && s.look() >= 0 ? 0 : s.speed();
        // Seeding the shown values with their targets makes the screen open at rest rather than
        // animating from zero. At this point shownAngle is still 0, so with no direction chosen
        // the angle starts at 0.
        this.shownLevel = targetLevel();
        this.shownAngle = targetAngle();
        this.shownStill = targetStill();
    }

    public static void open(InteractionHand hand) {
        Minecraft.m_91087_().m_91152_(new WaterShaperScreen(hand));
    }

    private String say(String key, Object... args) {
        return Component.m_237110_("screen.natureworkshop." + key, args).getString();
    }

    private float targetLevel() {
        // Reset mode shows an empty glass; keep (0) shows the half level 8.
        if (reset) return 0.0f;
        return depth == 0 ? 8.0f : depth;
    }

    /** The pond's flow angle for the chosen way; the current angle stays when no way is chosen. */
    private float targetAngle() {
        // For the centre or keep, returning shownAngle makes the tick's difference zero, so the
        // flow holds its last angle while it fades out. For example, look 3 = {1,0} gives
        // atan2(-1,0) = -90°, and look 5 = {0,1} gives 0°.
        if (look <= 0) return shownAngle;
        int[] w = WAYS[look - 1];
        return (float) Math.toDegrees(Math.atan2(-w[0], w[1]));
    }

    /** Still water when resetting or with no direction chosen, flowing otherwise. */
    private float targetStill() {
        return reset || look <= 0 ? 1.0f : 0.0f;
    }

    private static net.minecraft.client.renderer.texture.TextureAtlasSprite water(String name) {
        // Looks up the named water sprite under minecraft:block/ in the block atlas used by the
        // inventory menu.
        return Minecraft.m_91087_()
                .m_91304_()
                .m_119428_(InventoryMenu.f_39692_)
                .m_118316_(new ResourceLocation("minecraft", "block/" + name));
    }

    private static int waterColour() {
        Minecraft mc = Minecraft.m_91087_();
        // Uses the biome water colour at the player's position, or a fixed fallback colour when
        // there is no level or player.
        return mc.f_91073_ == null || mc.f_91074_ == null
                ? 0x3F76E4
                : BiomeColors.m_108811_(mc.f_91073_, mc.f_91074_.m_20183_());
    }

    private void ripple(double x, double y) {
        // Stamps the click with the current age so the ring's radius and fade can be timed from
        // it.
        ripples.add(new float[] {(float) x, (float) y, this.age});
    }

    protected void draw(GuiGraphics gfx, int mx, int my, float partialTick) {
        // time adds the partial tick to age so animations move smoothly between ticks.
        float time = this.age + partialTick;
        if (!splashed) {
            splashed = true;
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_11778_, 1.15f, 0.6f));
        }
        drawFrame(gfx);

        // Dive-in: the sea slides up from under the frame's bottom, carrying its chrome with it.
        float t = Mth.m_14036_(time / 14.0f, 0.0f, 1.0f);
        float eased = 1.0f - (1.0f - t) * (1.0f - t);
        int top = Math.round(8 + 198 - 198.0f * eased);
        // Everything down to drawRipples is clipped to the revealed band; the call after
        // drawRipples ends that clip before the foam line is drawn.
        scissor(gfx, 8, top, 312, 8 + 198);
        drawSea(gfx, time);
        drawTitle(gfx);
        drawModes(gfx, mx, my);
        drawGlass(gfx, mx, my, time);
        drawPond(gfx, mx, my, time);
        drawReach(gfx, mx, my, time);
        drawButtons(gfx, mx, my);
        drawRipples(gfx, time);
        gfx.m_280618_();
        // The foam edge is drawn only during the slide, tracing the moving top with a ±1.5 px sine
        // wobble.
        if (t < 1.0f) {
            for (int x = 8; x < 312; x++) {
                int y = top + Math.round(1.5f * Mth.m_14031_(x * 0.25f + time * 0.9f));
                gfx.m_280509_(x, y - 1, x + 1, y + 1, FOAM);
            }
        }
    }

    /** The wooden frame: grained planks, a dark inner edge and gilt corner studs. */
    private void drawFrame(GuiGraphics gfx) {
        // A 2 px offset translucent shadow, then a dark edge, then the wood fill.
        gfx.m_280509_(2, 2, W + 2, H + 2, 0x60000000);
        gfx.m_280509_(0, 0, W, H, WOOD_EDGE);
        gfx.m_280509_(1, 1, W - 1, H - 1, WOOD);
        // Grain pixels come from fixed modular arithmetic rather than random numbers, so the
        // pattern is the same every frame. About 9 in 23 x positions are lit on each of the four
        // horizontal bands.
        for (int x = 1; x < W - 1; x++) {
            for (int band : new int[] {2, 4, H - 5, H - 3}) {
                if ((x * 7 + band * 3) % 23 < 9) gfx.m_280509_(x, band, x + 1, band + 1, (x + band) % 3 == 0 ? WOOD_DARK : WOOD_LIGHT);
            }
        }
        for (int y = 1; y < H - 1; y++) {
            for (int band : new int[] {2, 4, W - 5, W - 3}) {
                if ((y * 5 + band) % 19 < 7) gfx.m_280509_(band, y, band + 1, y + 1, (y + band) % 3 == 0 ? WOOD_DARK : WOOD_LIGHT);
            }
        }
        gfx.m_280509_(1, 1, W - 1, 2, WOOD_LIGHT);
        gfx.m_280509_(1, 1, 2, H - 1, WOOD_LIGHT);
        gfx.m_280509_(7, 7, W - 7, 8, WOOD_EDGE);
        gfx.m_280509_(7, H - 8, W - 7, H - 7, WOOD_EDGE);
        gfx.m_280509_(7, 7, 8, H - 7, WOOD_EDGE);
        gfx.m_280509_(W - 8, 7, W - 7, H - 7, WOOD_EDGE);
        // Each corner stud is a 3×3 dark square with a 2×2 gold square over its top-left.
        for (int[] c : new int[][] {{3, 3}, {W - 6, 3}, {3, H - 6}, {W - 6, H - 6}}) {
            gfx.m_280509_(c[0], c[1], c[0] + 3, c[1] + 3, GOLD_DARK);
            gfx.m_280509_(c[0], c[1], c[0] + 2, c[1] + 2, GOLD);
        }
    }

    /** The sea: a gradient with light waves working across it. */
    private void drawSea(GuiGraphics gfx, float time) {
        // Six wave bands, 34 px apart from y 14, each the sum of two sines (amplitudes 5 and 3).
        // Points outside y 9..204 are skipped so no wave touches the frame.
        gfx.m_280024_(8, 8, W - 8, 8 + 198, SEA_TOP, SEA_BOTTOM);
        for (int band = 0; band < 6; band++) {
            float phase = time * 0.035f + band * 1.7f;
            for (int x = 8; x < W - 8; x += 2) {
                int y = 14 + band * 34 + Math.round(5.0f * Mth.m_14031_(x * 0.045f + phase)
                        + 3.0f * Mth.m_14031_(x * 0.11f - phase * 1.3f));
                if (y > 8 && y < 8 + 197) gfx.m_280509_(x, y, x + 2, y + 1, 0x14BFE9FF);
            }
        }
    }

    /** A gold tab at the top centre with the shaper's icon and name. */
    private void drawTitle(GuiGraphics gfx) {
        String title = f_96539_.getString().toUpperCase(Locale.ROOT);
        // The tab is the text width plus 34 px, leaving room for the 16 px icon and padding, and
        // it is centred in W.
        int tw = this.f_96547_.m_92895_(title) + 34;
        int x0 = (W - tw) / 2;
        rounded(gfx, x0, 12, x0 + tw, 28, 2, GOLD_DARK);
        rounded(gfx, x0 + 1, 13, x0 + tw - 1, 27, 2, GOLD);
        gfx.m_280509_(x0 + 3, 14, x0 + tw - 3, 15, 0x60FFFFFF);
        gfx.m_280480_(new ItemStack(NWItems.WATER_SHAPER.get()), x0 + 3, 12);
        gfx.m_280056_(this.f_96547_, title, x0 + 23, 16, 0xFF1C2A40, false);
    }

    private void drawModes(GuiGraphics gfx, int mx, int my) {
        for (int i = 0; i < 2; i++) {
            int[] b = mode(i);
            // Pill 0 (shape) is lit when not resetting, and pill 1 (reset) when resetting.
            boolean on = (i == 1) == reset;
            boolean hot = in(mx, my, b[0], b[1], b[2], b[3]);
            pill(gfx, b, on, hot, say(i == 0 ? "shaper_mode_shape" : "shaper_mode_reset"));
        }
    }

    /** Bounds of the shape / reset mode pills. */
    private int[] mode(int i) {
        // Bounds are {x0, y0, x1, y1}; clicked uses the same arrays, so hit areas match the pills.
        return i == 0 ? new int[] {44, 34, 156, 48} : new int[] {164, 34, 276, 48};
    }

    private void pill(GuiGraphics gfx, int[] b, boolean on, boolean hot, String text) {
        // The border is gold when on, lighter blue when hovered and dark otherwise. The label is
        // fitted to the width minus 8 px.
        rounded(gfx, b[0], b[1], b[2], b[3], 3, on ? GOLD : hot ? 0xFF5B8FB0 : 0xFF2A4F6C);
        rounded(gfx, b[0] + 1, b[1] + 1, b[2] - 1, b[3] - 1, 3, on ? 0xFF2F86C4 : hot ? 0xFF1E5579 : 0xFF143A57);
        gfx.m_280509_(b[0] + 3, b[1] + 2, b[2] - 3, b[1] + 3, 0x40FFFFFF);
        fitted(gfx, text, (b[0] + b[2]) / 2.0f, (b[1] + b[3]) / 2.0f + 0.5f, b[2] - b[0] - 8,
                on ? 0xFFFFFFFF : TEXT_SOFT);
    }

    private void label(GuiGraphics gfx, String text, int cx, int y, boolean live) {
        String s = text.toUpperCase(Locale.ROOT);
        // The text is scaled to 75% after translating to the centre, so the -width/2 offset is in
        // scaled units and still centres it.
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(cx, y, 0.0f);
        gfx.m_280168_().m_85841_(0.75f, 0.75f, 1.0f);
        gfx.m_280056_(this.f_96547_, s, -this.f_96547_.m_92895_(s) / 2, 0, live ? TEXT_SOFT : 0xFF4F6A7E, false);
        gfx.m_280168_().m_85849_();
    }

    private void drawGlass(GuiGraphics gfx, int mx, int my, float time) {
        boolean live = !reset;
        label(gfx, say("shaper_depth"), (GX0 + 23), 58, live);
        // Water in the glass, up to the shown level.
        int ix0 = GX0 + 2;
        int ix1 = GX1 - 2;
        int iy1 = GY1 - 2;
        int room = iy1 - (GY0 + 2);
        // With shownLevel 8 the surface is 152-round(80·0.5) = 112. When the level rounds to 0 the
        // surface equals iy1, and the whole water block is skipped.
        int surface = iy1 - Math.round(room * shownLevel / (float) LEVELS);
        if (surface < iy1) {
            int c = waterColour();
            TextureAtlasSprite still = water("water_still");
            // The clip starts 2 px above the surface for the meniscus. Tiles are laid from the
            // bottom up in 16 px steps until one reaches above surface-18, and the clip cuts the
            // top tile at the waterline.
            scissor(gfx, ix0, surface - 2, ix1, iy1);
            for (int y = iy1 - 16; y > surface - 18; y -= 16) {
                for (int x = ix0; x < ix1; x += 16) {
                    // Tints the still-water sprite with the biome colour's RGB channels at 0.9
                    // alpha.
                    gfx.m_280565_(x, y, 0, 16, 16, still, ((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f,
                            (c & 0xFF) / 255f, 0.9f);
                }
            }
            gfx.m_280618_();
            // Meniscus: a wavering lip on the surface.
            for (int x = ix0; x < ix1; x++) {
                // w rounds to -1, 0 or 1. When it is -1 the lip sits above the surface, and the
                // second fill covers the gap under it.
                int w = Math.round(Mth.m_14031_(x * 0.5f + time * 0.3f) * 0.8f);
                gfx.m_280509_(x, surface + w - 1, x + 1, surface + w, 0xCCFFFFFF);
                if (w < 0) gfx.m_280509_(x, surface + w, x + 1, surface, 0x66FFFFFF);
            }
            // Bubbles rising inside the water.
            for (int k = 0; k < 4; k++) {
                // The modulo wraps each bubble back to the bottom once it has risen through the
                // water. Bubbles have different speeds and offsets so they don't move in step, and
                // only those below surface+1 are drawn.
                float rise = (time * (0.45f + k * 0.13f) + k * 23.0f) % (iy1 - surface + 6);
                int by = Math.round(iy1 - rise);
                int bx = ix0 + 5 + k * 7 + Math.round(Mth.m_14031_(time * 0.2f + k) * 1.5f);
                if (by > surface + 1) {
                    gfx.m_280509_(bx, by, bx + 2, by + 2, 0x88E6F8FF);
                    gfx.m_280509_(bx, by, bx + 1, by + 1, 0xCCFFFFFF);
                }
            }
        }
        // Two walls, a base and a top lip that juts 2 px past each wall, then a highlight streak
        // and a faint glass tint.
        gfx.m_280509_(GX0, GY0, GX0 + 1, GY1, GLASS_EDGE);
        gfx.m_280509_(GX1 - 1, GY0, GX1, GY1, GLASS_EDGE);
        gfx.m_280509_(GX0, GY1 - 1, GX1, GY1, GLASS_EDGE);
        gfx.m_280509_(GX0 - 2, GY0, GX1 + 2, GY0 + 1, GLASS_EDGE);
        gfx.m_280509_(GX0 + 3, GY0 + 4, GX0 + 4, GY1 - 6, 0x55FFFFFF);
        gfx.m_280509_(GX0 + 1, GY0 + 1, GX1 - 1, GY1 - 1, 0x18CDEFFF);
        // A tick for each level; even ones are longer and numbered.
        boolean hot = live && in(mx, my, GX0, GY0, GX1 + 22, GY1);
        for (int d = 1; d <= LEVELS; d++) {
            // Uses the same formula as the surface, so tick d lines up with the water at depth d.
            int y = iy1 - Math.round(room * d / (float) LEVELS);
            boolean chosen = live && d == depth;
            gfx.m_280509_(d % 2 == 0 || chosen ? GX1 - 7 : GX1 - 4, y, GX1 - 1, y + 1,
                    chosen ? GOLD : 0x99E6F8FF);
            // An odd chosen depth shows its own numeral and hides the even ones beside it.
            boolean crowded = live && depth % 2 == 1 && Math.abs(d - depth) == 1;
            if (d % 2 == 0 && !crowded || chosen) {
                String px = Integer.toString(d);
                gfx.m_280168_().m_85836_();
                gfx.m_280168_().m_252880_(GX1 + 3.0f, y - 3, 0.0f);
                gfx.m_280168_().m_85841_(0.75f, 0.75f, 1.0f);
                gfx.m_280056_(this.f_96547_, px, 0, 0, chosen ? GOLD : hot ? TEXT : TEXT_SOFT, false);
                gfx.m_280168_().m_85849_();
            }
        }
        if (live && depth == 0) centered(gfx, "?", GX0 + 17, 108, TEXT);

        int[] keep = keepDepth();
        // The keep chip lights when depth is 0 and goes dim in reset mode.
        chip(gfx, keep, live && depth == 0, live && in(mx, my, keep[0], keep[1], keep[2], keep[3]), live);
    }

    /**
     * Keep chips sit at {20,161,82,175} under the glass and {124,161,196,175} under the pond;
     * clicked tests the same bounds.
     */
    private int[] keepDepth() { return new int[] {GX0 - 10, 161, GX0 + 52, 175}; }

    private int[] keepLook() { return new int[] {GX0 + 94, 161, GX1 + 132, 175}; }

    /** A small "keep" chip: on = chosen, hot = hovered. */
    private void chip(GuiGraphics gfx, int[] b, boolean on, boolean hot, boolean live) {
        // The outer rect is gold when chosen and lighter when hovered. The text dims whenever the
        // section is not live, whatever the on state.
        rounded(gfx, b[0], b[1], b[2], b[3], 2, on ? GOLD : hot ? 0xFF5B8FB0 : 0xFF2A4F6C);
        rounded(gfx, b[0] + 1, b[1] + 1, b[2] - 1, b[3] - 1, 2, on ? 0xFF2F86C4 : 0xFF143A57);
        fitted(gfx, say("shaper_keep"), (b[0] + b[2]) / 2.0f, (b[1] + b[3]) / 2.0f + 0.5f, b[2] - b[0] - 6,
                live ? (on ? 0xFFFFFFFF : TEXT_SOFT) : 0xFF4F6A7E);
    }

    private void drawPond(GuiGraphics gfx, int mx, int my, float time) {
        boolean live = !reset;
        label(gfx, say("shaper_flow"), (PX0 + PX1) / 2, 58, live);
        int cx = (PX0 + PX1) / 2;
        int cy = (PY0 + PY1) / 2;
        // The rim: stone around a sand bed.
        rounded(gfx, PX0, PY0, PX1, PY1, 6, STONE_DARK);
        rounded(gfx, PX0 + 1, PY0 + 1, PX1 - 1, PY1 - 1, 6, STONE);
        int ix0 = PX0 + 5;
        int iy0 = PY0 + 5;
        int ix1 = PX1 - 5;
        int iy1 = PY1 - 5;
        gfx.m_280509_(ix0, iy0, ix1, iy1, SAND);

        int c = waterColour();
        float r = ((c >> 16) & 0xFF) / 255f;
        float g = ((c >> 8) & 0xFF) / 255f;
        float b = (c & 0xFF) / 255f;
        // Reset mode draws the basin's water faint.
        float a = reset ? 0.35f : 0.92f;
        scissor(gfx, ix0, iy0, ix1, iy1);
        // Keep (-1) is drawn as speed id 0, so the sprite lookup only ever gets a non-negative id.
        int shownSpeed = Math.max(0, speed);
        TextureAtlasSprite still = WaterSpeeds.sprite("water_still", shownSpeed);
        for (int y = iy0; y < iy1; y += 16) {
            for (int x = ix0; x < ix1; x += 16) gfx.m_280565_(x, y, 0, 16, 16, still, r, g, b, a);
        }
        // A chosen direction fades in flowing water, turned to its angle.
        if (shownStill < 0.99f) {
            // The flowing layer fades in with alpha a·(1-shownStill) and is rotated about the
            // centre by shownAngle. Its 128 px square of 32 px tiles still covers the 66 px basin
            // at any angle, since the basin's half-diagonal is about 47 px.
            TextureAtlasSprite flow = WaterSpeeds.sprite("water_flow", shownSpeed);
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(cx, cy, 0.0f);
            gfx.m_280168_().m_252781_(Axis.f_252403_.m_252977_(shownAngle));
            for (int y = -64; y < 64; y += 32) {
                for (int x = -64; x < 64; x += 32) gfx.m_280565_(x, y, 0, 32, 32, flow, r, g, b, a * (1.0f - shownStill));
            }
            gfx.m_280168_().m_85849_();
        }
        // Ends the basin clip so the bank stones can overlap the rim.
        gfx.m_280618_();
        // Bank stones at the waterline.
        for (int k = 0; k < 24; k++) {
            // 24 stones spaced evenly on a 37 px circle, with positions clamped inside the rim so
            // the corners don't poke out.
            float ang = k / 24.0f * (float) (Math.PI * 2);
            int px = cx + Math.round(Mth.m_14089_(ang) * 37);
            int py = cy + Math.round(Mth.m_14031_(ang) * 37);
            px = Mth.m_14045_(px, PX0 + 1, PX1 - 3);
            py = Mth.m_14045_(py, PY0 + 1, PY1 - 3);
            gfx.m_280509_(px, py, px + 2, py + 2, k % 3 == 0 ? STONE_LIGHT : STONE_DARK);
        }
        // The centre point and the eight directions.
        for (int l = 0; l <= 8; l++) {
            // l = 0 is the centre ring, and 1..8 are arrows. Each target's 14×14 hover box is the
            // one clicked tests.
            int[] p = wayAt(l);
            boolean chosen = live && look == l;
            boolean hot = live && in(mx, my, p[0] - 7, p[1] - 7, p[0] + 7, p[1] + 7);
            int col = chosen ? GOLD : (hot ? 0xFFFFFFFF : 0xCCE6F8FF);
            if (l == 0) {
                ring(gfx, p[0], p[1], 4.5f, col);
                ring(gfx, p[0], p[1], 2.0f, col);
            } else {
                arrow(gfx, p[0], p[1], WAYS[l - 1], col, chosen || hot);
            }
        }
        // "?" marks a kept direction.
        if (live && look < 0) centered(gfx, "?", cx, cy - 16, TEXT);

        // Flow speed chips, live once a direction is chosen.
        boolean speedLive = live && look >= 0;
        // Speed chips stay dim and inert until look is 0 or more; clicked applies the same check.
        for (int i = 0; i < 4; i++) {
            int[] b2 = speedChip(i);
            int sp = SPEED_ORDER[i];
            boolean on = speedLive && speed == sp;
            boolean hotChip = speedLive && in(mx, my, b2[0], b2[1], b2[2], b2[3]);
            rounded(gfx, b2[0], b2[1], b2[2], b2[3], 2, on ? GOLD : hotChip ? 0xFF5B8FB0 : 0xFF2A4F6C);
            rounded(gfx, b2[0] + 1, b2[1] + 1, b2[2] - 1, b2[3] - 1, 2, on ? 0xFF2F86C4 : 0xFF143A57);
            fitted(gfx, SPEED_NAMES[sp], (b2[0] + b2[2]) / 2.0f, (b2[1] + b2[3]) / 2.0f + 0.5f, SPEED_W - 4,
                    speedLive ? (on ? 0xFFFFFFFF : TEXT_SOFT) : 0xFF4F6A7E);
        }

        int[] keep = keepLook();
        // The keep chip lights when the direction is kept (look -1).
        chip(gfx, keep, live && look == -1, live && in(mx, my, keep[0], keep[1], keep[2], keep[3]), live);
    }

    /** The speed chips sit centred under the pond. */
    private int[] speedChip(int i) {
        // total = 19·4+6 = 82, so the chips start at 160-41 = 119 and step 21 px: x 119, 140, 161
        // and 182, each 19 px wide with 2 px gaps.
        int total = SPEED_W * 4 + 6;
        int x0 = (PX0 + PX1) / 2 - total / 2 + i * (SPEED_W + 2);
        return new int[] {x0, SPEED_Y, x0 + SPEED_W, SPEED_Y + 13};
    }

    /** A direction's position on a ring around the pond's centre; 0 is the centre itself. */
    private int[] wayAt(int look) {
        int cx = (PX0 + PX1) / 2;
        int cy = (PY0 + PY1) / 2;
        if (look == 0) return new int[] {cx, cy};
        int[] w = WAYS[look - 1];
        // Diagonals are scaled by about 1/√2 so every target sits roughly 28 px out. A diagonal
        // offset is round(0.7071·28) = 20 on each axis.
        float n = (w[0] != 0 && w[1] != 0) ? 0.7071f : 1.0f;
        return new int[] {cx + Math.round(w[0] * n * 28), cy + Math.round(w[1] * n * 28)};
    }

    private void ring(GuiGraphics gfx, int cx, int cy, float radius, int col) {
        // Larger rings step 6° (60 dots) and small ones 15° (24 dots); the degrees are converted
        // to radians for the sine and cosine.
        for (int a = 0; a < 360; a += radius > 6 ? 6 : 15) {
            int x = cx + Math.round(Mth.m_14089_(a * 0.017453292f) * radius);
            int y = cy + Math.round(Mth.m_14031_(a * 0.017453292f) * radius);
            gfx.m_280509_(x, y, x + 1, y + 1, col);
        }
    }

    private void arrow(GuiGraphics gfx, int cx, int cy, int[] way, int col, boolean bold) {
        float len = 5.0f;
        float dx = way[0];
        float dy = way[1];
        // Normalising makes diagonal arrows, whose raw length is √2, as long as straight ones.
        float n = (float) Math.sqrt(dx * dx + dy * dy);
        dx /= n;
        dy /= n;
        // The first pass draws 3 px dark dots as an outline, and the second draws 1 px dots in the
        // arrow colour on top.
        for (int pass = 0; pass < 2; pass++) {
            int c = pass == 0 ? 0xC0102030 : col;
            int o = pass == 0 ? 1 : 0;
            for (float s = -len; s <= len; s += 0.5f) {
                int x = Math.round(cx + dx * s);
                int y = Math.round(cy + dy * s);
                gfx.m_280509_(x - o, y - o, x + 1 + o, y + 1 + o, c);
            }
            for (int side = -1; side <= 1; side += 2) {
                for (float s = 0; s <= 3.0f; s += 0.5f) {
                    // Each head stroke runs back from the tip along the shaft and out along the
                    // perpendicular (-dy, dx), signed by side, giving two 45° barbs.
                    float bx = cx + dx * len - dx * s + (-dy) * side * s;
                    float by = cy + dy * len - dy * s + dx * side * s;
                    int x = Math.round(bx);
                    int y = Math.round(by);
                    gfx.m_280509_(x - o, y - o, x + 1 + o, y + 1 + o, c);
                }
            }
        }
    }

    private void drawReach(GuiGraphics gfx, int mx, int my, float time) {
        label(gfx, say("shaper_reach"), (RX0 + RX1) / 2, 58, true);
        int c = waterColour();
        for (int i = 0; i < 4; i++) {
            int y0 = RY0 + i * (RH + 4);
            boolean chosen = brush == i;
            boolean hot = in(mx, my, RX0, y0, RX1, y0 + RH);
            rounded(gfx, RX0, y0, RX1, y0 + RH, 3, chosen ? GOLD : hot ? 0xFF5B8FB0 : 0xFF2A4F6C);
            rounded(gfx, RX0 + 1, y0 + 1, RX1 - 1, y0 + RH - 1, 3, chosen ? 0xFF1F5E8C : 0xFF143A57);
            // Each tier's icon: a 1×1, 3×3 or 5×5 grid, or a round blob.
            int n = i == 0 ? 1 : (i == 1 ? 3 : 5);
            int cell = i == 3 ? 3 : 15 / n;
            int gx = RX0 + 4;
            int gy = y0 + 3;
            if (i < 3) {
                for (int u = 0; u < n; u++) {
                    for (int v = 0; v < n; v++) {
                        // Hovered tiers shimmer.
                        float wob = hot ? 0.25f * Mth.m_14031_(time * 0.6f - (u + v) * 0.9f) : 0.0f;
                        int x = gx + (16 - n * cell) / 2 + u * cell;
                        int y = gy + (16 - n * cell) / 2 + v * cell;
                        // shade returns RGB only, so the alpha byte is ORed in to make the cell
                        // opaque.
                        gfx.m_280509_(x, y, x + cell - 1, y + cell - 1, 0xFF000000 | shade(c, 0.85f + wob));
                    }
                }
            } else {
                // A rounded blob of five rows.
                int[][] blob = {{1, 0, 4}, {0, 1, 5}, {0, 2, 5}, {1, 3, 4}, {2, 4, 2}};
                // Each row is {start column, row, width} in 3 px units, which makes a roughly
                // round 5-row blob.
                for (int[] row : blob) {
                    float wob = hot ? 0.25f * Mth.m_14031_(time * 0.6f - row[1] * 0.9f) : 0.0f;
                    gfx.m_280509_(gx + row[0] * 3, gy + row[1] * 3, gx + (row[0] + row[2]) * 3, gy + row[1] * 3 + 3,
                            0xFF000000 | shade(c, 0.85f + wob));
                }
            }
            // The label is centred 47 px in from the row's left, clear of the icon, and fitted to
            // 46 px.
            fitted(gfx, say("shaper_brush_" + i), RX0 + 47.0f, y0 + RH / 2.0f + 0.5f, RX1 - RX0 - 26,
                    chosen ? 0xFFFFFFFF : TEXT_SOFT);
        }
    }

    private static int shade(int c, float f) {
        // Clamping keeps a channel scaled above 1 (hover reaches 1.1) from spilling into the next
        // byte. For example, 0xF0·1.1 = 264 becomes 255.
        int r = Mth.m_14045_(Math.round(((c >> 16) & 0xFF) * f), 0, 255);
        int g = Mth.m_14045_(Math.round(((c >> 8) & 0xFF) * f), 0, 255);
        int b = Mth.m_14045_(Math.round((c & 0xFF) * f), 0, 255);
        return (r << 16) | (g << 8) | b;
    }

    private void drawButtons(GuiGraphics gfx, int mx, int my) {
        for (int i = 0; i < 2; i++) {
            int[] b = button(i);
            boolean hot = in(mx, my, b[0], b[1], b[2], b[3]);
            rounded(gfx, b[0], b[1], b[2], b[3], 2, WOOD_EDGE);
            rounded(gfx, b[0] + 1, b[1] + 1, b[2] - 1, b[3] - 1, 2, hot ? WOOD_LIGHT : WOOD);
            gfx.m_280509_(b[0] + 2, b[1] + 2, b[2] - 2, b[1] + 3, 0x50FFFFFF);
            // Gold studs mark Done (i = 0) as the confirming button.
            if (i == 0) {
                gfx.m_280509_(b[0] + 3, b[1] + 3, b[0] + 5, b[1] + 5, GOLD);
                gfx.m_280509_(b[2] - 5, b[1] + 3, b[2] - 3, b[1] + 5, GOLD);
            }
            fitted(gfx, Component.m_237115_(i == 0 ? "gui.done" : "gui.cancel").getString(),
                    (b[0] + b[2]) / 2.0f, (b[1] + b[3]) / 2.0f + 0.5f, b[2] - b[0] - 8, 0xFF2A2218);
        }
    }

    private int[] button(int i) {
        return i == 0 ? new int[] {68, BUTTON_Y, 154, 204} : new int[] {166, BUTTON_Y, 252, 204};
    }

    private void drawRipples(GuiGraphics gfx, float time) {
        // Rings expire after 14 ticks. The main ring grows from radius 2 to 16 as its alpha falls
        // from 200 to 0, and a second, half-alpha ring starts once a quarter of the time has
        // passed.
        ripples.removeIf(r -> time - r[2] > 14);
        for (float[] r : ripples) {
            float t = (time - r[2]) / 14.0f;
            int alpha = Math.round(200 * (1.0f - t));
            // alpha stays in 0..200, so shifting it into the top byte leaves the colour bits
            // intact.
            ring(gfx, Math.round(r[0]), Math.round(r[1]), 2.0f + t * 14.0f, (alpha << 24) | 0x00E6F8FF);
            if (t > 0.25f) {
                ring(gfx, Math.round(r[0]), Math.round(r[1]), 2.0f + (t - 0.25f) * 10.0f, ((alpha / 2) << 24) | 0x00E6F8FF);
            }
        }
    }

    protected boolean clicked(double mx, double my, int button) {
        // Clicks are consumed but ignored until 8.4 of the 14 slide ticks have passed. At that
        // point eased is 0.84, so most controls are already showing.
        if (this.age < 8.400001f) return true;
        // Mode pills, buttons and reach rows are checked first because they work in either mode.
        for (int i = 0; i < 2; i++) {
            int[] b = mode(i);
            if (in(mx, my, b[0], b[1], b[2], b[3])) {
                reset = i == 1;
                ripple(mx, my);
                return true;
            }
        }
        for (int i = 0; i < 2; i++) {
            int[] b = button(i);
            if (in(mx, my, b[0], b[1], b[2], b[3])) {
                if (i == 0) done(); else this.m_7379_();
                return true;
            }
        }
        for (int i = 0; i < 4; i++) {
            int y0 = RY0 + i * (RH + 4);
            if (in(mx, my, RX0, y0, RX1, y0 + RH)) {
                brush = i;
                ripple(RX0 + 12.0, y0 + RH / 2.0);
                return true;
            }
        }
        // In reset mode, depth, keep chips, speed and direction are drawn dim, and returning false
        // here leaves them inert.
        if (reset) return false;
        int[] keepDepth = keepDepth();
        int[] keepLook = keepLook();
        if (in(mx, my, keepDepth[0], keepDepth[1], keepDepth[2], keepDepth[3])) {
            depth = 0;
            ripple(mx, my);
            return true;
        }
        if (in(mx, my, keepLook[0], keepLook[1], keepLook[2], keepLook[3])) {
            look = -1;
            speed = -1;
            ripple(mx, my);
            return true;
        }
        // The glass: the tick nearest the click.
        if (in(mx, my, GX0, GY0, GX1 + 22, GY1)) {
            int iy1 = GY1 - 2;
            int room = iy1 - (GY0 + 2);
            // Picks the tick closest to the click's y. The strict < lets a tie keep the lower
            // depth. For example, my=100: tick 10 is at y 102 (gap 2) and tick 11 at y 97 (gap 3),
            // so depth becomes 10. The glass can never pick 0; only the keep chip sets that.
            int best = 1;
            double bestGap = Double.MAX_VALUE;
            for (int d = 1; d <= LEVELS; d++) {
                double gap = Math.abs(my - (iy1 - room * d / (double) LEVELS));
                if (gap < bestGap) {
                    bestGap = gap;
                    best = d;
                }
            }
            depth = best;
            ripple(GX0 + 17.0, iy1 - room * best / (double) LEVELS);
            return true;
        }
        // Speed chips count only once a direction (including the centre) is chosen.
        if (look >= 0) {
            for (int i = 0; i < 4; i++) {
                int[] b2 = speedChip(i);
                if (in(mx, my, b2[0], b2[1], b2[2], b2[3])) {
                    speed = SPEED_ORDER[i];
                    ripple(mx, my);
                    return true;
                }
            }
        }
        for (int l = 0; l <= 8; l++) {
            int[] p = wayAt(l);
            if (in(mx, my, p[0] - 7, p[1] - 7, p[0] + 7, p[1] + 7)) {
                // Leaving keep gives a 1× speed, so a direction is never saved with speed -1
                // through this path.
                if (speed < 0) speed = 0;
                look = l;
                ripple(p[0], p[1]);
                return true;
            }
        }
        return false;
    }

    private void done() {
        // The hand goes out as 1 for the off hand and 0 for the main hand, along with every
        // setting, including the -1 and 0 keep values.
        com.torlevik.natureworkshop.net.NWNetwork.CHANNEL.sendToServer(
                new com.torlevik.natureworkshop.net.NWNetwork.SetShaperSettings(
                        hand == net.minecraft.world.InteractionHand.OFF_HAND ? 1 : 0,
                        depth, look, brush, reset, speed));
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(SoundEvents.f_11781_, 1.2f, 0.5f));
        this.m_7379_();
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Enter or keypad Enter confirms.
        if (key == 257 || key == 335) {
            // Returns true so Enter isn't also passed on to the base handler.
            done();
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Each tick closes 30% of the gap: moving from 8 to 16 gives 10.4, then 12.08, then about
        // 13.26.
        shownLevel += (targetLevel() - shownLevel) * 0.3f;
        float target = targetAngle();
        // The difference is wrapped into -180..180, so the flow turns the short way: going from
        // 170° to -170° turns +20°, not -340°.
        float diff = Mth.m_14177_(target - shownAngle);
        shownAngle += diff * 0.25f;
        shownStill += (targetStill() - shownStill) * 0.25f;
    }

    protected int gripLight() {
        // Returns the frame's own wood tones, WOOD_LIGHT here and WOOD_EDGE below, so these
        // colours match drawFrame.
        return WOOD_LIGHT;
    }

    protected int gripDark() {
        return WOOD_EDGE;
    }
}
