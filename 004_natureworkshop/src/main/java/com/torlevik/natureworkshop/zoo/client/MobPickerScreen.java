/*
 * Lets the player browse the mobs from MobCatalog, narrow them with a typed search, pick one and
 * hand its look back through the chosenLook consumer. The constructor keeps the incoming tag as
 * start and preselects its mob when the id is found. choose either reuses that saved look or sends
 * a WantSample request and shows an id-only look, which a matching sampled call may later replace.
 * Whenever look changes, made rebuilds the preview entity, and the tick advances its spin. Clicks,
 * Enter and the debug methods lead to the trait editor or to accepting the look and returning to
 * parent.
 */
package com.torlevik.natureworkshop.zoo.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.torlevik.natureworkshop.net.NWNetwork;
import com.torlevik.natureworkshop.traiteditor.client.LookProbe;
import com.torlevik.natureworkshop.traiteditor.client.TraitEditorClient;
import com.torlevik.natureworkshop.zoo.ZooPackets;
import com.torlevik.terrariums.client.screen.FittedScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/** Picks a mob and its look: a searchable drawer of mobs grouped under mod tabs, and a card showing
 *  the chosen one with stamps to edit its traits or use it. */
public class MobPickerScreen extends FittedScreen {

    private static final int WOOD = 0xFFA9773F, WOOD_DARK = 0xFF6B4622, WOOD_EDGE = 0xFF3E2810;
    private static final int WELL = 0xFF4A3018, BRASS = 0xFFD4AF37, BRASS_DARK = 0xFF7A5A18;
    private static final int CARD = 0xFFF8F1DD, CARD_EDGE = 0xFFCFC2A0, CARD_LIT = 0xFFFFFCF2;
    private static final int INK = 0xFF22335A, PENCIL = 0xFF6E6A66;
    private static final int RED_RULE = 0xFFC84040, BLUE_RULE = 0x4A5F8FC8;
    private static final int STAMP_RED = 0xFFB0302A, STAMP_BLUE = 0xFF2E4F8C;
    /** Tab colours, pastel, cycled through in the order the mods appear. */
    private static final int[] TABS = {
        0xFFE8B4B4, 0xFFB4D2E8, 0xFFC8E6B4, 0xFFF0DCA0, 0xFFD8C4EC, 0xFFF4C8A8
    };

    /**
     * Drawer and list rectangles are left, top, right, bottom in screen pixels, and ROW is the
     * height of one line, so the visible list is LIST_Y1 - LIST_Y0 = 168 pixels, twelve rows.
     */
    private static final int DX0 = 10, DY0 = 10, DX1 = 190, DY1 = 214;
    private static final int LIST_X0 = 18, LIST_X1 = 182, LIST_Y0 = 38, LIST_Y1 = 206;
    private static final int ROW = 14;
    /** The card: name, preview, then the stamps. */
    private static final int KX0 = 200, KY0 = 12, KX1 = 350, KY1 = 212;
    /**
     * Number of age ticks the entrance animation takes; arrived divides by it.
     */
    private static final float ENTRANCE = 8f;

    private final Screen parent;
    private final Consumer<CompoundTag> chosenLook;
    /**
     * Kept so choose can tell whether the player has re-picked the mob the screen opened with.
     */
    private final CompoundTag start;

    private String search = "";
    /**
     * Current filtered rows; a row whose mob is null is a mod heading. Rebuilt on every search
     * edit.
     */
    private List<MobCatalog.Line> lines = new ArrayList<>();
    /** Pixels scrolled off the list's top. */
    private int listScroll;

    private MobCatalog.Mob chosen;
    private CompoundTag look = new CompoundTag();
    /** True once the look is the player's own (reopened or trait-edited): a server sample no longer replaces it. */
    private boolean customLook;
    private LivingEntity preview;
    /** The preview's turn, in degrees. */
    private float spin = 200f;

    public MobPickerScreen(Screen parent, CompoundTag current, Consumer<CompoundTag> chosenLook) {
        super(Component.m_237115_("screen.natureworkshop.mob_picker"), 360, 224, "mob_picker");
        this.parent = parent;
        this.chosenLook = chosenLook;
        this.start = current.m_6426_();
        // The unfiltered list is loaded first so the preselected mob can be found and scrolled to.
        this.lines = MobCatalog.lines("");
        // If the tag's id names no catalog mob, nothing is preselected and the card shows the
        // how-to text.
        MobCatalog.Mob mob = MobCatalog.find(ResourceLocation.m_135820_(current.m_128461_("id")));
        if (mob != null) {
            choose(mob);
            scrollToChosen();
        }
    }

