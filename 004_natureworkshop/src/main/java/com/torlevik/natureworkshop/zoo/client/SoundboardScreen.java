/*
 * Runs a client screen that lets the player browse mobs, audition each mob's sounds at an
 * adjustable pitch and store one sound and pitch on a soundboard block. The constructor reads the
 * block's stored sound, pitch and mob before it filters the list and picks a mob, because choosing
 * a mob uses the stored sound to preselect its pad. Choosing a mob builds a preview entity and
 * looks up its sounds once per mob id, caching them in a static map shared by every instance.
 * Drawing runs in four layers (cabinet, display, speaker, controls) with an opening overlay above
 * them. Input moves the list, pad page, knob and selection; playing a pad stops the previous
 * sound, and keeping sends the choice to the server.
 */
package com.torlevik.natureworkshop.zoo.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.torlevik.natureworkshop.NatureWorkshop;
import com.torlevik.natureworkshop.net.NWNetwork;
import com.torlevik.natureworkshop.traiteditor.client.LookProbe;
import com.torlevik.natureworkshop.zoo.MobSounds;
import com.torlevik.natureworkshop.zoo.SoundboardBlockEntity;
import com.torlevik.natureworkshop.zoo.ZooPackets;
import com.torlevik.terrariums.client.screen.FittedScreen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The soundboard: a searchable list of mobs on the left, and on the right a speaker showing the
 * chosen mob with a pad for each of its sounds. A pad plays its sound at the knob's pitch, and the
 * keep button stores the picked sound and pitch on the block.
 */
public class SoundboardScreen extends FittedScreen {

    private static final ResourceLocation WOOD = NatureWorkshop.id("textures/gui/soundboard/wood.png");
    private static final ResourceLocation GRILLE = NatureWorkshop.id("textures/gui/soundboard/grille.png");
    private static final ResourceLocation CONE = NatureWorkshop.id("textures/gui/soundboard/cone.png");
    private static final ResourceLocation RING = NatureWorkshop.id("textures/gui/soundboard/ring.png");

    /**
     * Colours are ARGB with an alpha of FF, so they draw opaque; the shadow, scanline and overlay
     * fills below use their own lower alpha.
     */
    private static final int EDGE = 0xFF14_0B05;
    private static final int BRASS = 0xFFD4_AF37;
    private static final int BRASS_LIGHT = 0xFFF6_DE8C;
    private static final int BRASS_DARK = 0xFF7A_5A18;
    private static final int GLASS = 0xFF13_0D07;
    private static final int GLASS_EDGE = 0xFF04_0302;
    private static final int AMBER = 0xFFFF_B347;
    private static final int AMBER_DIM = 0xFFB0_702A;
    private static final int AMBER_FAINT = 0xFF4A_2C10;
    private static final int PAD = 0xFF2B_2B31;
    private static final int PAD_TOP = 0xFF45_454E;
    private static final int PAD_EDGE = 0xFF0E_0E11;
    private static final int PAD_TEXT = 0xFFCF_CFD8;
    private static final int LIT = 0xFFFF_B347;
    private static final int LIT_TOP = 0xFFFF_DDA8;
    private static final int INK = 0xFF23_1505;
    private static final int CLOTH_TEXT = 0xFFEC_ECF2;
    private static final int CLOTH_SOFT = 0xFF8E_8E9C;

    // Layout: the display on the left, the grille on the right.
    private static final int DX0 = 12;
    private static final int DY0 = 21;
    private static final int DX1 = 178;
    private static final int DY1 = 198;
    private static final int GX0 = 184;
    private static final int GY0 = 21;
    private static final int GX1 = 348;
    private static final int GY1 = 198;
    private static final int CONE_X = 266;
    private static final int CONE_Y = 66;
    private static final int CONE_R = 44;
    /**
     * The pads start 5 px inside the grille at (189, 136); three 49-px columns with 4-px gaps span
     * 155 px to x = 344, and three 16-px rows span 56 px to y = 192, both inside the grille's
     * 348/198 edge.
     */
    private static final int PADS_X = DX0 + 177;
    private static final int PADS_Y = DY0 + 115;
    private static final int PAD_W = 49;
    private static final int PAD_H = 16;
    private static final int PAD_GAP = 4;
    private static final int PAD_COLS = 3;
    private static final int PAD_ROWS = 3;

    /**
     * Heights of a mob row and of a mod heading row in the list.
     */
    private static final int MOB_ROW = 14;
    private static final int MOD_ROW = 13;
    /**
     * The knob sits below the display, centred at (27, 214) with radius 8.
     */
    private static final int KNOB_X = 27;
    private static final int KNOB_Y = 214;
    private static final int KNOB_R = 8;

