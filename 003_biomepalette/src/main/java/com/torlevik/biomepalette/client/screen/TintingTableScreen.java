/*
 * Shows the menu's input item recoloured under each biome id in the client level's biome registry
 * as a searchable, scrollable grid, and sends the clicked palette id to the server. rebuildEntries
 * turns the input stack into allEntries, applyFilter copies the matching entries into shown, and
 * startIndex picks which eight-column window of shown the grid draws and hit-tests. A row of
 * material icons can swap the previewed item for a fixed material, which forces a rebuild. Those
 * icons are recoloured only when the active palette changes. The input slot is re-read each tick,
 * and the list is rebuilt only when it changed.
 */
package com.torlevik.biomepalette.client.screen;

import com.torlevik.biomepalette.menu.TintingTableMenu;
import com.torlevik.biomepalette.net.BPNetwork;
import com.torlevik.biomepalette.net.SelectBiomePacket;
import com.torlevik.biomepalette.tint.BiomeNames;
import com.torlevik.biomepalette.tint.TintData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.LeavesBlock;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Tinting table screen: a searchable grid of biome palettes.
 */
public class TintingTableScreen extends AbstractContainerScreen<TintingTableMenu> {

    /**
     * The grid is COLS × ROWS = 24 cells of CELL pixels. Every X/Y constant here is an offset
     * added to the panel origin (f_97735_, f_97736_) where it is used.
     */
    private static final int COLS = 8;
    private static final int ROWS = 3;
    private static final int CELL = 18;
    private static final int GRID_X = 38;
    private static final int GRID_Y = 34;
    private static final int SCROLL_X = 186;
    private static final int SCROLL_Y = 34;
    /**
     * The scroller can travel SCROLL_TRACK_H - SCROLLER_H = 39 pixels; both drawing and dragging
     * use that span.
     */
    private static final int SCROLL_TRACK_H = 54;
    private static final int SCROLLER_W = 12;
    private static final int SCROLLER_H = 15;
    private static final int SEARCH_X = 38;
    private static final int SEARCH_Y = 18;
    private static final int SEARCH_W = 160;
    private static final int SEARCH_H = 12;

    /**
     * Plain RGB with no alpha: fills OR in 0xFF000000, and text drawing takes the value as given.
     */
    private static final int CREAM = 0xF0E2C4;
    private static final int CREAM_FAINT = 0x9A8466;
    private static final int TILE = 0x9E9B95;

    /** One row in the picker. */
    private record Entry(ResourceLocation id, Component name, String searchKey, ItemStack preview, int paint) {}

    /**
     * allEntries holds every entry for the current previewed item; shown is its filtered subset,
     * and every grid index (cellAt, hovered, startIndex) indexes shown.
     */
    private final List<Entry> allEntries = new ArrayList<>();
    private final List<Entry> shown = new ArrayList<>();

    private EditBox searchBox;
    /**
     * The base item and tinted flag that the last rebuild used, so the unforced per-tick rebuild
     * can return early when nothing changed.
     */
    private Item cachedBase;
    private boolean cachedWasTinted;

    /**
     * scrollOffset is a fraction from 0 to 1 of the scroll range. startIndex is the first shown
     * index drawn and is always a multiple of COLS. scrolling stays true from a press on the track
     * until any mouse release.
     */
    private float scrollOffset;
    private boolean scrolling;
    private int startIndex;

    /** The chosen palette. Null until something is chosen. */
    private ResourceLocation selected;

    /** Material whose previews the grid shows instead of the input's, set by
     *  clicking a material icon. Null = use the input's own base item. */
    private Item comparison;

    private static final Item[] MATERIALS = {
            Items.f_42447_, Items.f_42276_, Items.f_41864_,
            Items.f_42210_, Items.f_41865_, Items.f_42211_,
            Items.f_41896_, Items.f_42029_, Items.f_41909_
    };
    /**
     * Parallel to MATERIALS and filled in renderMaterials; cachedPalette and previewsReady decide
     * when it must be refilled.
     */
    private final ItemStack[] materialPreviews = new ItemStack[MATERIALS.length];
    private ResourceLocation cachedPalette;
    private boolean previewsReady;

