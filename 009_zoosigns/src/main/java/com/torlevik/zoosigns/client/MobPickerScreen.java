/*
 * Lets the player pick a mob species and a look tag for it, then passes that tag to `chosenLook`
 * and returns to the parent screen. Catalog lines for the current search fill a scrolling list.
 * Choosing a row by click, arrow key or `debugChoose` sets `chosen`, resets `look` and rebuilds
 * `preview` through `made`. For a species other than the opening one, a sample request goes to the
 * server, and `sampled` later swaps in the reply unless traits were picked first. Both panels
 * slide in over the first ENTRANCE ticks.
 */
package com.torlevik.zoosigns.client;

import com.torlevik.zoosigns.ZooPackets;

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
import org.lwjgl.glfw.GLFW;

/**
 * "Pick a Mob": a drawer on the left with a tabbed, scrolling list of mobs
 * (search box up top), facing a paper card on the right that shows the chosen
 * species alive, with stamps to pick its traits and to use it. The default look
 * is sampled by the server; picked traits ride along instead.
 */
public class MobPickerScreen extends FittedScreen {
    private static final int WOOD       = 0xFFA9773F;
    private static final int WOOD_DARK  = 0xFF6B4622;
    private static final int WOOD_EDGE  = 0xFF3E2810;
    private static final int WELL       = 0xFF4A3018;
    private static final int BRASS      = 0xFFD4AF37;        // search box rim, scroll bar, grip
    private static final int BRASS_DARK = 0xFF7A5A18;        // search box outer rim
    private static final int CARD       = 0xFFF8F1DD;        // the paper card
    private static final int CARD_EDGE  = 0xFFCFC2A0;
    private static final int CARD_LIT   = 0xFFFFFCF2;        // picked row
    private static final int INK        = 0xFF22335A;        // typed things
    private static final int PENCIL     = 0xFF6E6A66;        // the panel's notes, soft
    private static final int RED_RULE   = 0xFFC84040;        // the card's header rule
    private static final int BLUE_RULE  = 0x4A5F8FC8;
    private static final int STAMP_RED  = 0xFFB0302A;
    private static final int STAMP_BLUE = 0xFF2E4F8C;

    /** Tab colours for the list's mod headers, cycled. */
    private static final int[] TABS = {
        0xFFE8B4B4, 0xFFB4D2E8, 0xFFC8E6B4, 0xFFF0DCA0, 0xFFD8C4EC, 0xFFF4C8A8
    };

    /**
     * Drawer and list bounds in the screen's 360 by 224 layout; the list view is 168 pixels tall,
     * so exactly 12 rows of ROW show at once.
     */
    private static final int DX0 = 10, DY0 = 10, DX1 = 190, DY1 = 214;
    private static final int LIST_X0 = 18, LIST_X1 = 182, LIST_Y0 = 38, LIST_Y1 = 206;
    private static final int ROW = 14;
    private static final int KX0 = 200, KY0 = 12, KX1 = 350, KY1 = 212;
    /**
     * Length of the slide-in, in ticks: `arrived` reaches 1 once age plus partial tick is 8 or
     * more.
     */
    private static final float ENTRANCE = 8f;

    private final Screen parent;
    private final Consumer<CompoundTag> chosenLook;
    /**
     * Compared by `choose` against each picked species, so going back to the opening mob restores
     * its opening look.
     */
    private final CompoundTag start;            // the look we opened with
    private String search = "";
    private List<MobCatalog.Line> lines = new ArrayList<>();
    private int listScroll;
    private MobCatalog.Mob chosen;              // the species on the card now
    private CompoundTag look = new CompoundTag();
    /**
     * While set, `sampled` ignores server replies, so a late sample never overwrites picked
     * traits.
     */
    private boolean customLook;                 // true: traits rather than the plain default
    private LivingEntity preview;               // the preview, or null when it couldn't be built
    /**
     * Starting preview angle; `m_86600_` adds 1.5 per tick and `drawCard` adds the same rate times
     * the partial tick, so the turn is smooth between ticks.
     */
    private float spin = 200f;