    /**
     * Length of the opening overlay in ticks; drawOver stops drawing once (age + partialTick) / 14
     * reaches 1.
     */
    private static final float ENTRANCE = 14f;

    /**
     * A list row; a null mob marks a heading naming the mod, and only rows with a mob can be
     * chosen.
     */
    private record Line(@Nullable MobCatalog.Mob mob, String mod) {}

    /** Sounds found for each mob, worked out once and reused for the session. */
    private static final Map<ResourceLocation, List<ResourceLocation>> SOUNDS = new HashMap<>();

    /**
     * Typed filter text, capped at 40 characters by the character handler.
     */
    private String search = "";

    private final List<Line> lines = new ArrayList<>();

    /**
     * The list scroll is in pixels and the pad scroll is in rows of three pads.
     */
    private int listScroll;
    private int padScroll;

    /**
     * Compared by reference throughout (choose, drawing, scrollToChosen), not with equals.
     */
    private MobCatalog.Mob chosen;
    @Nullable private LivingEntity preview;
    private List<ResourceLocation> sounds = List.of();
    /**
     * Index into sounds of the selected pad, or -1 when none is selected.
     */
    private int picked = -1;
    /** Turn of the preview mob in degrees; advances 1.5 each tick and is drawn with the partial tick added. */
    private float spin = 200f;

    private float pitch = 1f;
    /**
     * The last sound started; it is stopped before another pad plays and when the screen closes.
     */
    private SoundInstance playing;
    /**
     * The age when a pad last played, or -1 if none has; drawSpeaker treats -1 as 99 ticks ago, so
     * no pad lights.
     */
    private float playedAt = -1f;
    /**
     * Sound stored on the block, loaded in the constructor and updated locally by keep.
     */
    private ResourceLocation kept;
    /**
     * Set by a left click on the knob and cleared on release; drags turn the knob only while it is
     * set.
     */
    private boolean turningKnob;

    private final BlockPos board;

    public SoundboardScreen(@Nullable ResourceLocation start, BlockPos board) {
        super(Component.m_237115_("screen.natureworkshop.soundboard"),
                360, 236, "soundboard");
        this.board = board;

        // The block's values are read first so that choose, called just below, can preselect the
        // stored sound's pad; the block's mob is used only when no start mob was passed.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null && level.m_7702_(board) instanceof SoundboardBlockEntity found) {
            kept = found.sound();
            pitch = found.pitch();
            if (start == null) start = found.mob();
        }