    public TintingTableScreen(TintingTableMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Panel size; it matches the 212×222 texture drawn in the background pass.
        this.f_97726_ = 212;
        this.f_97727_ = 222;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Label positions: the title is drawn at (18, 6) and the inventory label at (25, 131),
        // relative to the panel.
        this.f_97728_ = 18;
        this.f_97729_ = 6;
        this.f_97730_ = 25;
        this.f_97731_ = 131;

        // The box sits 4 px in and 2 px down inside the search area and is 8 px narrower. The
        // placeholder text in the background pass uses the same position.
        this.searchBox = new EditBox(this.f_96547_, this.f_97735_ + SEARCH_X + 4, this.f_97736_ + SEARCH_Y + 2,
                SEARCH_W - 8, 8, Component.m_237115_("gui.biomepalette.search"));
        this.searchBox.m_94199_(64);
        this.searchBox.m_94182_(false);
        this.searchBox.m_94202_(CREAM);
        // Each text change re-filters and returns to the top, since the old startIndex could point
        // past the end of the new, shorter list.
        this.searchBox.m_94151_(s -> {
            applyFilter();
            resetScroll();
        });
        this.m_142416_(this.searchBox);

        // Forced, so the lists are rebuilt against the newly created search box even when the
        // input matches the cached values.
        rebuildEntries(true);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Runs on each call; the unforced rebuild returns at once unless the base item or its
        // tinted state changed.
        rebuildEntries(false);
    }

    /**
     * Rebuilds allEntries from the input slot: an optional Original entry, then one entry per
     * registry biome. It then re-applies the current search and resets scrolling. force skips the
     * unchanged-input check; material clicks and setup pass true.
     */
    private void rebuildEntries(boolean force) {
        ItemStack input = this.f_97732_.getInputStack();
        Item base = TintingTableMenu.baseItemOf(input);
        boolean tinted = TintData.isTinted(input);
        if (!force && base == cachedBase && tinted == cachedWasTinted) return;
        // A new base item resets any material comparison.
        if (base != cachedBase) comparison = null;
        cachedBase = base;
        cachedWasTinted = tinted;

        allEntries.clear();
        // With no base item or no level, allEntries stays empty, but the filter and scroll reset
        // still run so that shown is cleared too.
        if (base != null && this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
            Item b = (comparison != null) ? comparison : base;
            // The Original entry is offered only for already tinted input. It is added before the
            // biome list, so it is always the first entry.
            if (tinted) {
                ItemStack orig = new ItemStack(b);
                if (!orig.m_41619_()) allEntries.add(new Entry(TintingTableMenu.ORIGINAL,
                        Component.m_237115_("gui.biomepalette.original"), "original", orig, 0x8A7A66));
            }
            Registry<Biome> reg = this.f_96541_.f_91073_.m_9598_()
                    .m_6632_(Registries.f_256952_).orElse(null);
            // Without a registry the list holds at most the Original entry; the filter and reset
            // must still run before returning.
            if (reg == null) {
                applyFilter();
                resetScroll();
                return;
            }
            List<Entry> b2j = new ArrayList<>();
            for (ResourceLocation id : reg.m_6566_()) {
                Component name = BiomeNames.display(id);
                ItemStack preview = TintData.create(b, id);
                // The key joins the display name and the full id in lower case, so a search can
                // match either. For example, "minecraft:" matches every vanilla biome.
                String key = (name.getString() + " " + id).toLowerCase(Locale.ROOT);
                b2j.add(new Entry(id, name, key, preview, paintOf(reg.m_7745_(id), b)));
            }
            // Vanilla namespace first, then other namespaces alphabetically, then display name
            // ignoring case within each namespace.
            b2j.sort(Comparator
                    .comparing((Entry e) -> "minecraft".equals(e.id().m_135827_()) ? 0 : 1)
                    .thenComparing(e -> e.id().m_135827_())
                    .thenComparing(e -> e.name().getString(), String.CASE_INSENSITIVE_ORDER));
            allEntries.addAll(b2j);
        }
        // Re-filtering keeps the current search text in effect across rebuilds, such as a material
        // switch.
        applyFilter();
        resetScroll();
    }