    public MobPickerScreen(Screen parent, CompoundTag current, Consumer<CompoundTag> chosenLook) {
        super(Component.m_237115_("screen.zoosigns.mob_picker"), 360, 224, "mob_picker");
        this.parent = parent;
        this.chosenLook = chosenLook;
        this.start = current.m_6426_();
        // The full list for an empty search is built before the lookup, so `scrollToChosen` can
        // find the opening mob's row.
        this.lines = MobCatalog.lines("");
        // If the opening tag's id matches no catalog species, nothing is chosen and the card shows
        // its how-to text instead.
        MobCatalog.Mob mob = MobCatalog.find(ResourceLocation.m_135820_(current.m_128461_("id")));
        if (mob != null) {
            choose(mob);
            scrollToChosen();
        }
    }

    private void choose(MobCatalog.Mob mob) {
        chosen = mob;
        // Only the opening species, with an opening tag that also passes the count check, keeps
        // the opening look; any other pick starts from a tag holding just its id.
        if (mob.id().toString().equals(start.m_128461_("id")) && start.m_128440_() > 1) {
            // Back on the species we opened with: keep its own traits.
            look = start.m_6426_();
            customLook = true;
        } else {
            look = new CompoundTag();
            look.m_128359_("id", mob.id().toString());
            customLook = false;
            // Ask the server for a sampled default; sampled() swaps it in.
            ZooPackets.CHANNEL.sendToServer(new ZooPackets.WantSample(mob.id().toString()));
        }
        preview = made(look);
    }

    /** The server sampled a spawn: if this is still the mob's card, take it. */
    void sampled(String type, CompoundTag sample) {
        // Replies are dropped when nothing is chosen or traits were picked, since either would
        // make the sample stale.
        if (chosen == null || customLook) return;
        // A reply for an earlier pick is dropped: choose a pig, then a cow, and when the pig's
        // sample arrives its type no longer matches the cow on the card.
        if (!chosen.id().toString().equals(type)) return;
        look = sample.m_6426_();
        preview = made(look);
    }

    /**
     * A preview entity built from the look tag; null outside a world or when the
     * tag doesn't make a living entity. A mob that fails to build costs only its
     * preview, never the screen.
     */
    @Nullable
    private static LivingEntity made(CompoundTag look) {
        Minecraft mc = Minecraft.m_91087_();
        // With no level there is nothing to build an entity against, so the card shows an empty
        // frame.
        if (mc.f_91073_ == null) return null;
        try {
            // `orElse(null)` together with the instanceof test folds both cases, no entity and a
            // non-living one, into a null preview.
            Entity e = EntityType.m_20642_(look, mc.f_91073_).orElse(null);
            if (!(e instanceof LivingEntity living)) return null;
            living.f_20916_ = 0;
            living.f_20919_ = 0;
            // Aquatic mobs are shown submerged.
            if (LookProbe.aquatic(living)) LookProbe.submerge(living);
            return living;
        } catch (Throwable broken) {
            return null;
        }
    }

    /** TraitPicker's answer: the picked traits become the look. */
    private void traitsChosen(CompoundTag picked) {
        // Marking the look custom here stops an outstanding server sample from replacing the
        // picked traits.
        look = picked.m_6426_();
        customLook = true;
        preview = made(look);
    }

    /**
     * Content height minus view height, floored at zero: 20 lines give 280 minus 168, so 112
     * pixels of scroll.
     */
    private int maxScroll() { return Math.max(0, lines.size() * ROW - (LIST_Y1 - LIST_Y0)); }

    private void scrollToChosen() {
        for (int i = 0; i < lines.size(); i++) if (lines.get(i).mob() == chosen) {
            // Example: row 15 starts at y 210; with scroll 0 its bottom, 224, is past the
            // 168-pixel view, so scroll becomes 56 and the row sits on the bottom edge.
            int y = i * ROW, view = LIST_Y1 - LIST_Y0;
            if (y < listScroll) listScroll = y; else if (y + ROW > listScroll + view) listScroll = y + ROW - view;
        }
        // The clamp also covers a list that has shrunk below the current scroll.
        listScroll = Mth.m_14045_(listScroll, 0, maxScroll());
    }

    /**
     * Boxes are {x0, y0, x1, y1}; drawing and clicking both read these, so each hit area matches
     * the drawn stamp.
     */
    private int[] traitsStamp() { return new int[] {KX0 + 14, 158, KX1 - 14, 174}; }
    private int[] useStamp()    { return new int[] {KX0 + 14, 179, KX1 - 14, 197}; }

    /** The back link, small, at the card's foot. */
    private int[] backLink() { return new int[] {KX0 + 10, 196, KX0 + 70, 207}; }