    /** Picks a mob. Picking the mob that was already set keeps its saved look, traits and all; any
     *  other pick asks the server for a sample and previews the default look until it arrives. */
    private void choose(MobCatalog.Mob mob) {
        this.chosen = mob;
        // m_128440_ counts the tag's keys, so a saved tag holding only its id is treated as a
        // default look. For example, start {id} with one key takes the else branch and still asks
        // the server for a sample.
        if (mob.id().toString().equals(start.m_128461_("id")) && start.m_128440_() > 1) {
            this.look = start.m_6426_();
            this.customLook = true;
        } else {
            this.look = new CompoundTag();
            look.m_128359_("id", mob.id().toString());
            this.customLook = false;
            // Nothing waits for the reply; it arrives later through sampled, which checks it
            // against the mob chosen at that moment.
            NWNetwork.CHANNEL.sendToServer(new ZooPackets.WantSample(mob.id().toString()));
        }
        // Built now from the id-only look so the stage is not empty while the sample is on its
        // way.
        this.preview = made(look);
    }

    /** The server's sample for a mob: taken only if that mob is still chosen and its look not custom. */
    void sampled(String type, CompoundTag sample) {
        // Drops stale answers: if the player has switched mobs before the reply arrives, the type
        // no longer matches the chosen id.
        if (chosen == null || customLook || !chosen.id().toString().equals(type)) return;
        look = sample.m_6426_();
        preview = made(look);
    }