    /** The colour a biome paints this item in: water, foliage or grass. */
    private static int paintOf(@Nullable Biome biome, Item base) {
        // A missing biome gets the same fixed colour as the Original entry.
        if (biome == null) return 0x8A7A66;
        // The alpha byte is masked off in every branch, because callers OR in their own opaque
        // alpha.
        if (base == Items.f_42447_) return biome.m_47560_() & 0xFFFFFF;
        // && binds tighter than ||, so this matches that one item, or any BlockItem whose block is
        // a LeavesBlock.
        if (base == Items.f_42029_ || base instanceof BlockItem bi
                && bi.m_40614_() instanceof LeavesBlock) {
            return biome.m_47542_() & 0xFFFFFF;
        }
        // Any other item uses the colour the biome returns for coordinates (0, 0).
        return biome.m_47464_(0.0, 0.0) & 0xFFFFFF;
    }

    private void applyFilter() {
        shown.clear();
        // The search box is null before setup, which counts as an empty filter. Matching is a
        // trimmed, lower-case substring test, so " Plains " matches the key "plains
        // minecraft:plains".
        String f = (searchBox == null) ? "" : searchBox.m_94155_().trim().toLowerCase(Locale.ROOT);
        if (f.isEmpty()) {
            shown.addAll(allEntries);
            return;
        }
        for (Entry e : allEntries) {
            if (e.searchKey().contains(f)) shown.add(e);
        }
    }

    private void resetScroll() {
        scrollOffset = 0.0f;
        startIndex = 0;
    }

    private int totalRows() {
        // Ceiling division: 25 entries gives (25 + 7) / 8 = 4 rows, which is more than ROWS, so
        // one row of scrolling is possible.
        return (shown.size() + COLS - 1) / COLS;
    }

    private boolean canScroll() {
        return totalRows() > ROWS;
    }

    private int maxScrollRows() {
        return Math.max(0, totalRows() - ROWS);
    }