    /** The slide on arrival: cubic ease-out. */
    private float arrived(float pt) {
        // Example: at age 4 with no partial tick, p is 0.5 and the result is 1 minus 0.125, so
        // 0.875.
        float p = Mth.m_14036_((age + pt) / ENTRANCE, 0f, 1f);
        return 1f - (1f - p) * (1f - p) * (1f - p);
    }

    @Override
    protected void draw(GuiGraphics g, int mx, int my, float pt) {
        float e = arrived(pt);
        g.m_280168_().m_85836_();
        // The drawer rises from 30 pixels below and the card enters from 170 pixels right; at
        // 0.875 they are 3.75 and 21.25 pixels off.
        g.m_280168_().m_252880_(0f, (1f - e) * 30f, 0f);
        // A mouse x of -999 hits no box, so rows and stamps don't light up while still sliding.
        drawDrawer(g, e < 1f ? -999 : mx, my);
        g.m_280168_().m_85849_();

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_((1f - e) * 170f, 0f, 0f);
        drawCard(g, e < 1f ? -999 : mx, my, pt);
        g.m_280168_().m_85849_();
    }

    private void drawDrawer(GuiGraphics g, int mx, int my) {
        g.m_280509_(DX0 + 3, DY0 + 4, DX1 + 3, DY1 + 4, 0x60000000);
        g.m_280509_(DX0, DY0, DX1, DY1, WOOD_EDGE);
        g.m_280509_(DX0 + 1, DY0 + 1, DX1 - 1, DY1 - 1, WOOD);
        // Faint grain lines every 7 pixels across the drawer.
        for (int y = DY0 + 4; y < DY1 - 2; y += 7) g.m_280509_(DX0 + 2, y, DX1 - 2, y + 1, 0x406B4622);

        int lx0 = LIST_X0 + 4, lx1 = LIST_X1 - 4, ly0 = DY0 + 6, ly1 = DY0 + 22;
        g.m_280509_(lx0 - 2, ly0 - 2, lx1 + 2, ly1 + 2, BRASS_DARK);
        g.m_280509_(lx0 - 1, ly0 - 1, lx1 + 1, ly1 + 1, BRASS);
        g.m_280509_(lx0, ly0, lx1, ly1, CARD);
        String shown = search;
        while (f_96547_.m_92895_(shown) > lx1 - lx0 - 10) shown = shown.substring(1);
        if (search.isEmpty()) text(g, f_96547_.m_92834_(
                Component.m_237115_("screen.zoosigns.soundboard.search").getString(), lx1 - lx0 - 12),
                lx0 + 7, ly0 + 4, 0xFFA8A090);
        else text(g, shown, lx0 + 4, ly0 + 4, INK);
        // The caret blinks, on for 6 ticks and off for 6; with an empty search it sits at the
        // start of the box.
        if ((age / 6) % 2 == 0) {
            int cx = lx0 + 4 + f_96547_.m_92895_(shown);
            g.m_280509_(cx, ly0 + 3, cx + 2, ly0 + 13, INK);
        }

        // The list well.
        g.m_280509_(LIST_X0 - 2, LIST_Y0 - 2, LIST_X1 + 2, LIST_Y1 + 2, WOOD_EDGE);
        g.m_280509_(LIST_X0, LIST_Y0, LIST_X1, LIST_Y1, WELL);
        // Rows are clipped to the well until the matching call after the loop ends the clip.
        scissor(g, LIST_X0, LIST_Y0, LIST_X1, LIST_Y1);
        // The counter starts at -1 so the first header takes colour 0, and it counts headers even
        // when they are scrolled off, so each mod keeps its colour while scrolling.
        int tab = -1;
        for (int i = 0; i < lines.size(); i++) {
            MobCatalog.Line line = lines.get(i);
            if (line.mob() == null) tab++;
            int y = LIST_Y0 + i * ROW - listScroll;
            // Rows wholly above or below the view are skipped.
            if (y + ROW < LIST_Y0 || y > LIST_Y1) continue;
            if (line.mob() == null) {
                // The mod's name on a coloured tab.
                int colour = TABS[Math.floorMod(tab, TABS.length)];
                // Tab width is the text width plus 10, capped at 152 pixels, the list width less
                // 12.
                int tw = Math.min(LIST_X1 - LIST_X0 - 12,
                        f_96547_.m_92895_(line.mod()) + 10);
                g.m_280509_(LIST_X0 + 2, y + 1, LIST_X0 + 2 + tw, y + ROW, colour);
                g.m_280509_(LIST_X0 + 2, y + 1, LIST_X0 + 2 + tw, y + 2, 0x40FFFFFF);
                g.m_280509_(LIST_X0 + 2, y + ROW - 1, LIST_X1 - 2, y + ROW, SignLook.mix(colour, 0xFF000000, .3f));
                text(g, f_96547_.m_92834_(line.mod(), tw - 8), LIST_X0 + 6, y + 4, INK);
                continue;
            }
            boolean chosen = line.mob() == this.chosen;
            // Mob rows as small cards.
            boolean hot = my >= LIST_Y0 && my < LIST_Y1 && in(mx, my, LIST_X0, y, LIST_X1, y + ROW);
            // The chosen row lifts 2 pixels and a hovered one lifts 1.
            int lift = chosen ? -2 : (hot ? -1 : 0);
            if (chosen) g.m_280509_(LIST_X0 + 4, y + ROW - 1, LIST_X1 - 2, y + ROW + 1, 0x60000000);
            g.m_280509_(LIST_X0 + 2, y + lift + 1, LIST_X1 - 2, y + ROW, chosen ? CARD_LIT : CARD);
            g.m_280509_(LIST_X0 + 2, y + lift + 1, LIST_X1 - 2, y + lift + 2, CARD_EDGE);
            g.m_280509_(LIST_X0 + 2, y + ROW - 1, LIST_X1 - 2, y + ROW, CARD_EDGE);
            if (!line.mob().egg().m_41619_()) {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(LIST_X0 + 4, y + lift + 2, 0);
                // The 0.7 scale fits a 16-pixel item into the 14-pixel row.
                g.m_280168_().m_85841_(0.7f, 0.7f, 1f);
                g.m_280480_(line.mob().egg(), 0, 0);
                g.m_280168_().m_85849_();
            }
            text(g, f_96547_.m_92834_(line.mob().name(), LIST_X1 - LIST_X0 - 26), LIST_X0 + 18, y + lift + 4,
                    chosen ? STAMP_RED : INK);
        }
        g.m_280618_();
        // Drawn after the clip ends, over the empty well.
        if (lines.isEmpty()) wrapped(g, Component.m_237115_("screen.zoosigns.soundboard.nothing"),
                (LIST_X0 + LIST_X1) / 2, LIST_Y0 + 30, LIST_X1 - LIST_X0 - 12, CARD);

        int max = maxScroll();
        if (max > 0) {
            // Bar length is track squared over track plus scroll range, at least 10: with 168 and
            // 112 it is 100 pixels.
            int track = LIST_Y1 - LIST_Y0, bar = Math.max(10, track * track / (track + max));
            // With range 112 and scroll 56, the bar's top is 68 times 56 over 112, so 34 pixels
            // down the track.
            int barY = LIST_Y0 + (track - bar) * listScroll / max;
            g.m_280509_(LIST_X1 - 1, barY, LIST_X1 + 1, barY + bar, BRASS);
        }
    }