        filter();
        if (start != null) {
            // Every match is passed to choose; a repeat of the same mob returns at once inside
            // choose.
            for (MobCatalog.Mob mob : mobs())
                if (mob.id().equals(start)) choose(mob);
            scrollToChosen();
        }
    }

    // === The catalogue ===========================================================================

    private static List<MobCatalog.Mob> mobs() {
        return MobCatalog.all();
    }

    /**
     * Rebuilds the rows for the current search, then clamps the scroll, since a shorter list can
     * have a smaller maximum.
     */
    private void filter() {
        lines.clear();
        for (MobCatalog.Line line : MobCatalog.lines(search))
            lines.add(new Line(line.mob(), line.mod()));
        listScroll = Mth.m_14045_(listScroll, 0, maxListScroll());
    }

    private void choose(MobCatalog.Mob mob) {
        // Picking the mob already chosen keeps its selected pad and pad page.
        if (chosen == mob) return;
        chosen = mob;
        picked = -1;
        padScroll = 0;
        preview = null;

        Minecraft mc = Minecraft.m_91087_();
        // Any failure while building the preview entity leaves preview null, so the screen shows
        // the name and pads without a model.
        try {
            Entity made = mc.f_91073_ == null ? null : mob.type().m_20615_(mc.f_91073_);
            if (made instanceof LivingEntity living) preview = living;
        } catch (Throwable ignored) {}

        // Copied into a local so the lambda below can capture it.
        LivingEntity asked = preview;
        // Runs only the first time a mob id is seen in the session; the live entity is used when
        // it exists, and a failure there falls back to the id-based lookup.
        sounds = SOUNDS.computeIfAbsent(mob.id(), id -> {
            Collection<ResourceLocation> known = mc.m_91106_().m_120354_();
            try {
                return asked != null ? MobSounds.of(asked, known) : MobSounds.named(id, known);
            } catch (Throwable broken) {
                return MobSounds.named(id, known);
            }
        });

        // indexOf gives -1 when the stored sound is not among this mob's sounds, leaving no pad
        // selected.
        if (kept != null) picked = sounds.indexOf(kept);

        if (preview != null && LookProbe.aquatic(preview)) LookProbe.submerge(preview);
    }

    private void play(int index) {
        // Out-of-range indices are ignored, so callers need not check bounds.
        if (index < 0 || index >= sounds.size()) return;
        picked = index;

        SoundManager manager = Minecraft.m_91087_().m_91106_();
        // Stopping the previous instance keeps only one pad sounding at a time.
        if (playing != null) manager.m_120399_(playing);

        ResourceLocation id = sounds.get(index);
        // Registered sounds come from the registry; any other id gets an event built straight from
        // it, so unregistered ids still play.
        SoundEvent event = BuiltInRegistries.f_256894_.m_7804_(id)
                ? BuiltInRegistries.f_256894_.m_7745_(id) : SoundEvent.m_262824_(id);
        playing = SimpleSoundInstance.m_119755_(event, pitch, 1f);
        manager.m_120367_(playing);
        // Drives the cone pulse and the four-tick pad glow in drawSpeaker.
        playedAt = age;
    }

    private boolean sounding() {
        return playing != null && Minecraft.m_91087_().m_91106_().m_120403_(playing);
    }

    private void keep() {
        // Needs a mob and a valid pad; without them the click does nothing.
        if (chosen == null || picked < 0 || picked >= sounds.size()) return;
        // Set locally at once so the pad mark and keep lamp update without waiting on the server.
        kept = sounds.get(picked);
        NWNetwork.CHANNEL.sendToServer(new ZooPackets.SetSoundboard(
                board, chosen.id().toString(), kept.toString(), pitch));
    }

    // === Geometry ================================================================================

    private int searchY() { return DY0 + 6; }
    /**
     * The list area runs from y = 43 to 184, a 141-px view.
     */
    private int listTop() { return DY0 + 22; }
    private int listBottom() { return DY1 - 14; }

    private int lineHeight(Line line) {
        return line.mob == null ? MOD_ROW : MOB_ROW;
    }

    /**
     * Total row height minus the view; for example 2 headings and 10 mobs give 26 + 140 = 166, so
     * the maximum scroll is 166 - 141 = 25.
     */
    private int maxListScroll() {
        int h = 0;
        for (Line line : lines) h += lineHeight(line);
        return Math.max(0, h - (listBottom() - listTop()));
    }

    private int maxPadScroll() {
        // Rows are rounded up: 11 sounds make 4 rows, so with 3 visible rows the maximum pad
        // scroll is 1.
        int rows = (sounds.size() + PAD_COLS - 1) / PAD_COLS;
        return Math.max(0, rows - PAD_ROWS);
    }

    /** The pad at {@code i}, or {@code null} when it is not on the visible page. */
    private int @Nullable [] pad(int i) {
        // Example: i = 7 with padScroll 1 gives row 2 - 1 = 1 and column 1, so the pad spans (242,
        // 156) to (291, 172).
        int row = i / PAD_COLS - padScroll;
        int col = i % PAD_COLS;
        if (row < 0 || row >= PAD_ROWS) return null;
        int x = PADS_X + col * (PAD_W + PAD_GAP);
        int y = PADS_Y + row * (PAD_H + PAD_GAP);
        return new int[] {x, y, x + PAD_W, y + PAD_H};
    }

    private int[] keepButton() {
        // Both buttons are placed from the right edge W, 62 px wide with a 6-px gap between keep
        // and done.
        return new int[] {W - 158, 206, W - 96, 223};
    }

    private int[] doneButton() {
        return new int[] {W - 90, 206, W - 28, 223};
    }

    // === Drawing =================================================================================

    protected void draw(GuiGraphics g, int mx, int my, float partialTick) {
        // The partial tick is added so animations move smoothly between ticks.
        float now = age + partialTick;
        // Order sets the layering: later parts draw over the cabinet.
        drawCabinet(g);
        drawDisplay(g, mx, my, now);
        drawSpeaker(g, mx, my, now, partialTick);
        drawControls(g, mx, my);
    }

    /** The wooden case with its brass trim and name plate. */
    private void drawCabinet(GuiGraphics g) {
        int W = this.W;
        int H = this.H;

        // A translucent copy offset by (3, 4) draws the drop shadow beneath the case.
        rounded(g, 3, 4, W + 3, H + 4, 7, 0x60000000);
        rounded(g, 0, 0, W, H, 7, EDGE);

        // Six one-pixel strips, each inset one pixel less than the last, round the top and bottom
        // corners of the wood in steps.
        for (int i = 0; i < 6; i++) {
            int inset = 6 - i;
            tile(g, WOOD, 64, 1 + inset, 1 + i, W - 1 - inset, 2 + i);
            tile(g, WOOD, 64, 1 + inset, H - 2 - i, W - 1 - inset, H - 1 - i);
        }
        tile(g, WOOD, 64, 1, 7, W - 1, H - 7);

        g.m_280509_(5, 5, W - 5, 6, BRASS_DARK);
        g.m_280509_(5, H - 6, W - 5, H - 5, BRASS_DARK);
        g.m_280509_(5, 5, 6, H - 5, BRASS_DARK);
        g.m_280509_(W - 6, 5, W - 5, H - 5, BRASS_DARK);

        String name = f_96539_.getString().toUpperCase(Locale.ROOT);
        // The plate is 24 px wider than the title and centred on the case.
        int pw = f_96547_.m_92895_(name) + 24;
        int px0 = W / 2 - pw / 2;
        rounded(g, px0, 3, px0 + pw, 18, 2, BRASS_DARK);
        rounded(g, px0 + 1, 4, px0 + pw - 1, 17, 2, BRASS);
        g.m_280509_(px0 + 2, 4, px0 + pw - 2, 5, BRASS_LIGHT);
        for (int sx : new int[] {px0 + 4, px0 + pw - 6})
            g.m_280509_(sx, 9, sx + 2, 11, BRASS_DARK);
        centered(g, name, W / 2, 7, INK);
    }

    /** The display: the search line and the mob list. */
    private void drawDisplay(GuiGraphics g, int mx, int my, float now) {
        rounded(g, 10, 19, DX1 + 2, DY1 + 2, 3, BRASS_DARK);
        rounded(g, 11, 20, DX1 + 1, DY1 + 1, 3, GLASS_EDGE);
        g.m_280509_(DX0, DY0, DX1, DY1, GLASS);

        int x = DX0 + 5;
        int w = DX1 - DX0 - 10;

        // Search line.
        int sy = searchY();
        text(g, ">", x, sy, AMBER);
        String shown = search;
        while (f_96547_.m_92895_(shown) > w - 16) shown = shown.substring(1);
        if (search.isEmpty()) text(g, f_96547_.m_92834_(
                Component.m_237115_("screen.natureworkshop.soundboard.search").getString(), w - 16), x + 12, sy, AMBER_DIM);
        else text(g, shown, x + 9, sy, AMBER);
        // The cursor blinks on for six ticks and off for six.
        if ((int) now / 6 % 2 == 0)
            g.m_280509_(x + 9 + f_96547_.m_92895_(shown), sy - 1, x + 11 + f_96547_.m_92895_(shown), sy + 9, AMBER);
        for (int dx = DX0 + 3; dx < DX1 - 3; dx += 3)
            g.m_280509_(dx, sy + 11, dx + 1, sy + 12, AMBER_FAINT);

        // Mob list.
        int top = listTop();
        int bottom = listBottom();
        if (lines.isEmpty()) {
            wrapped(g, Component.m_237115_("screen.natureworkshop.soundboard.nothing"),
                    (DX0 + DX1) / 2, top + 30, w - 8, AMBER_DIM);
        } else {
            scissor(g, DX0, top, DX1, bottom);
            int y = top - listScroll;
            for (Line line : lines) {
                int h = lineHeight(line);
                // Rows wholly outside the view are skipped but still advance y, so later rows keep
                // their positions.
                if (y + h < top || y > bottom) { y += h; continue; }

                if (line.mob == null) {
                    text(g, f_96547_.m_92834_(line.mod.toUpperCase(Locale.ROOT), w - 4), x, y + 3, AMBER_DIM);
                } else {
                    // The vertical check stops rows clipped out of view from highlighting under
                    // the mouse.
                    boolean hot = my >= top && my < bottom && in(mx, my, x - 2, y, x + w, y + h);
                    boolean chosen = line.mob == this.chosen;
                    if (chosen) g.m_280509_(x - 2, y, x + w, y + h, AMBER);
                    else if (hot) g.m_280509_(x - 2, y, x + w, y + h, AMBER_FAINT);

                    if (!line.mob.egg().m_41619_()) {
                        g.m_280168_().m_85836_();
                        g.m_280168_().m_252880_(x, y + 1, 0);
                        // The spawn egg is drawn at three-quarter scale so it fits the 14-px row.
                        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
                        g.m_280480_(line.mob.egg(), 0, 0);
                        g.m_280168_().m_85849_();
                    }
                    text(g, f_96547_.m_92834_(line.mob.name(), w - 18),
                            x + 15, y + 3, chosen ? INK : AMBER);
                }
                y += h;
            }
            g.m_280618_();

            int max = maxListScroll();
            if (max > 0) {
                int track = bottom - top;
                // The bar shrinks as the list grows but never below 10 px; with track 141 and max
                // 25 it is 19881 / 166 = 119 px and slides 22 px over the full scroll.
                int bar = Math.max(10, track * track / (track + max));
                int barY = top + (track - bar) * listScroll / max;
                g.m_280509_(DX1 - 3, top, DX1 - 2, bottom, AMBER_FAINT);
                g.m_280509_(DX1 - 4, barY, DX1 - 1, barY + bar, AMBER_DIM);
            }
        }

        // Scanlines over the whole display.
        for (int ly = DY0 + 1; ly < DY1; ly += 3)
            g.m_280509_(DX0, ly, DX1, ly + 1, 0x0CFF_C080);

        // Counts only mob rows, not mod headings.
        long count = lines.stream().filter(l -> l.mob != null).count();
        String shownCount = Component.m_237110_("screen.natureworkshop.soundboard.count", count).getString();
        text(g, shownCount, DX1 - 5 - f_96547_.m_92895_(shownCount), DY1 - 11, AMBER_DIM);
    }

    /** The speaker: grille cloth, the cone, the chosen mob and a pad for each of its sounds. */
    private void drawSpeaker(GuiGraphics g, int mx, int my, float now, float partialTick) {
        g.m_280509_(GX0 - 2, GY0 - 2, GX1 + 2, GY1 + 2, EDGE);
        tile(g, GRILLE, 8, GX0, GY0, GX1, GY1);
        // Inner shadow along the top and left edges.
        g.m_280509_(GX0, GY0, GX1, GY0 + 2, 0x60000000);
        g.m_280509_(GX0, GY0, GX0 + 2, GY1, 0x60000000);

        boolean sounding = sounding();
        // since measures ticks from the last pad press, including the partial tick.
        float since = playedAt < 0 ? 99f : now - playedAt;
        // The cone pulses while a sound plays.
        float thump = sounding
                ? (0.035f * (float) Math.exp(-since / 4f) * (float) Math.cos(since * 2.4f))
                + 0.008f * (float) Math.sin(now * 3.1f) : 0f;

        // At the moment a pad plays the pulse adds about 0.035, so the 44-px radius grows to about
        // 46; it decays with a time constant of four ticks.
        int r = Math.round(CONE_R * (1f + thump));
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280411_(CONE, CONE_X - r, CONE_Y - r, 2 * r, 2 * r, 0, 0, 128, 128, 128, 128);

        if (sounding) {
            for (int k = 0; k < 3; k++) {
                // Three rings are a third of a cycle apart; each grows from 24 to 57 px over about
                // 17 ticks while its alpha falls from 0.55 to 0.
                float t = (now * 0.06f + k / 3f) % 1f;
                int rr = Math.round(CONE_R * (0.55f + t * 0.75f));
                g.m_280246_(1f, 0.72f, 0.3f, 0.55f * (1f - t));
                g.m_280411_(RING, CONE_X - rr, CONE_Y - rr, 2 * rr, 2 * rr, 0, 0, 64, 64, 64, 64);
            }
            // The tint is reset so it does not colour later drawing.
            g.m_280246_(1f, 1f, 1f, 1f);
        }
        RenderSystem.disableBlend();

        // With no mob chosen only the hint is drawn, and the preview, name and pads are skipped.
        if (chosen == null) {
            wrapped(g, Component.m_237115_("screen.natureworkshop.soundboard.how"),
                    CONE_X, CONE_Y + 64, 150, CLOTH_SOFT);
            return;
        }

        if (preview != null) try {
            // The spin adds 1.5 per partial tick to match the per-tick step in the tick method.
            LookProbe.drawMob(g, preview, CONE_X, CONE_Y + 2, 54f * (1f + thump), spin + partialTick * 1.5f);
        } catch (RuntimeException ignored) {}

        // Name with a drop shadow.
        String name = f_96547_.m_92834_(chosen.name(), 156);
        text(g, name, CONE_X - f_96547_.m_92895_(name) / 2 + 1, CONE_Y + 49, 0xFF000000);
        centered(g, name, CONE_X, CONE_Y + 48, CLOTH_TEXT);

        if (sounds.isEmpty()) {
            wrapped(g, Component.m_237115_("screen.natureworkshop.soundboard.silent"),
                    CONE_X, CONE_Y + 82, 150, CLOTH_SOFT);
            return;
        }

        for (int i = 0; i < sounds.size(); i++) {
            int[] b = pad(i);
            if (b == null) continue;
            ResourceLocation id = sounds.get(i);
            boolean hot = in(mx, my, b[0], b[1], b[2], b[3]);
            // A pad glows while its sound plays and for four ticks after the press, covering
            // sounds that end at once.
            boolean lit = i == picked && (sounding || since < 4f);
            boolean chosen = i == picked;
            if (hot) tooltip = Component.m_237113_(id.toString());

            rounded(g, b[0], b[1], b[2], b[3], 2, PAD_EDGE);
            rounded(g, b[0] + 1, b[1] + 1, b[2] - 1, b[3] - 1, 2,
                    lit ? LIT : hot ? 0xFF3A_3A42 : PAD);
            g.m_280509_(b[0] + 2, b[1] + 1, b[2] - 2, b[1] + 2, lit ? LIT_TOP : PAD_TOP);
            if (chosen && !lit) g.m_280509_(b[0] + 2, b[3] - 3, b[2] - 2, b[3] - 2, AMBER_DIM);

            String label = MobSounds.label(id, this.chosen.id());
            // Marks the sound kept on the block.
            if (id.equals(kept)) g.m_280509_(b[2] - 6, b[1] + 3, b[2] - 3, b[1] + 6, 0xFFFF_4A3A);
            fitted(g, label, (b[0] + b[2]) / 2f, (b[1] + b[3]) / 2f + 0.5f, 42, lit ? INK : PAD_TEXT);
        }

        // Page dots when the pads do not fit on one page.
        int max = maxPadScroll();
        // One dot per scroll position, so maxPadScroll + 1 dots, 6 px apart.
        if (max > 0) for (int p = 0; p <= max; p++) {
            int py = PADS_Y + p * 6;
            g.m_280509_(GX1 - 4, py, GX1 - 2, py + 3, p == padScroll ? AMBER : 0xFF55_555E);
        }
    }

    /** The pitch knob with its label, the keep button and the done button. */
    private void drawControls(GuiGraphics g, int mx, int my) {
        disc(g, KNOB_X, KNOB_Y, KNOB_R + 1, BRASS_DARK);
        disc(g, KNOB_X, KNOB_Y, KNOB_R, 0xFF1C_1C21);
        disc(g, KNOB_X - 1, KNOB_Y - 1, KNOB_R - 3, 0xFF2E_2E35);

        // Pointer: straight up is pitch 1.0, full left is half, full right is double.
        double angle = Math.toRadians(-135.0 + 270.0 * knobPos());
        // The pointer is a line of single pixels from radius 2 to 7.
        for (int i = 2; i < KNOB_R; i++) {
            int px = KNOB_X + (int) Math.round(Math.sin(angle) * i);
            int py = KNOB_Y - (int) Math.round(Math.cos(angle) * i);
            g.m_280509_(px, py, px + 1, py + 1, BRASS_LIGHT);
        }
        String label = Component.m_237110_("screen.natureworkshop.soundboard.pitch",
                String.format(Locale.ROOT, "%.2f", pitch)).getString();
        text(g, label, KNOB_X + KNOB_R + 6, KNOB_Y - 4, BRASS_LIGHT);
        if (in(mx, my, KNOB_X - KNOB_R, KNOB_Y - KNOB_R, KNOB_X + KNOB_R, KNOB_Y + KNOB_R))
            tooltip = Component.m_237115_("screen.natureworkshop.soundboard.pitch_hint");

        // The keep button is drawn dimmed until a mob and a pad are picked.
        boolean canKeep = chosen != null && picked >= 0;
        int[] k = keepButton();
        boolean hotKeep = canKeep && in(mx, my, k[0], k[1], k[2], k[3]);
        rounded(g, k[0], k[1], k[2], k[3], 3, EDGE);
        rounded(g, k[0] + 1, k[1] + 1, k[2] - 1, k[3] - 1, 3, hotKeep ? 0xFF4A_2A26 : 0xFF2C_1A17);
        boolean keptNow = picked >= 0 && picked < sounds.size() && sounds.get(picked).equals(kept);
        disc(g, k[0] + 9, (k[1] + k[3]) / 2, 3, keptNow ? 0xFFFF_4A3A : 0xFF5A_1E18);
        text(g, Component.m_237115_("screen.natureworkshop.soundboard.set").getString(), k[0] + 17, k[1] + 5,
                canKeep ? 0xFFF0_D8D0 : 0xFF7A_6A66);

        int[] d = doneButton();
        boolean hotDone = in(mx, my, d[0], d[1], d[2], d[3]);
        rounded(g, d[0], d[1], d[2], d[3], 3, BRASS_DARK);
        rounded(g, d[0] + 1, d[1] + 1, d[2] - 1, d[3] - 1, 3, hotDone ? BRASS_LIGHT : BRASS);
        centered(g, Component.m_237115_("gui.done").getString(), (d[0] + d[2]) / 2, d[1] + 5, INK);
    }

    private static void disc(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // Each row's half-width comes from the circle equation, with 0.5 added for rounding; r
            // = 8 and dy = 0 give half = 8, a 17-px row.
            int half = (int) Math.floor(Math.sqrt(r * r - dy * dy + 0.5));
            g.m_280509_(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
        }
    }

    /** Knob position from 0 to 1, on a log scale running from half pitch to double pitch. */
    private double knobPos() {
        // Pitch 0.5 gives 0, 1.0 gives 0.5 and 2.0 gives 1; a pitch outside that range gives a
        // position outside 0..1, which setKnob clamps on the next turn.
        return (Math.log(pitch) / Math.log(2) + 1) / 2;
    }

    /** Sets the pitch from a knob position, snapping to 1.0 near the middle and rounding to hundredths. */
    private void setKnob(double pos) {
        pos = Mth.m_14008_(pos, 0, 1);
        // Example: pos 0.52 gives 2^0.04 ≈ 1.028, within 0.04 of 1, so it snaps to 1.0; pos 0.75
        // gives 1.414, rounded to 1.41.
        float p = (float) Math.pow(2, pos * 2 - 1);
        pitch = Math.abs(p - 1) < 0.04f ? 1f : Math.round(p * 100) / 100f;
    }

    protected void drawOver(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        float p = (age + partialTick) / ENTRANCE;
        if (p >= 1f) return;

        g.m_280168_().m_85836_();
        // Lifted 300 on z so the overlay covers everything drawn before it.
        g.m_280168_().m_252880_(0, 0, 300);

        // The black cover is full until 45% of the entrance, then fades out by 75%.
        float black = p < 0.45f ? 1f : 1f - (p - 0.45f) / 0.3f;
        // The black level becomes the alpha byte, shifted into the top eight bits.
        if (black > 0) g.m_280509_(0, 0, f_96543_, f_96544_, ((int) (Mth.m_14036_(black, 0f, 1f) * 255)) << 24);

        // The cone fades from 45% to the end while growing from 0.45 of the smaller screen side to
        // about 8 times it.
        float alpha = p < 0.45f ? 1f : 1f - (p - 0.45f) / 0.55f;
        if (alpha > 0) {
            float grow = (float) Math.pow(p, 2.2);
            int size = Math.round(Math.min(f_96543_, f_96544_) * (0.45f + grow * 7.5f));
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            g.m_280246_(1f, 1f, 1f, Mth.m_14036_(alpha, 0f, 1f));
            g.m_280411_(CONE, f_96543_ / 2 - size / 2, f_96544_ / 2 - size / 2, size, size, 0, 0, 128, 128, 128, 128);
            g.m_280246_(1f, 1f, 1f, 1f);
            RenderSystem.disableBlend();
        }

        g.m_280168_().m_85849_();
    }

    // === Input ===================================================================================

    protected boolean clicked(double mx, double my, int button) {
        // Hit tests run in order (buttons, knob, list, pads), and the first match takes the click.
        int[] k = keepButton();
        int[] d = doneButton();
        if (in(mx, my, k[0], k[1], k[2], k[3])) { keep(); return true; }
        if (in(mx, my, d[0], d[1], d[2], d[3])) { m_7379_(); return true; }

        // The knob's hit box is padded by 2 px; a right click resets pitch to 1.0, and any other
        // button starts a drag.
        if (in(mx, my, KNOB_X - KNOB_R - 2, KNOB_Y - KNOB_R - 2, KNOB_X + KNOB_R + 2, KNOB_Y + KNOB_R + 2)) {
            if (button == 1) pitch = 1f;
            else turningKnob = true;
            return true;
        }

        // Every click in the list area is consumed, even on a heading or on empty space below the
        // rows.
        if (in(mx, my, DX0, listTop(), DX1, listBottom())) {
            int y = listTop() - listScroll;
            for (Line line : lines) {
                int h = lineHeight(line);
                if (my >= y && my < y + h) {
                    if (line.mob != null) choose(line.mob);
                    return true;
                }
                y += h;
            }
            return true;
        }

        for (int i = 0; i < sounds.size(); i++) {
            int[] b = pad(i);
            if (b != null && in(mx, my, b[0], b[1], b[2], b[3])) {
                play(i);
                return true;
            }
        }
        return false;
    }

    protected boolean dragged(double mx, double my, double dx, double dy) {
        if (!turningKnob) return false;
        // Dragging right or up raises the pitch; 120 px covers the whole range, so 30 px up adds
        // 0.25 to the knob position.
        setKnob(knobPos() + (dx - dy) / 120);
        return true;
    }

    protected void released() {
        turningKnob = false;
    }

    protected int gripLight() { return BRASS_LIGHT; }

    protected int gripDark() { return EDGE; }

    public boolean m_6050_(double screenX, double screenY, double dy) {
        return scrolled(bx(screenX), by(screenY), dy);
    }

    private boolean scrolled(double mx, double my, double dy) {
        // The knob zone reaches right to x = 95 to take in its label; each notch moves 1/24 of the
        // range, so 12 notches go from 1.0 to 2.0.
        if (in(mx, my, KNOB_X - KNOB_R - 2, KNOB_Y - KNOB_R - 2, 95, KNOB_Y + KNOB_R + 2))
            setKnob(knobPos() + (dy > 0 ? 1 : -1) / 24.0);
        else if (mx < GX0 - 3)
            listScroll = Mth.m_14045_(listScroll - (int) (dy * 20), 0, maxListScroll());
        else
            padScroll = Mth.m_14045_(padScroll - (int) Math.signum(dy), 0, maxPadScroll());
        return true;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // Control characters and input past 40 characters are refused, leaving the key for other
        // handlers.
        if (c < 32 || search.length() >= 40) return false;
        search += c;
        // A new filter restarts at the top of the list.
        listScroll = 0;
        filter();
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (key == GLFW.GLFW_KEY_BACKSPACE && !search.isEmpty()) {
            // With Ctrl, Alt or Super held, backspace clears the whole search.
            search = (modifiers & (GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_ALT | GLFW.GLFW_MOD_SUPER)) != 0
                    ? "" : search.substring(0, search.length() - 1);
            filter();
            return true;
        }
        if (key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_UP) {
            moveChoice(key == GLFW.GLFW_KEY_DOWN ? 1 : -1);
            return true;
        }

        if ((key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_SPACE)
                && chosen != null && !sounds.isEmpty()) {
            // Enter or space plays the first pad if none is picked, otherwise the next, wrapping
            // to 0 after the last.
            play(picked < 0 ? 0 : (picked + 1) % sounds.size());
            // Scrolls so the playing pad's row is the last visible row; picked 10 lies in row 3,
            // giving 3 - 3 + 1 = 1.
            padScroll = Mth.m_14045_(picked / PAD_COLS - PAD_ROWS + 1, 0, maxPadScroll());
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    private void moveChoice(int by) {
        List<MobCatalog.Mob> shown = new ArrayList<>();
        // Only mobs in the current filtered list can be stepped through.
        for (Line line : lines) if (line.mob != null) shown.add(line.mob);
        if (shown.isEmpty()) return;

        int at = shown.indexOf(chosen);
        // If the chosen mob is filtered out, the first visible mob is chosen whatever the
        // direction; the ends clamp rather than wrap.
        choose(shown.get(Mth.m_14045_(at < 0 ? 0 : at + by, 0, shown.size() - 1)));
        scrollToChosen();
    }

    /**
     * Scrolls the least needed to show the whole chosen row; with y = 150, scroll 0 and a 141-px
     * view, the row's bottom at 164 sets the scroll to 23.
     */
    private void scrollToChosen() {
        int y = 0;
        for (Line line : lines) {
            if (line.mob == chosen) break;
            y += lineHeight(line);
        }
        int view = listBottom() - listTop();
        if (y < listScroll) listScroll = y;
        else if (y + MOB_ROW > listScroll + view) listScroll = y + MOB_ROW - view;
        listScroll = Mth.m_14045_(listScroll, 0, maxListScroll());
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // 1.5 degrees per tick turns the preview once every 240 ticks.
        spin += 1.5f;
        // Repeated every tick so an aquatic preview stays submerged.
        if (preview != null && LookProbe.aquatic(preview)) LookProbe.submerge(preview);
    }

    @Override
    public void m_7861_() {
        // Stop the sound still playing when the screen closes.
        if (playing != null) Minecraft.m_91087_().m_91106_().m_120399_(playing);
        super.m_7861_();
    }
}