    private void applyScroll(float offset) {
        this.scrollOffset = Mth.m_14036_(offset, 0.0f, 1.0f);
        // Snaps to whole rows. An offset of 0.6 with maxScrollRows 2 gives round(1.2) = 1, so
        // startIndex is 8.
        this.startIndex = Math.round(this.scrollOffset * maxScrollRows()) * COLS;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        if (canScroll()) {
            // One wheel unit moves the offset by 1 / maxScrollRows, which is one row. A positive
            // scrollY moves toward the top. canScroll guarantees that maxScrollRows is at least 1,
            // so the division is never by zero.
            applyScroll(this.scrollOffset - (float) scrollY / maxScrollRows());
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollY);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.scrolling && canScroll()) {
            int trackY = this.f_97736_ + SCROLL_Y;
            float trackTravel = SCROLL_TRACK_H - SCROLLER_H;
            // Keeps the cursor at the scroller's centre: mouseY = trackY + 7.5 maps to 0 and
            // trackY + 46.5 maps to 1; anything beyond is clamped.
            applyScroll(((float) mouseY - trackY - SCROLLER_H / 2.0f) / trackTravel);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        this.scrolling = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The material row is tested first and only reacts to the left button. Its span of 162 px
        // is exactly 9 icons of 18 px, so materialAt's index always fits MATERIALS.
        int m = materialAt(mouseX, mouseY);
        if (button == 0 && m >= 0) {
            comparison = MATERIALS[m];
            rebuildEntries(true);
            return true;
        }
        int hovered = cellAt(mouseX, mouseY);
        // Any mouse button selects a cell. The selection is stored locally at once, so the outline
        // and caption update without waiting for the server.
        if (hovered >= 0) {
            Entry e = shown.get(hovered);
            this.selected = e.id();
            BPNetwork.sendToServer(new SelectBiomePacket(e.id()));
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12495_, 1.0f, 1.0f);
            }
            return true;
        }
        // A press inside the track only starts the drag; the offset changes on the following drag
        // events.
        if (canScroll()
                && mouseX >= this.f_97735_ + SCROLL_X && mouseX < this.f_97735_ + SCROLL_X + SCROLLER_W
                && mouseY >= this.f_97736_ + SCROLL_Y && mouseY < this.f_97736_ + SCROLL_Y + SCROLL_TRACK_H) {
            this.scrolling = true;
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Handled before the search box, so Escape acts even while the box has focus.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.m_7379_();
            return true;
        }
        // The search box gets each key first. If it takes the key, or its own check passes, the
        // key is not passed on to the container screen.
        if (this.searchBox.m_7933_(keyCode, scanCode, modifiers)
                || this.searchBox.m_94204_()) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Returns an index into shown, or -1 outside the grid or on an empty cell. With the mouse at
     * (gx + 40, gy + 20) and startIndex 8: col 2, row 1, giving 8 + 8 + 2 = 18.
     */
    private int cellAt(double mouseX, double mouseY) {
        int gx = this.f_97735_ + GRID_X;
        int gy = this.f_97736_ + GRID_Y;
        if (mouseX < gx || mouseX >= gx + COLS * CELL
                || mouseY < gy || mouseY >= gy + ROWS * CELL) {
            return -1;
        }
        int col = (int) ((mouseX - gx) / CELL);
        int row = (int) ((mouseY - gy) / CELL);
        int idx = startIndex + row * COLS + col;
        return idx < shown.size() ? idx : -1;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draws in three passes around the superclass render; the last pass runs after the
        // superclass drawing.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, CREAM, false);
        g.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, CREAM, false);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.m_280163_(BenchArt.texture(), this.f_97735_, this.f_97736_, 0.0F, 0.0F, 212, 222, 212, 222);

        // Custom tintable scroller.
        int sx = this.f_97735_ + SCROLL_X;
        // The offset maps onto the 39 px of travel. At 0.5, sy = top + 34 + 19.
        int sy = this.f_97736_ + SCROLL_Y + (int) ((SCROLL_TRACK_H - SCROLLER_H) * scrollOffset);
        boolean live = canScroll();
        // Dimmer colours show that the list fits without scrolling.
        int face = live ? 0x7A5A22 : 0x4A3A22;
        g.m_280509_(sx, sy, sx + SCROLLER_W, sy + SCROLLER_H, 0xFF000000 | face);
        g.m_280509_(sx, sy, sx + SCROLLER_W - 1, sy + SCROLLER_H - 1,
                0xFF000000 | (live ? 0xC9A04A : 0x6A5A3A));
        g.m_280509_(sx, sy, sx + SCROLLER_W - 1, sy + 1,
                0xFF000000 | (live ? 0xF0D27A : 0x7A6A4A));
        for (int i = 0; i < 3; i++) {
            g.m_280509_(sx + 3, sy + 5 + i * 2, sx + SCROLLER_W - 4, sy + 6 + i * 2, 0x60000000);
        }

        // Computed once and shared by the grid highlight and the caption, so both agree on which
        // cell is under the cursor.
        int hovered = cellAt(mouseX, mouseY);
        renderGrid(g, hovered);
        renderMaterials(g);
        renderDrip(g, partialTick);

        // Caption priority: the hovered entry's name, then a prompt when nothing is selected, then
        // Original, then the selected biome's name.
        Component shown_ = (hovered >= 0) ? shown.get(hovered).name()
                : (selected == null) ? Component.m_237115_("gui.biomepalette.choose")   // nothing picked yet
                : selected.equals(TintingTableMenu.ORIGINAL) ? Component.m_237115_("gui.biomepalette.original")
                : BiomeNames.display(selected);
        // The caption is cut to SEARCH_W pixels and drawn just below the grid, at GRID_Y + 3 × 18
        // + 4 = 92. It is faint only while nothing is hovered or selected.
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(shown_.getString(), SEARCH_W),
                this.f_97735_ + SEARCH_X, this.f_97736_ + GRID_Y + ROWS * CELL + 4,
                (hovered >= 0 || selected != null) ? CREAM : CREAM_FAINT, false);
        // Placeholder text appears only while the box is empty and unfocused.
        if (searchBox != null && searchBox.m_94155_().isEmpty() && !searchBox.m_93696_()) {
            g.m_280614_(this.f_96547_, Component.m_237115_("gui.biomepalette.search"),
                    this.f_97735_ + SEARCH_X + 4, this.f_97736_ + SEARCH_Y + 2, CREAM_FAINT, false);
        }

    }

    private void renderGrid(GuiGraphics g, int hovered) {
        // Walks the 24 visible slots from startIndex and stops at the end of shown, so a partial
        // last row leaves blank cells.
        for (int i = 0; i < COLS * ROWS; i++) {
            int idx = startIndex + i;
            if (idx >= shown.size()) break;
            Entry e = shown.get(idx);
            int x = this.f_97735_ + GRID_X + (i % COLS) * CELL;
            int y = this.f_97736_ + GRID_Y + (i / COLS) * CELL;

            // One colour for every cell; the item preview carries the biome.
            int paint = TILE;
            // Bevel: a darker frame, the flat face, lighter top and left edges, then a small white
            // glint.
            g.m_280509_(x + 1, y + 1, x + CELL - 1, y + CELL - 1,
                    0xFF000000 | PaletteArt.scale(paint, 0.7));
            g.m_280509_(x + 1, y + 1, x + CELL - 2, y + CELL - 2, 0xFF000000 | paint);
            g.m_280509_(x + 1, y + 1, x + CELL - 2, y + 1 + 1, 0xFF000000 | PaletteArt.scale(paint, 1.45));
            g.m_280509_(x + 1, y + 1, x + 1 + 1, y + CELL - 2, 0xFF000000 | PaletteArt.scale(paint, 1.25));
            g.m_280509_(x + 3, y + 3, x + 5, y + 3 + 1, 0x90FFFFFF);

            if (idx == hovered) g.m_280509_(x + 1, y + 1, x + CELL - 1, y + CELL - 1, 0x40FFFFFF);

            // The item is drawn after the tile so the preview sits on top of it.
            g.m_280480_(e.preview(), x + 1, y + 1);

            if (e.id().equals(selected)) {
                // Pushes the outline 200 units forward so it draws over the item; the pop restores
                // the pose for the next cell.
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(0.0f, 0.0f, 200.0f);
                int outline = 0xFFF0D27A;
                int side = 0xFFC9A04A;
                int shadow = 0xFF7A5A22;
                g.m_280509_(x, y, x + CELL, y + 1, outline);
                g.m_280509_(x, y + CELL - 1, x + CELL, y + CELL, shadow);
                g.m_280509_(x, y, x + 1, y + CELL, side);
                g.m_280509_(x + CELL - 1, y, x + CELL, y + CELL, shadow);
                g.m_280168_().m_85849_();
            }
        }
    }

    private void renderDrip(GuiGraphics g, float partialTick) {
        // Drawn only while the input slot holds something and a palette has been selected.
        if (this.f_97732_.getInputStack().m_41619_() || selected == null) return;

        int tint = 0x8A7A66;
        // The selected paint is looked up in allEntries rather than shown, so a selection hidden
        // by the search still colours the drip. An id absent from the current list keeps the
        // fallback colour.
        for (Entry e : allEntries) {
            if (e.id().equals(selected)) {
                tint = e.paint();
                break;
            }
        }

        int cx = this.f_97735_ + 12 + 7;
        int top = this.f_97736_ + 30 + 17;
        int length = 28;
        // Time in ticks, smoothed with partialTick; it is 0 without a player.
        float t = ((this.f_96541_ != null && this.f_96541_.f_91074_ != null)
                ? this.f_96541_.f_91074_.f_19797_ : 0) + partialTick;

        // One anchor, two falling droplets offset by half a cycle.
        g.m_280509_(cx, top, cx + 2, top + 2, 0xFF000000 | tint);
        for (int i = 0; i < 2; i++) {
            // Each droplet repeats every 40 ticks, and the second starts 20 ticks later. u² makes
            // the fall speed up: at u = 0.5, y = top + round(0.25 × 25) = top + 6.
            float u = ((t + i * 20.0f) % 40.0f) / 40.0f;
            int y = top + Math.round(u * u * (length - 3));
            g.m_280509_(cx, y, cx + 2, y + 3, 0xFF000000 | tint);
            g.m_280509_(cx, y, cx + 1, y + 1, 0x80FFFFFF);
        }
    }

    /** Material icon under the cursor, or -1. */
    private int materialAt(double mx, double my) {
        // Bounds cover nine 18 px icons starting 25 px in; the index is the column under the
        // cursor.
        if (mx < this.f_97735_ + 25 || mx >= this.f_97735_ + 187
                || my < this.f_97736_ + 104 || my >= this.f_97736_ + 104 + 18) return -1;
        return (int) ((mx - this.f_97735_ - 25) / 18);
    }

    private void renderMaterials(GuiGraphics g) {
        // Recoloured for the current palette, so each icon shows how that
        // material would look in it.
        ResourceLocation palette = (selected != null) ? selected
                : TintData.biome(this.f_97732_.getInputStack());
        // Falls back to the plains palette when there is neither a selection nor a biome on the
        // input.
        if (palette == null) palette = ResourceLocation.m_135820_("minecraft:plains");
        boolean original = palette.equals(TintingTableMenu.ORIGINAL);
        // Recolour only when the palette changes, not on every frame.
        if (!previewsReady || !Objects.equals(palette, cachedPalette)) {
            for (int i = 0; i < MATERIALS.length; i++) {
                // The Original palette shows untinted stacks; every other palette recolours each
                // material with it.
                materialPreviews[i] = original
                        ? new ItemStack(MATERIALS[i])
                        : TintData.create(MATERIALS[i], palette);
            }
            cachedPalette = palette;
            previewsReady = true;
        }
        // Outline the comparison material if one is set, otherwise the
        // input's own base item.
        Item outlined = (comparison != null) ? comparison : cachedBase;
        for (int i = 0; i < MATERIALS.length; i++) {
            int x = this.f_97735_ + 25 + i * 18;
            int y = this.f_97736_ + 104;
            // The outline appears only when the outlined item is one of MATERIALS; any other base
            // item gets no outline.
            if (outlined == MATERIALS[i]) {
                int outline = 0xFFF0D27A;
                int side = 0xFFC9A04A;
                int shadow = 0xFF7A5A22;
                g.m_280509_(x, y, x + 18, y + 1, outline);
                g.m_280509_(x, y + 18 - 1, x + 18, y + 18, shadow);
                g.m_280509_(x, y, x + 1, y + 18, side);
                g.m_280509_(x + 18 - 1, y, x + 18, y + 18, shadow);
            }
            // Icons are drawn from the cache, so recolouring happens only on palette changes.
            g.m_280480_(materialPreviews[i], x + 1, y + 1);
        }
    }
}