    private void drawCard(GuiGraphics g, int mx, int my, float pt) {
        // The card: paper with ruled lines, a soft shadow, and a small tab at its foot.
        g.m_280509_(KX0 + 3, KY0 + 3, KX1 + 3, KY1 + 3, 0x50000000);
        g.m_280509_(KX0, KY0, KX1, KY1, CARD_EDGE);
        g.m_280509_(KX0 + 1, KY0 + 1, KX1 - 1, KY1 - 1, CARD);
        g.m_280509_(KX0 + 2, DY0 + 26, KX1 - 2, DY0 + 27, RED_RULE);
        for (int y = DY0 + 38; y < KY1 - 6; y += 11) g.m_280509_(KX0 + 2, y, KX1 - 2, y + 1, BLUE_RULE);
        int hx = (KX0 + KX1) / 2;
        g.m_280509_(hx - 4, KY1 - 9, hx + 4, KY1 - 3, CARD_EDGE);
        g.m_280509_(hx - 3, KY1 - 8, hx + 3, KY1 - 4, WELL);

        if (chosen == null) {
            centered(g, f_96539_.getString(), (KX0 + KX1) / 2, DY0 + 11, INK);
            wrapped(g, Component.m_237115_("screen.zoosigns.mob_picker.how"),
                    (KX0 + KX1) / 2, DY0 + 52, KX1 - KX0 - 20, PENCIL);
        } else {
            centered(g, f_96547_.m_92834_(chosen.name(), KX1 - KX0 - 10),
                    (KX0 + KX1) / 2, DY0 + 9, INK);
            centered(g, f_96547_.m_92834_(chosen.mod(), KX1 - KX0 - 10),
                    (KX0 + KX1) / 2, DY0 + 17, PENCIL);
            // The frame is 90 pixels tall; the mob is drawn at 0.62 of that, about 56 pixels, at
            // its centre.
            int px0 = KX0 + 14, px1 = KX1 - 14, py0 = DY0 + 32, py1 = DY0 + 122;
            g.m_280509_(px0, py0, px1, py1, 0xFFE9E4D6);
            g.m_280509_(px0 + 2, py0 + 2, px1 - 2, py1 - 2, 0xFFD9E6EC);
            if (preview != null) {
                scissor(g, px0 + 2, py0 + 2, px1 - 2, py1 - 2);
                try {
                    LookProbe.drawMob(g, preview, (px0 + px1) / 2f, (py0 + py1) / 2f,
                            (py1 - py0) * 0.62f, spin + pt * 1.5f);
                } catch (RuntimeException ignored) { /* A broken mob renderer costs only the preview. */ }
                g.m_280618_();
            }
            // Dark corner notches on the preview frame.
            for (int i = 0; i < 6; i++) {
                // Each of 6 rows is one pixel shorter than the last, drawing a small dark triangle
                // in every corner.
                g.m_280509_(px0, py0 + i, px0 + 6 - i, py0 + i + 1, 0xFF2A2A2A);
                g.m_280509_(px1 - 6 + i, py0 + i, px1, py0 + i + 1, 0xFF2A2A2A);
                g.m_280509_(px0, py1 - 1 - i, px0 + 6 - i, py1 - i, 0xFF2A2A2A);
                g.m_280509_(px1 - 6 + i, py1 - 1 - i, px1, py1 - i, 0xFF2A2A2A);
            }

            // The note says whether `look` holds picked traits or the default.
            Component lookNote = Component.m_237115_(customLook
                    ? "screen.zoosigns.mob_picker.custom" : "screen.zoosigns.mob_picker.default");
            centered(g, f_96547_.m_92834_(lookNote.getString(), KX1 - KX0 - 10),
                    (KX0 + KX1) / 2, 140, PENCIL);

            // `clicked` checks the same condition, so a hidden traits stamp can't be clicked.
            if (TraitPicker.available()) stamp(g, traitsStamp(),
                    Component.m_237115_("screen.zoosigns.mob_picker.traits").getString(), STAMP_BLUE, mx, my);
            stamp(g, useStamp(), Component.m_237115_("screen.zoosigns.mob_picker.use").getString(), STAMP_RED, mx, my);
        }

        // The back link.
        int[] back = backLink();
        boolean hot = in(mx, my, back[0], back[1], back[2], back[3]);
        text(g, "← " + Component.m_237115_("gui.back").getString(), back[0], back[1] + 2,
                hot ? STAMP_RED : PENCIL);
    }