    /** A live mob wearing its look, or nothing when this client cannot make one (no level yet, bad
     *  data): the preview stands empty rather than the screen failing. */
    @Nullable
    private static LivingEntity made(CompoundTag look) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a client level no entity can be created, so there is no preview.
        if (mc.f_91073_ == null) return null;
        try {
            // The Optional from the tag is unwrapped to null, and any non-living result counts as
            // no preview.
            Entity e = EntityType.m_20642_(look, mc.f_91073_).orElse(null);
            if (!(e instanceof LivingEntity living)) return null;
            living.f_20916_ = 0;
            living.f_20919_ = 0;
            if (LookProbe.aquatic(living)) LookProbe.submerge(living);
            return living;
        } catch (Throwable broken) {
            return null;
        }
    }

    /** The trait editor's answer: its look becomes the pick. */
    private void traitsChosen(CompoundTag picked) {
        this.look = picked.m_6426_();
        // Marking the look custom makes any late sample for this mob be ignored.
        this.customLook = true;
        this.preview = made(look);
    }

    // --- List geometry ---

    /** How far the list can scroll, in pixels. */
    private int maxScroll() {
        // Example: 30 lines give 420 - 168 = 252 pixels of scroll; 10 lines give 140, less than
        // the view, so 0.
        return Math.max(0, lines.size() * ROW - (LIST_Y1 - LIST_Y0));
    }

    /**
     * Scrolls by the smallest amount: a row above the view is aligned to the top and one below to
     * the bottom. For example, row 20 at y = 280 with scroll 0 gives 280 + 14 - 168 = 126. If the
     * chosen mob is not in the list, only the final clamp applies, which also fixes a scroll left
     * too far after the list shrank.
     */
    private void scrollToChosen() {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).mob() != chosen) continue;
            int y = i * ROW;
            int view = LIST_Y1 - LIST_Y0;
            if (y < listScroll) listScroll = y;
            else if (y + ROW > listScroll + view) listScroll = y + ROW - view;
        }
        listScroll = Mth.m_14045_(listScroll, 0, maxScroll());
    }

    // --- Card hotspots (screen space) ---

    private int[] traitsStamp() { return new int[] { 214, 158, 336, 174 }; }
    private int[] useStamp() { return new int[] { 214, 179, 336, 197 }; }
    private int[] backLink() { return new int[] { 210, 196, 270, 207 }; }

    /**
     * Ease-out cubic over ENTRANCE ticks. Example: age 4 with partialTick 0 gives p = 0.5 and 1 -
     * 0.125 = 0.875.
     */
    private float arrived(float partialTick) {
        float p = Mth.m_14036_((age + partialTick) / ENTRANCE, 0f, 1f);
        return 1f - (1f - p) * (1f - p) * (1f - p);
    }

    @Override
    protected void draw(GuiGraphics gfx, int mx, int my, float partialTick) {
        float e = arrived(partialTick);
        // The drawer slides up and the card in from the right; hotspots stay off until both arrive.
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(0, (1f - e) * 30f, 0);
        // Passing -999 as the mouse x puts the pointer outside every hotspot, so nothing lights
        // up. At e = 0.875 the drawer still sits 3.75 pixels low.
        drawDrawer(gfx, e < 1f ? -999 : mx, my);
        gfx.m_280168_().m_85849_();
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_((1f - e) * 170f, 0, 0);
        drawCard(gfx, e < 1f ? -999 : mx, my, partialTick);
        gfx.m_280168_().m_85849_();
    }

    private void drawDrawer(GuiGraphics gfx, int mx, int my) {
        gfx.m_280509_(DX0 + 3, DY0 + 4, DX1 + 3, DY1 + 4, 0x60000000);
        gfx.m_280509_(DX0, DY0, DX1, DY1, WOOD_EDGE);
        gfx.m_280509_(DX0 + 1, DY0 + 1, DX1 - 1, DY1 - 1, WOOD);
        for (int gy = DY0 + 4; gy < DY1 - 2; gy += 7) {
            gfx.m_280509_(DX0 + 2, gy, DX1 - 2, gy + 1, 0x406B4622);
        }
        int inkX = DX0 + 12, inkWidth = DX1 - DX0 - 24;

        // The search well: a brass seat and a card-stock insert.
        int sx0 = inkX, sy0 = DY0 + 6, sx1 = sx0 + inkWidth, sy1 = sy0 + 16;
        gfx.m_280509_(sx0 - 2, sy0 - 2, sx1 + 2, sy1 + 2, BRASS_DARK);
        gfx.m_280509_(sx0 - 1, sy0 - 1, sx1 + 1, sy1 + 1, BRASS);
        gfx.m_280509_(sx0, sy0, sx1, sy1, CARD);
        String shown = search;
        while (f_96547_.m_92895_(shown) > inkWidth - 10) shown = shown.substring(1);
        if (search.isEmpty()) {
            text(gfx, f_96547_.m_92834_(Component.m_237115_(
                    "screen.natureworkshop.soundboard.search").getString(), inkWidth - 12),
                    sx0 + 7, sy0 + 4, 0xFFA8A090);
        } else {
            text(gfx, shown, sx0 + 4, sy0 + 4, INK);
        }
        // The caret is drawn for 6 ticks and hidden for 6, just after the visible text.
        if ((age / 6) % 2 == 0) {
            int cx = sx0 + 4 + f_96547_.m_92895_(shown);
            gfx.m_280509_(cx, sy0 + 3, cx + 2, sy0 + 13, INK);
        }

        // The list: a dark well inside a wooden rim.
        gfx.m_280509_(LIST_X0 - 2, LIST_Y0 - 2, LIST_X1 + 2, LIST_Y1 + 2, WOOD_EDGE);
        gfx.m_280509_(LIST_X0, LIST_Y0, LIST_X1, LIST_Y1, WELL);
        scissor(gfx, LIST_X0, LIST_Y0, LIST_X1, LIST_Y1);
        // tab begins at -1 and counts headings before the visibility test, so each mod keeps its
        // colour while scrolled. floorMod cycles through the six colours, and the seventh heading
        // reuses the first.
        int tab = -1;
        for (int i = 0; i < lines.size(); i++) {
            MobCatalog.Line line = lines.get(i);
            if (line.mob() == null) tab++;
            int y = LIST_Y0 + i * ROW - listScroll;
            // Rows wholly outside the well are skipped; the scissor clips rows only partly
            // outside.
            if (y + ROW < LIST_Y0 || y > LIST_Y1) continue;
            if (line.mob() == null) {
                int colour = TABS[Math.floorMod(tab, TABS.length)];
                int tw = Math.min(LIST_X1 - LIST_X0 - 12, f_96547_.m_92895_(line.mod()) + 10);
                gfx.m_280509_(LIST_X0 + 2, y + 1, LIST_X0 + 2 + tw, y + ROW, colour);
                gfx.m_280509_(LIST_X0 + 2, y + 1, LIST_X0 + 2 + tw, y + 2, 0x40FFFFFF);
                gfx.m_280509_(LIST_X0 + 2, y + ROW - 1, LIST_X1 - 2, y + ROW, mix(colour, 0xFF000000, 0.3f));
                text(gfx, f_96547_.m_92834_(line.mod(), tw - 8), LIST_X0 + 6, y + 4, INK);
            } else {
                boolean chosen = line.mob() == this.chosen;
                // The y bounds stop a row that is partly scrolled out of view from lighting up
                // when the pointer is outside the well.
                boolean hot = my >= LIST_Y0 && my < LIST_Y1
                        && in(mx, my, LIST_X0, y, LIST_X1, y + ROW);
                // The chosen row rises 2 pixels and a hovered one 1.
                int lift = chosen ? -2 : (hot ? -1 : 0);
                // A drop shade under the chosen card, so it rises off the page.
                if (chosen) gfx.m_280509_(LIST_X0 + 4, y + ROW - 1, LIST_X1 - 2, y + ROW + 1, 0x60000000);
                gfx.m_280509_(LIST_X0 + 2, y + lift + 1, LIST_X1 - 2, y + ROW,
                        chosen ? CARD_LIT : CARD);
                gfx.m_280509_(LIST_X0 + 2, y + lift + 1, LIST_X1 - 2, y + lift + 2, CARD_EDGE);
                gfx.m_280509_(LIST_X0 + 2, y + ROW - 1, LIST_X1 - 2, y + ROW, CARD_EDGE);
                if (!line.mob().egg().m_41619_()) {
                    // The mob's spawn egg, shrunk beside its name.
                    gfx.m_280168_().m_85836_();
                    gfx.m_280168_().m_252880_(LIST_X0 + 4, y + lift + 2, 0);
                    gfx.m_280168_().m_85841_(0.7f, 0.7f, 1f);
                    gfx.m_280480_(line.mob().egg(), 0, 0);
                    gfx.m_280168_().m_85849_();
                }
                text(gfx, f_96547_.m_92834_(line.mob().name(), LIST_X1 - LIST_X0 - 26),
                        LIST_X0 + 18, y + lift + 4, chosen ? STAMP_RED : INK);
            }
        }
        // Ends the clipping that began with scissor above, so the empty-list note and the
        // scrollbar are drawn unclipped.
        gfx.m_280618_();
        if (lines.isEmpty()) {
            wrapped(gfx, Component.m_237115_("screen.natureworkshop.soundboard.nothing"),
                    (LIST_X0 + LIST_X1) / 2, 68, LIST_X1 - LIST_X0 - 12, CARD);
        }
        int max = maxScroll();
        if (max > 0) {
            int track = LIST_Y1 - LIST_Y0;
            // Bar length is track * track / (track + max), at least 10. Example: track 168 and max
            // 252 give 67, and barY = 38 + 101 * listScroll / 252.
            int bar = Math.max(10, track * track / (track + max));
            int barY = LIST_Y0 + (track - bar) * listScroll / max;
            gfx.m_280509_(LIST_X1 - 1, barY, LIST_X1 + 1, barY + bar, BRASS);
        }
    }

    private void drawCard(GuiGraphics gfx, int mx, int my, float partialTick) {
        gfx.m_280509_(KX0 + 3, KY0 + 3, KX1 + 3, KY1 + 3, 0x50000000);
        gfx.m_280509_(KX0, KY0, KX1, KY1, CARD_EDGE);
        gfx.m_280509_(KX0 + 1, KY0 + 1, KX1 - 1, KY1 - 1, CARD);
        gfx.m_280509_(KX0 + 2, 36, KX1 - 2, 37, RED_RULE);
        for (int rule = 48; rule < KY1 - 6; rule += 11) {
            gfx.m_280509_(KX0 + 2, rule, KX1 - 2, rule + 1, BLUE_RULE);
        }
        // A pin near the card's foot.
        int hx = (KX0 + KX1) / 2;
        gfx.m_280509_(hx - 4, KY1 - 9, hx + 4, KY1 - 3, CARD_EDGE);
        gfx.m_280509_(hx - 3, KY1 - 8, hx + 3, KY1 - 4, WELL);

        // With no mob chosen, neither stamp is drawn, and clicked skips them too.
        if (chosen == null) {
            // Nothing chosen yet: the title and how to pick.
            centered(gfx, f_96539_.getString(), (KX0 + KX1) / 2, KY0 + 9, INK);
            wrapped(gfx, Component.m_237115_("screen.natureworkshop.mob_picker.how"),
                    (KX0 + KX1) / 2, 62, KX1 - KX0 - 20, PENCIL);
        } else {
            centered(gfx, f_96547_.m_92834_(chosen.name(), KX1 - KX0 - 10),
                    (KX0 + KX1) / 2, KY0 + 7, INK);
            centered(gfx, f_96547_.m_92834_(chosen.mod(), KX1 - KX0 - 10),
                    (KX0 + KX1) / 2, KY0 + 15, PENCIL);
            // The easel: a pale frame around the little stage the mob is drawn onto.
            int px0 = KX0 + 14, px1 = KX1 - 14, py0 = KY0 + 30, py1 = KY0 + 120;
            gfx.m_280509_(px0, py0, px1, py1, 0xFFE9E4D6);
            gfx.m_280509_(px0 + 2, py0 + 2, px1 - 2, py1 - 2, 0xFFD9E6EC);
            if (preview != null) {
                scissor(gfx, px0 + 2, py0 + 2, px1 - 2, py1 - 2);
                try {
                    // Adding partialTick * 1.5 smooths the turn between ticks, matching the 1.5
                    // degrees the tick adds.
                    LookProbe.drawMob(gfx, preview, (px0 + px1) / 2f, (py0 + py1) / 2f,
                            (py1 - py0) * 0.62f, spin + partialTick * 1.5f);
                } catch (RuntimeException ignored) {
                    // A mob that will not draw leaves the stage empty.
                }
                gfx.m_280618_();
            }
            // The stage's corners, cut off in dark.
            for (int i = 0; i < 6; i++) {
                gfx.m_280509_(px0, py0 + i, px0 + 6 - i, py0 + i + 1, 0xFF2A2A2A);
                gfx.m_280509_(px1 - 6 + i, py0 + i, px1, py0 + i + 1, 0xFF2A2A2A);
                gfx.m_280509_(px0, py1 - 1 - i, px0 + 6 - i, py1 - i, 0xFF2A2A2A);
                gfx.m_280509_(px1 - 6 + i, py1 - 1 - i, px1, py1 - i, 0xFF2A2A2A);
            }
            // The caption: whether the look is the default one or a custom one.
            Component lookNote = Component.m_237115_(customLook
                    ? "screen.natureworkshop.mob_picker.custom" : "screen.natureworkshop.mob_picker.default");
            centered(gfx, f_96547_.m_92834_(lookNote.getString(), KX1 - KX0 - 10),
                    (KX0 + KX1) / 2, KY0 + 128, PENCIL);

            stamp(gfx, traitsStamp(), Component.m_237115_(
                    "screen.natureworkshop.mob_picker.traits").getString(), STAMP_BLUE, mx, my);
            stamp(gfx, useStamp(), Component.m_237115_(
                    "screen.natureworkshop.mob_picker.use").getString(), STAMP_RED, mx, my);
        }
        int[] back = backLink();
        boolean hot = in(mx, my, back[0], back[1], back[2], back[3]);
        text(gfx, "\u2190 " + Component.m_237115_("gui.back").getString(),
                back[0], back[1] + 2, hot ? STAMP_RED : PENCIL);
    }

    private void stamp(GuiGraphics gfx, int[] b, String label, int ink, int mx, int my) {
        boolean hot = in(mx, my, b[0], b[1], b[2], b[3]);
        // Blends 25% toward black on hover. Starting from STAMP_RED, the red channel 176 becomes
        // 132.
        int c = hot ? mix(ink, 0xFF000000, 0.25f) : ink;
        gfx.m_280509_(b[0], b[1], b[2], b[1] + 1, c);
        gfx.m_280509_(b[0], b[3] - 1, b[2], b[3], c);
        gfx.m_280509_(b[0], b[1], b[0] + 1, b[3], c);
        gfx.m_280509_(b[2] - 1, b[1], b[2], b[3], c); // right edge
        // Faded inner lines, the way rubber stamps never come out even.
        gfx.m_280509_(b[0] + 2, b[1] + 2, b[2] - 2, b[1] + 3, c & 0x80FFFFFF);
        gfx.m_280509_(b[0] + 2, b[3] - 3, b[2] - 2, b[3] - 2, c & 0x80FFFFFF);
        if (hot) gfx.m_280509_(b[0] + 1, b[1] + 1, b[2] - 1, b[3] - 1, c & 0x18FFFFFF);
        centered(gfx, label.toUpperCase(Locale.ROOT),
                (b[0] + b[2]) / 2, (b[1] + b[3]) / 2 - 4, c);
    }

    // --- Input ---

    @Override
    protected boolean clicked(double mx, double my, int button) {
        int[] back = backLink();
        if (in(mx, my, back[0], back[1], back[2], back[3])) { m_7379_(); return true; }
        if (chosen != null) {
            int[] t = traitsStamp(), u = useStamp();
            if (in(mx, my, t[0], t[1], t[2], t[3])) {
                TraitEditorClient.pick(chosen.type(), look, this, this::traitsChosen);
                return true;
            }
            if (in(mx, my, u[0], u[1], u[2], u[3])) {
                chosenLook.accept(look);
                m_7379_();
                return true;
            }
        }
        if (in(mx, my, LIST_X0, LIST_Y0, LIST_X1, LIST_Y1)) {
            // Row index is floor((my - 38 + listScroll) / 14). Example: my 100 with scroll 28
            // gives 90 / 14, so row 6.
            int i = (int) Math.floor((my - LIST_Y0 + listScroll) / ROW);
            // Headings and the already-chosen row are ignored, but any click inside the list is
            // still consumed.
            if (i >= 0 && i < lines.size() && lines.get(i).mob() != null
                    && lines.get(i).mob() != chosen) choose(lines.get(i).mob());
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        // Each wheel unit moves 20 pixels; a positive delta scrolls toward the top, clamped to 0
        // and maxScroll.
        listScroll = Mth.m_14045_(listScroll - (int) (delta * 20), 0, maxScroll());
        return true;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Only characters at or above space are taken, and the search stops at 40 of them. The
        // scroll resets because the list has changed.
        if (codePoint >= ' ' && search.length() < 40) {
            search += codePoint;
            lines = MobCatalog.lines(search);
            listScroll = 0;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == InputConstants.KEY_BACKSPACE && !search.isEmpty()) {
            // With Ctrl, Alt or Super held, backspace clears the whole search.
            search = (mods & 0xE) != 0 ? ""
                    : search.substring(0, search.length() - 1);
            lines = MobCatalog.lines(search);
            // Removing characters can only widen the filter, so the scroll is clamped rather than
            // reset.
            listScroll = Mth.m_14045_(listScroll, 0, maxScroll());
            return true;
        }
        if (key == InputConstants.KEY_DOWN || key == InputConstants.KEY_UP) {
            // Up and Down step through mob rows only, skipping headings. If no mob is chosen, or
            // the chosen one is filtered out, the first mob is picked. The clamp stops at both
            // ends without wrapping, and the key is consumed even when the list is empty.
            List<MobCatalog.Mob> shown = new ArrayList<>();
            for (MobCatalog.Line line : lines) if (line.mob() != null) shown.add(line.mob());
            if (!shown.isEmpty()) {
                int at = shown.indexOf(chosen);
                int next = at < 0 ? 0 : at + (key == InputConstants.KEY_DOWN ? 1 : -1);
                MobCatalog.Mob pick = shown.get(Mth.m_14045_(next, 0, shown.size() - 1));
                if (pick != chosen) choose(pick);
                scrollToChosen();
            }
            return true;
        }
        // Enter uses the chosen mob, as the USE stamp does.
        if ((key == InputConstants.KEY_RETURN || key == InputConstants.KEY_NUMPADENTER)
                && chosen != null) {
            chosenLook.accept(look);
            m_7379_();
            return true;
        }
        // Other keys go to FittedScreen's own handling.
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public void m_7379_() {
        // Back to the screen that opened this one.
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    protected int gripLight() { return BRASS; }

    @Override
    protected int gripDark() { return WOOD_EDGE; }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // 1.5 degrees per tick; the angle grows without bound.
        spin += 1.5f;
        // An aquatic preview is submerged again on every tick, not only when it is made.
        if (preview != null && LookProbe.aquatic(preview)) LookProbe.submerge(preview);
    }

    // --- Debug shots ---

    /** Debug shots: find and choose a mob without hunting the list by eye. */
    public void debugChoose(String id) {
        // Same lookup as the constructor; an unknown id changes nothing.
        MobCatalog.Mob mob = MobCatalog.find(ResourceLocation.m_135820_(id));
        if (mob != null) {
            choose(mob);
            scrollToChosen();
        }
    }

    /** Debug shots: press TRAITS. */
    public void debugTraits() {
        if (chosen != null) TraitEditorClient.pick(chosen.type(), look, this, this::traitsChosen);
    }

    /** Debug shots: press USE. */
    public void debugUse() {
        if (chosen == null) return;
        chosenLook.accept(look);
        m_7379_();
    }

    /**
     * Linear blend per channel with t from 0 to 1; the result is always fully opaque, whatever the
     * inputs' alpha.
     */
    private static int mix(int a, int b, float t) {
        int r = (int) (((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int g = (int) (((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
        int bl = (int) ((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }
}
