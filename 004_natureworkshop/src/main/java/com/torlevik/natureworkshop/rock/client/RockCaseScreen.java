/*
 * Lets the player pick a stone, shape and size for the Rockwork held in one hand, then sends that
 * choice when the screen is taken down. The constructor seeds the choice from the held stack. A
 * static, lazily built list of usable blocks is filtered by the search text into shown, which the
 * five-by-four grid pages through by whole rows. Drawing reads the current fields every frame and
 * renders rocks from their own baked quads, while the input handlers only change fields, calling
 * refresh when the search changes. The layout constants and box helpers are used by both drawing
 * and hit testing, so each box is defined once for both.
 */
package com.torlevik.natureworkshop.rock.client;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.torlevik.natureworkshop.keeper.client.KeeperClient;
import com.torlevik.natureworkshop.rock.RockItem;
import com.torlevik.natureworkshop.rock.RockShapes;
import com.torlevik.natureworkshop.rock.Rocks;
import com.torlevik.natureworkshop.zoo.client.GuiArt;
import com.torlevik.terrariums.client.screen.FittedScreen;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import org.lwjgl.glfw.GLFW;

/**
 * Rock tray: pick the stone from a searchable grid, then the shape and
 * the size, with the rock drawn on its pad. Closing sends the choice
 * for the Rockwork in the hand the tray was opened for.
 */
public class RockCaseScreen extends FittedScreen {
    /**
     * Panel size in the fitted screen's own units; every other coordinate below is relative to its
     * top-left corner.
     */
    private static final int W = 304, H = 192;
    // the shape page
    private static final int GX0 = 10, GY0 = 30, CELL = 30, COLS = 5, ROWS = 4;
    /**
     * Grid edges derived from the cell layout: 10 + 5 × 30 = 160 across and 30 + 4 × 30 = 150
     * down; the scroll rail sits just right of GX1.
     */
    private static final int GX1 = GX0 + COLS * CELL, GY1 = GY0 + ROWS * CELL;
    /**
     * Search box bounds; a click inside it turns typing on.
     */
    private static final int SX0 = 10, SY0 = 9, SX1 = 160, SY1 = 26;
    /**
     * Preview pad bounds; the shape and size buttons hang below PY1, and the wheel over this area
     * changes size instead of scrolling.
     */
    private static final int PX0 = 176, PY0 = 10, PX1 = 294, PY1 = 104;
    /**
     * Label keys for the size line, indexed by sizeIndex, so entry i names the size at
     * RockShapes.SIZES[i].
     */
    private static final String[] SIZE_NAMES = {
        "pebble", "stone", "rock", "boulder", "big_boulder"};

    private static final int INK = 0xFF2A2016, PAPER = 0xFFEDE2C4,
        GOLD = 0xFFF2C14E, GOLD_DARK = 0xFF96681E, BRASS = 0xFFC4963F;

    /**
     * True for the main hand, false for the off hand; read in the constructor and sent back in the
     * closing tag.
     */
    private final boolean main;
    private String stone, search = "";
    /**
     * size holds a raw size value, not an index; scroll counts whole grid rows hidden above the
     * top.
     */
    private int size, shape, scroll;
    /**
     * Set while the search box has focus; it drives the caret and the placeholder.
     */
    private boolean typing;
    /**
     * The filtered, ordered ids the grid shows; replaced wholesale by refresh.
     */
    private List<String> shown = List.of();