    private void stamp(GuiGraphics g, int[] b, String label, int ink, int mx, int my) {
        boolean hot = in(mx, my, b[0], b[1], b[2], b[3]);
        // Hovering darkens the stamp's ink.
        int c = hot ? SignLook.mix(ink, 0xFF000000, 0.25f) : ink;
        g.m_280509_(b[0], b[1], b[2], b[1] + 1, c);
        g.m_280509_(b[0], b[3] - 1, b[2], b[3], c);
        g.m_280509_(b[0], b[1], b[0] + 1, b[3], c);
        g.m_280509_(b[2] - 1, b[1], b[2], b[3], c);
        // The mask keeps the colour but caps alpha at 0x80, so the inner rules are half as strong
        // as the frame; 0x18 below gives a faint hover fill.
        g.m_280509_(b[0] + 2, b[1] + 2, b[2] - 2, b[1] + 3, c & 0x80FFFFFF);
        g.m_280509_(b[0] + 2, b[3] - 3, b[2] - 2, b[3] - 2, c & 0x80FFFFFF);
        if (hot) g.m_280509_(b[0] + 1, b[1] + 1, b[2] - 1, b[3] - 1, c & 0x18FFFFFF);
        // Locale.ROOT keeps upper-casing the same whatever the system language.
        centered(g, label.toUpperCase(Locale.ROOT), (b[0] + b[2]) / 2, (b[1] + b[3]) / 2 - 4, c);
    }

    @Override
    protected boolean clicked(double mx, double my, int button) {
        int[] back = backLink();
        if (in(mx, my, back[0], back[1], back[2], back[3])) { m_7379_(); return true; }
        if (chosen != null) {
            int[] t = traitsStamp(), u = useStamp();
            if (TraitPicker.available() && in(mx, my, t[0], t[1], t[2], t[3])) {
                // The trait picker reports back through `traitsChosen`, which turns its result
                // into the new look.
                TraitPicker.pick(chosen.type(), look, this, this::traitsChosen);
                return true;
            }
            if (in(mx, my, u[0], u[1], u[2], u[3])) {
                // If the server sample hasn't arrived yet, this passes on the id-only tag.
                chosenLook.accept(look);
                m_7379_();
                return true;
            }
        }
        if (in(mx, my, LIST_X0, LIST_Y0, LIST_X1, LIST_Y1)) {
            // Example: a click at y 100 with scroll 56 gives 62 plus 56 over 14, so row 8.
            int i = (int) Math.floor(((my - LIST_Y0) + listScroll) / (double) ROW);
            if (i >= 0 && i < lines.size() && lines.get(i).mob() != null
                    && lines.get(i).mob() != chosen) choose(lines.get(i).mob());
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mx, double my, double dy) {
        // Each wheel step moves 20 pixels, clamped to the range; the event is always taken,
        // wherever the pointer is.
        listScroll = Mth.m_14045_(listScroll - (int) (dy * 20.0), 0, maxScroll());
        return true;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // Control characters are refused and the search holds at most 40 characters; every edit
        // rebuilds the list and jumps back to its top.
        if (c < 32 || search.length() >= 40) return false;
        search += c;
        lines = MobCatalog.lines(search);
        listScroll = 0;
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (key == GLFW.GLFW_KEY_BACKSPACE && !search.isEmpty()) {
            // Backspace with Control, Alt or Super held clears the whole search.
            search = (modifiers & (GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_ALT | GLFW.GLFW_MOD_SUPER)) != 0
                    ? "" : search.substring(0, search.length() - 1);
            lines = MobCatalog.lines(search);
            // Unlike typing, deleting keeps the scroll, only clamped to the rebuilt list's range.
            listScroll = Mth.m_14045_(listScroll, 0, maxScroll());
            return true;
        }
        if (key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_UP) {
            List<MobCatalog.Mob> shown = new ArrayList<>();
            // Arrow keys step over mob lines only, skipping mod headers.
            for (MobCatalog.Line line : lines) if (line.mob() != null) shown.add(line.mob());
            if (!shown.isEmpty()) {
                int at = shown.indexOf(chosen);
                // With nothing shown chosen, either arrow picks the first mob; at the ends the
                // index clamps instead of wrapping, so Up on the first mob changes nothing.
                MobCatalog.Mob pick = shown.get(Mth.m_14045_((at < 0 ? 0 : at + (key == GLFW.GLFW_KEY_DOWN ? 1 : -1)),
                        0, shown.size() - 1));
                if (pick != chosen) choose(pick);
                scrollToChosen();
            }
            return true;
        }
        // Enter uses the look as the use stamp does, but only once a species is on the card.
        if ((key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) && chosen != null) {
            chosenLook.accept(look);
            m_7379_();
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    @Override public void m_7379_() { Minecraft.m_91087_().m_91152_(parent); }   // Back to the parent screen

    @Override protected int gripLight() { return BRASS; }
    @Override protected int gripDark() { return WOOD_EDGE; }

    @Override
    public void m_86600_() {
        super.m_86600_();
        spin += 1.5f;
        // An aquatic preview is submerged again on every tick, not just when it is built.
        if (preview != null && LookProbe.aquatic(preview)) LookProbe.submerge(preview);
    }

    // Debug hooks that drive the picker without the mouse.
    /** Choose this species, as a click on its row would. */
    public void debugChoose(String id) {
        MobCatalog.Mob mob = MobCatalog.find(ResourceLocation.m_135820_(id));
        // Unknown ids are ignored; a known one is chosen and scrolled into view.
        if (mob != null) { choose(mob); scrollToChosen(); }
    }

    /** Open the trait picker, as its stamp would. */
    public void debugTraits() {
        if (chosen != null && TraitPicker.available()) TraitPicker.pick(chosen.type(), look, this, this::traitsChosen);
    }

    /** Use this look, and go back to where we came from. */
    public void debugUse() {
        if (chosen == null) return;
        chosenLook.accept(look);
        m_7379_();
    }
}