    /**
     * Seeds stone, size and shape from the stack in the chosen hand, reading an empty stack when
     * there is no player; refresh runs last so shown is filled before the first frame.
     */
    public RockCaseScreen(boolean main) {
        super(Component.m_237115_("item.natureworkshop.rockwork"), W, H,
            "rock_case");
        this.main = main;
        var hand = Minecraft.m_91087_().f_91074_ == null
            ? ItemStack.f_41583_
            : Minecraft.m_91087_().f_91074_.m_21120_(main
                ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        stone = RockItem.stone(hand);
        size = RockItem.size(hand);
        shape = RockItem.shape(hand);
        refresh();
    }

    // ---- the stones -------------------------------------------------

    private static final String[] STONE_WORDS = {
        "stone", "cobble", "deepslate", "granite", "diorite", "andesite",
        "tuff", "calcite", "basalt", "slate", "marble", "limestone",
        "dripstone", "gabbro", "travertine", "rock"};
    /**
     * Names that contain a stone word but are still excluded; redstone, for one, contains "stone".
     */
    private static final String[] NOT_STONE = {
        "redstone", "glowstone", "lodestone", "gemstone", "bedrock"};

    /** sand and gravel, by name */
    private static boolean sand(String path) {
        return path.contains("sand") || path.contains("gravel");
    }

    private static boolean stone(String path) {
        // Sand is tested first, so sandstone counts as sand even though it contains "stone".
        if (sand(path)) return false;
        // ores are stone with treasure in them, sorted after
        if (path.endsWith("_ore") || path.contains("_ore_")) return false;
        // Exclusions win over the word list: a path is stone only if no NOT_STONE entry appears
        // and at least one STONE_WORDS entry does, so deepslate_tiles counts and glowstone does
        // not.
        for (String no : NOT_STONE) if (path.contains(no)) return false;
        for (String word : STONE_WORDS) if (path.contains(word)) return true;
        return false;
    }

    /**
     * Static cache shared by every tray; built on first use and then kept.
     */
    private static List<String> everything;

    /** Cased stone first, then whatever looks like stone, then sand, then the rest. */
    private static List<String> everything() {
        // Only a call that finds the cache null builds it; later calls return the same list.
        if (everything == null) {
            List<String> stones = new ArrayList<>(), sands = new ArrayList<>(),
                rest = new ArrayList<>();
            // cased stone first, leaving out any sand in that list
            for (String id : Rocks.STONES)
                if (!sand(id)) stones.add(id);
            // Every registered block that has an item form and passes Rocks.usable is sorted by
            // its path into stones, sands or the rest.
            for (var block : BuiltInRegistries.f_256975_) {
                if (block.m_5456_() == Items.f_41852_ || !Rocks.usable(block)) continue;
                String id = BuiltInRegistries.f_256975_.m_7981_(block).toString();
                String path = BuiltInRegistries.f_256975_.m_7981_(block).m_135815_();
                // Skips ids already taken from the cased list, so a cased stone appears once, in
                // its cased position.
                if (stones.contains(id)) continue;
                (stone(path) ? stones : sand(path) ? sands : rest).add(id);
            }
            // Final order: cased stones, then found stones in registry order, then sands, then
            // everything else.
            List<String> all = new ArrayList<>(stones);
            all.addAll(sands);
            all.addAll(rest);
            everything = all;
        }
        return everything;
    }

    private void refresh() {
        // The LinkedHashSet drops any duplicate ids while keeping the cached order.
        LinkedHashSet<String> order = new LinkedHashSet<>(everything());
        // The query is lower-cased and stripped, so a blank query lets every id through.
        String q = search.toLowerCase(Locale.ROOT).strip();
        List<String> out = new ArrayList<>();
        // An id matches on its own text or on the block's displayed name in lower case; the id
        // itself is compared as it stands.
        for (String id : order) if (q.isEmpty() || id.contains(q)
            || Rocks.stoneBlock(id).m_49954_().getString()
                .toLowerCase(Locale.ROOT).contains(q)) out.add(id);
        shown = out;
        // Clamps scroll so a shorter list cannot leave the grid past its last row.
        scroll = Mth.m_14045_(scroll, 0, maxScroll());
    }

    private int maxScroll() {
        // Rows needed, rounded up, minus the four visible rows. With 23 stones, (23 + 4) / 5 = 5
        // rows and 5 − 4 = 1 row of scroll; 20 or fewer gives 0.
        return Math.max(0, (shown.size() + COLS - 1) / COLS - ROWS);
    }

    /**
     * Fallback swatch image: the particle sprite of the model for the block's default state.
     */
    private static TextureAtlasSprite sprite(String stone) {
        return Minecraft.m_91087_().m_91289_().m_110910_(
            Rocks.stoneBlock(stone).m_49966_())
            .getParticleIcon(ModelData.EMPTY);
    }

    // ---- drawing ----------------------------------------------------

    @Override
    protected void draw(GuiGraphics g, int mx, int my, float partialTick) {
        // Shadow offset by four and five units, drawn before the wood panel so only its
        // lower-right edge shows.
        g.m_280509_(4, 5, W + 4, H + 5, 0x70000000);
        GuiArt.tile(g,
            GuiArt.sprite("minecraft:block/stripped_spruce_log"),
            0, 0, W, H, 1, 0xFFC0C0C0);

        // Dark one-unit border on all four edges, then the inner dark field six units in.
        g.m_280509_(0, 0, W, 1, 0xFF24160C);
        g.m_280509_(0, H - 1, W, H, 0xFF24160C);
        g.m_280509_(0, 0, 1, H, 0xFF24160C);
        g.m_280509_(W - 1, 0, W, H, 0xFF24160C);
        g.m_280509_(6, 6, W - 6, H - 6, 0xFF281C12);
        // brass corner studs
        for (int[] c : new int[][]{{0, 0}, {W - 7, 0}, {0, H - 7},
            {W - 7, H - 7}}) {
            // Each stud is a gold square, a brass square offset by one to leave a gold top-left
            // highlight, and one dark centre pixel.
            g.m_280509_(c[0], c[1], c[0] + 7, c[1] + 7, GOLD);
            g.m_280509_(c[0] + 1, c[1] + 1, c[0] + 7, c[1] + 7, BRASS);
            g.m_280509_(c[0] + 3, c[1] + 3, c[0] + 4, c[1] + 4, GOLD_DARK);
        }

        // Later sections paint over earlier ones; the rocks are also pushed to depth 150 in rock.
        drawSearch(g);
        drawCompartments(g, mx, my);
        drawPad(g);
        drawShapes(g, mx, my);
        drawSizes(g, mx, my);

        // ONE line at the bottom — the material, the shape, how big —
        // in plain words, shrunk to fit
        String name = Rocks.stoneBlock(stone).m_49954_().getString()
            + "  ·  " + Component.m_237115_(
                "item.natureworkshop.rockwork.shape." + RockShapes.NAMES[shape])
            .getString()
            + "  ·  " + Component.m_237115_(
                "screen.natureworkshop.rockwork.size."
                    + SIZE_NAMES[sizeIndex()]).getString();
        // The label fits 228 units but never shrinks below 0.66. A 300-wide label gives k =
        // max(0.66, 228 / 300 = 0.76) = 0.76, and anything still too long is trimmed to 228 / k
        // unscaled width. The 4 × k lift keeps the line centred near 176 as it shrinks.
        int room = 228;
        int wide = f_96547_.m_92895_(name);
        float k = wide <= room ? 1.0f : Math.max(0.66f, (float) room / wide);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(12, 176 - 4 * k, 0);
        g.m_280168_().m_85841_(k, k, 1);
        text(g, f_96547_.m_92834_(name, (int) (room / k)), 0, 0, 0xFFF0E6D2);
        g.m_280168_().m_85849_();

        // Done closes the tray
        int[] b = doneBox();
        // The Done button brightens under the mouse; the light one-unit strip drawn after it forms
        // its top edge.
        boolean hot = in(mx, my, b[0], b[1], b[2], b[3]);
        g.m_280509_(b[0], b[1], b[2], b[3], GOLD_DARK);
        g.m_280509_(b[0] + 1, b[1] + 1, b[2] - 1, b[3] - 1,
            hot ? GOLD : BRASS);
        g.m_280509_(b[0] + 1, b[1] + 1, b[2] - 1, b[1] + 2, 0xFFF8DC8C);
        String done = Component.m_237115_("gui.done").getString();
        // Text is centred across the box and sits four units above its vertical middle.
        g.m_280056_(f_96547_, done, (b[0] + b[2] - f_96547_.m_92895_(done)) / 2,
            (b[1] + b[3]) / 2 - 4, INK, false);
    }

    private int[] doneBox() {
        // Used by both drawing and click testing, so the button's place is defined only here.
        return new int[]{PX0 + 70, 168, PX1, 183};
    }

    /** The search box at the top, with a magnifier. */
    private void drawSearch(GuiGraphics g) {
        g.m_280509_(SX0, SY0, SX1, SY1, GOLD);
        g.m_280509_(SX0 + 1, SY0 + 1, SX1, SY1, BRASS);
        g.m_280509_(SX0 + 1, SY1 - 1, SX1, SY1, GOLD_DARK);
        g.m_280509_(SX0 + 3, SY0 + 3, SX1 - 3, SY1 - 3, PAPER);
        // a magnifier drawn out of squares
        for (int a = 0; a < 360; a += 30)
            g.m_280509_((int) Math.round(SX0 + 9 + 2.6 * Math.cos(Math.toRadians(a))),
                (int) Math.round(SY0 + 6.5 + 2.6 * Math.sin(Math.toRadians(a))),
                (int) Math.round(SX0 + 10 + 2.6 * Math.cos(Math.toRadians(a))),
                (int) Math.round(SY0 + 7.5 + 2.6 * Math.sin(Math.toRadians(a))),
                INK);
        // Twelve one-unit squares every 30 degrees on a 2.6 radius form the lens; this two-unit
        // square is its handle.
        g.m_280509_(SX0 + 11, SY0 + 9, SX0 + 13, SY0 + 11, INK);
        // Grey placeholder when empty and unfocused; otherwise the search text plus a caret shown
        // while age / 6 is even, so it blinks every six counts of age.
        String shown = search.isEmpty() && !typing
            ? Component.m_237115_("screen.natureworkshop.rockwork.search").getString()
            : search + (typing && age / 6 % 2 == 0 ? "|" : "");
        // Trimmed to the box width minus room for the magnifier and padding.
        text(g, f_96547_.m_92834_(shown, SX1 - SX0 - 22),
            SX0 + 16, SY0 + 5, search.isEmpty() && !typing
                ? 0xFF8A7A5A : INK);
    }

    /** The stone grid, one swatch per compartment, with its scroll rail. */
    private void drawCompartments(GuiGraphics g, int mx, int my) {
        for (int r = 0; r < ROWS; r++) for (int c = 0; c < COLS; c++) {
            int x0 = GX0 + c * CELL, y0 = GY0 + r * CELL;
            g.m_280509_(x0, y0, x0 + CELL, y0 + CELL, 0xFF140C06);
            g.m_280509_(x0 + 1, y0 + 1, x0 + CELL - 1, y0 + CELL - 1, 0xFF3A2A1C);
            // Index into shown for this cell, with scroll shifting whole rows: scroll 2, row 1,
            // column 3 gives (2 + 1) × 5 + 3 = 18. Cells past the list keep only their frame.
            int i = (scroll + r) * COLS + c;
            if (i >= shown.size()) continue;
            String id = shown.get(i);
            boolean chosen = id.equals(stone);
            boolean hot = in(mx, my, x0, y0, x0 + CELL, y0 + CELL);
            swatch(g, id, x0 + 3, y0 + 3, x0 + CELL - 3, y0 + CELL - 3);
            // Hover tint only on cells that are not chosen; the chosen cell gets a gold frame
            // instead.
            if (hot && !chosen) g.m_280509_(x0 + 3, y0 + 3, x0 + CELL - 3,
                y0 + CELL - 3, 0x30FFFFFF);
            if (chosen) {
                g.m_280509_(x0 + 1, y0 + 1, x0 + CELL - 1, y0 + 2, GOLD);
                g.m_280509_(x0 + 1, y0 + CELL - 2, x0 + CELL - 1, y0 + CELL - 1, GOLD);
                g.m_280509_(x0 + 1, y0 + 1, x0 + 2, y0 + CELL - 1, GOLD);
                g.m_280509_(x0 + CELL - 2, y0 + 1, x0 + CELL - 1, y0 + CELL - 1, GOLD);
            }
        }
        // Message shown in the grid when the search matches nothing.
        if (shown.isEmpty())
            wrapped(g, Component.m_237115_("screen.natureworkshop.rockwork.nothing"),
                GX0 + 75, GY0 + 40, GX1 - GX0 - 20, 0xFFE8D6B0);
        // the brass rail down the right, thumb where you are
        int max = maxScroll();
        g.m_280509_(GX1 + 3, GY0, GX1 + 6, GY1, 0xFF1A1008);
        // The thumb shrinks as rows are added but never below 10. With one extra row it is 120 × 4
        // / 5 = 96 units, and ty runs from GY0 at scroll 0 to GY0 + 24 at scroll 1.
        int thumb = Math.max(10, (GY1 - GY0) * 4 / Math.max(4, ROWS + max));
        int ty = GY0 + (max == 0 ? 0 : (GY1 - GY0 - thumb) * scroll / max);
        g.m_280509_(GX1 + 3, ty, GX1 + 6, ty + thumb, GOLD);
    }

    /** The stone on its pad. */
    private void drawPad(GuiGraphics g) {
        g.m_280509_(PX0 - 1, PY0 - 1, PX1 + 1, PY1 + 1, 0xFF140C06);
        GuiArt.tile(g, GuiArt.sprite("minecraft:block/red_wool"),
            PX0, PY0, PX1, PY1, 1, 0xFFB4B4B4);
        int w = PX1 - PX0, hgt = PY1 - PY0;
        // A negative zoom asks rock to fit by footprint: 0.62 of the smaller pad side, 94, gives
        // about −58.3.
        rock(g, stone, shape, size, -Math.min(w, hgt) * 0.62f,
            PX0 + w / 2f, PY0 + hgt / 2f);
    }

    /** One stone as a square swatch: the sprite of its north face,
     *  tinted by the block colours when that face is tinted. */
    private void swatch(GuiGraphics g, String id, int x0, int y0, int x1, int y1) {
        BlockState state = Rocks.stoneBlock(id).m_49966_();
        Minecraft mc = Minecraft.m_91087_();
        int tint = 0xFFFFFFFF;
        TextureAtlasSprite sprite;
        // North-face quads with a fixed seed of 0, so the swatch picks the same quad every frame.
        var quads = mc.m_91289_().m_110910_(state).m_213637_(
            state, Direction.NORTH,
            RandomSource.m_216335_(0L));
        if (!quads.isEmpty()) {
            sprite = quads.get(0).m_173410_();
            // The first quad's sprite is used; an untinted quad leaves tint at 0xFFFFFFFF, which
            // is −1, so the colour below stays white.
            if (quads.get(0).m_111304_()) tint = quads.get(0).m_111305_();
        } else sprite = sprite(id);
        // The block colour is asked for with no level or position, and its alpha bits are forced
        // full.
        int colour = tint < 0 ? 0xFFFFFFFF : mc.m_91298_()
            .m_92577_(state, null, null, tint) | 0xFF000000;
        // The shader colour is set from the tint for this blit and reset to white afterwards so
        // later draws are not tinted.
        g.m_280246_((colour >> 16 & 255) / 255f, (colour >> 8 & 255) / 255f,
            (colour & 255) / 255f, 1);
        g.m_280159_(x0, y0, 0, x1 - x0, y1 - y0, sprite);
        g.m_280246_(1, 1, 1, 1);
    }

    // ---- the buttons: shapes and sizes ------------------------------

    private int[] shapeBox(int i) {
        // Shape buttons are 18 wide on a 19 step, laid out from the pad's left edge just below it.
        return new int[]{PX0 + i * 19, PY1 + 6, PX0 + i * 19 + 18, PY1 + 26};
    }

    private int[] sizeBox(int i) {
        // Size buttons are 21 wide on a 23 step, in a row under the shape buttons.
        return new int[]{PX0 + i * 23, PY1 + 30, PX0 + i * 23 + 21, PY1 + 54};
    }

    private void drawShapes(GuiGraphics g, int mx, int my) {
        for (int i = 0; i < RockShapes.NAMES.length; i++) {
            int[] b = shapeBox(i);
            slot(g, b, i == shape, in(mx, my, b[0], b[1], b[2], b[3]));
            // Each shape button previews the current stone at size 10 and a fixed zoom of 1.1.
            rock(g, stone, i, 10, 1.1f, (b[0] + b[2]) / 2f, (b[1] + b[3]) / 2f);
        }
    }

    private void drawSizes(GuiGraphics g, int mx, int my) {
        int idx = sizeIndex();
        for (int i = 0; i < RockShapes.SIZES.length; i++) {
            int[] b = sizeBox(i);
            slot(g, b, i == idx, in(mx, my, b[0], b[1], b[2], b[3]));
            // Size buttons preview the current shape at each size with a fixed zoom of 0.9, so
            // larger sizes draw larger.
            rock(g, stone, shape, RockShapes.SIZES[i], 0.9f,
                (b[0] + b[2]) / 2f, (b[1] + b[3]) / 2f);
        }
    }

    private void slot(GuiGraphics g, int[] b, boolean chosen, boolean hot) {
        // Chosen slots get a gold frame and hovered ones a lighter fill; the top strip is a bevel.
        g.m_280509_(b[0], b[1], b[2], b[3], chosen ? GOLD : 0xFF140C06);
        g.m_280509_(b[0] + 1, b[1] + 1, b[2] - 1, b[3] - 1,
            hot ? 0xFF5A4028 : 0xFF46321E);
        g.m_280509_(b[0] + 1, b[1] + 1, b[2] - 1, b[1] + 2, 0xFF6E5236);
    }

    /**
     * Draws a rock centred on (cx, cy) from its own baked quads.
     *
     * A positive zoom is a fixed scale; a negative zoom is scaled down
     * by the rock's footprint, so any size fills about the same room.
     */
    private void rock(GuiGraphics g, String stone, int shape, int size, float zoom,
                      float cx, float cy) {
        // A one-rock placement at (8, 0, 8) with the requested size, shape and stone; its boxes
        // give the bounds used for centring and scaling.
        var r = new RockShapes.Rock(8, 0, 8, size, 0, shape, stone);
        float x0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE,
            y0 = Float.MAX_VALUE, y1 = -Float.MAX_VALUE,
            z0 = Float.MAX_VALUE, z1 = -Float.MAX_VALUE;
        for (float[][] box : RockShapes.boxes(r)) for (float[] p : box) {
            x0 = Math.min(x0, p[0]); x1 = Math.max(x1, p[0]);
            y0 = Math.min(y0, p[1]); y1 = Math.max(y1, p[1]);
            z0 = Math.min(z0, p[2]); z1 = Math.max(z1, p[2]);
        }
        // With no boxes the minimum stays above the maximum, so nothing is drawn.
        if (x1 < x0) return;
        var pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(cx, cy, 150);
        // Box coordinates are in sixteenths, hence the factor 16. For a negative zoom, k = −zoom ×
        // 16 / max(2, (x span + z span) × 0.72); zoom −58.3 with spans 8 and 8 gives 932.5 / 11.52
        // ≈ 81.
        float k = zoom > 0
            ? zoom * 16 : -zoom * 16 / Math.max(2f,
                (x1 - x0 + z1 - z0) * 0.72f);
        // y is negated because screen y grows downward.
        pose.m_85841_(k, -k, k);
        // Two rotations give a tilted corner view; the translate after them moves the box centre
        // (sum / 2 / 16) to the origin so the rock turns about its middle.
        pose.m_252781_(Axis.f_252529_.m_252977_(30));
        pose.m_252781_(Axis.f_252436_.m_252977_(225));
        pose.m_252880_(-(x0 + x1) / 32, -(y0 + y1) / 32, -(z0 + z1) / 32);
        // Quads are lit with full-bright light and no overlay, and the buffer is flushed before
        // the pose pops so they use this transform.
        Lighting.m_84931_();
        VertexConsumer out = g.m_280091_().m_6299_(Sheets.m_110790_());
        for (var q : RockModel.quads(List.of(r)))
            out.m_85987_(pose.m_85850_(), q, 1, 1, 1, 0xf000f0, OverlayTexture.f_118083_);
        g.m_280262_();
        pose.m_85849_();
    }

    /**
     * Index of the SIZES entry nearest to size, with ties keeping the earlier index; if SIZES were
     * {2, 4, 8}, size 5 has distances 3, 1, 3 and gives 1.
     */
    private int sizeIndex() {
        int best = 0;
        for (int i = 0; i < RockShapes.SIZES.length; i++)
            if (Math.abs(RockShapes.SIZES[i] - size) < Math.abs(RockShapes.SIZES[best] - size))
                best = i;
        return best;
    }

    // ---- input ------------------------------------------------------

    @Override
    protected boolean clicked(double mx, double my, int button) {
        // Any click sets focus: inside the search box typing starts, anywhere else it stops.
        // Checks then run as grid, shapes, sizes, Done, and the first hit wins.
        typing = in(mx, my, SX0, SY0, SX1, SY1);
        if (typing) return true;
        if (in(mx, my, GX0, GY0, GX1, GY1)) {
            // Cell from the mouse offset: mx 75, my 95, scroll 2 gives column 65 / 30 = 2, row 65
            // / 30 = 2, index (2 + 2) × 5 + 2 = 22. Clicks on empty cells are still consumed.
            int i = (scroll + (int) (my - GY0) / CELL) * COLS
                + (int) (mx - GX0) / CELL;
            if (i < shown.size()) {
                stone = shown.get(i);
                click();
            }
            return true;
        }
        for (int i = 0; i < RockShapes.NAMES.length; i++) {
            int[] b = shapeBox(i);
            if (in(mx, my, b[0], b[1], b[2], b[3])) {
                shape = i;
                click();
                return true;
            }
        }
        for (int i = 0; i < RockShapes.SIZES.length; i++) {
            int[] b = sizeBox(i);
            if (in(mx, my, b[0], b[1], b[2], b[3])) {
                size = RockShapes.SIZES[i];
                click();
                return true;
            }
        }
        int[] d = doneBox();
        if (in(mx, my, d[0], d[1], d[2], d[3])) {
            // Done only closes the screen; nothing is sent here.
            m_7379_();
            return true;
        }
        return false;
    }

    private void click() {
        // Feedback sound for each change of stone, shape or size.
        Minecraft.m_91087_().m_91106_().m_120367_(
            SimpleSoundInstance.m_119755_(SoundEvents.f_12446_, 1.2f, 0.5f));
    }

    @Override
    public boolean m_6050_(double mx, double my, double dy) {
        // Wheel over the pad steps size one entry up or down SIZES from the nearest entry, clamped
        // at both ends; elsewhere it scrolls the grid one row, upward for positive dy. The event
        // is always consumed.
        if (in(bx(mx), by(my), PX0, PY0, PX1, PY1)) {
            int i = Mth.m_14045_(sizeIndex() + (dy > 0 ? 1 : -1),
                0, RockShapes.SIZES.length - 1);
            size = RockShapes.SIZES[i];
            return true;
        }
        scroll = Mth.m_14045_(scroll - (int) Math.signum(dy), 0, maxScroll());
        return true;
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        // Only printable characters, with the query capped at 32; typing anywhere focuses the box
        // and jumps back to the top row.
        if (c >= 32 && search.length() < 32) {
            typing = true;
            search += c;
            scroll = 0;
            refresh();
            return true;
        }
        return super.m_5534_(c, mods);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Backspace only edits a non-empty search; otherwise the key goes to the parent.
        if (key == GLFW.GLFW_KEY_BACKSPACE && !search.isEmpty()) {
            search = search.substring(0, search.length() - 1);
            refresh();
            return true;
        }
        // Escape clears a non-empty search first; only a press with an empty search reaches the
        // parent.
        if (key == GLFW.GLFW_KEY_ESCAPE && !search.isEmpty()) {
            search = "";
            typing = false;
            refresh();
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public void m_7861_() {
        // After the parent's own handling, packs the hand, stone, size and shape into a rock_tray
        // tag and sends it through KeeperClient.
        super.m_7861_();
        CompoundTag data = new CompoundTag();
        data.m_128359_("Kind", "rock_tray");
        data.m_128379_("Main", main);
        data.m_128359_("Stone", stone);
        data.m_128405_("Size", size);
        data.m_128405_("Shape", shape);
        KeeperClient.send(data);
    }

    // ---- debug hooks ------------------------------------------------

    public void debugSet(String stone, int size, int shape) {
        // No refresh or clamping here; size and shape are taken as given.
        this.stone = Rocks.stone(stone);
        this.size = size;
        this.shape = shape;
    }

    public void debugSearch(String text) {
        search = text;
        // Same effect as typing the text: focus follows whether text is present, and the grid
        // returns to the top.
        typing = !text.isEmpty();
        scroll = 0;
        refresh();
    }

    public void debugDone() {
        m_7379_();
    }
}
