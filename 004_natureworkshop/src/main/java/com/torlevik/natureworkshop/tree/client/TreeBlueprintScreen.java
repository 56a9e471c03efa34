/*
 * Draws a client screen where the player picks a tree style, one of its first 24 shapes and a
 * quarter-turn facing, previews the tree as a turning 3D plan, and asks the server to grow it.
 * Choices go through choose(), which clamps them and sends them to the server, while update()
 * takes fresh styles from the server. Shape geometry is fetched lazily through shapeOf() and a
 * client cache. draw() unrolls the paper, then layers the controls, the plan and any open panel by
 * depth; the style list and the shape book take clicks and keys first while open. The tick handler
 * and drag input share spin and still to run an idle turntable that pauses after dragging.
 */
package com.torlevik.natureworkshop.tree.client;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.torlevik.natureworkshop.net.NWNetwork;
import com.torlevik.natureworkshop.tree.TreePackets;
import com.torlevik.natureworkshop.tree.TreeShapes;
import com.torlevik.terrariums.client.screen.FittedScreen;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.lwjgl.glfw.GLFW;

/** The tree blueprint: pick a style, a shape and a facing, watch the plan turn, then grow it.
 *  Buttons are hand-drawn ink boxes rather than widgets, so the page reads as pen strokes.
 *
 *  The styles list and the sapling come from the server. */
public class TreeBlueprintScreen extends FittedScreen {

    /** The page: cream paper with blue ruling. */
    private static final int PAPER = 0xFFF4EAD2;
    /**
     * PAPER_SHADE fades into PAPER over the top and bottom 8 pixels of the sheet; PAPER_EDGE is
     * the one-pixel line down the left and right sides.
     */
    private static final int PAPER_SHADE = 0xFFE6D8B6;
    private static final int PAPER_EDGE = 0xFFC9B48A;
    /**
     * The ruling colours carry low alpha (0x22 and 0x40), so the grid shows as a faint tint over
     * the paper rather than solid lines.
     */
    private static final int GRID = 0x225F8FC8;
    private static final int GRID_BOLD = 0x405F8FC8;
    private static final int INK = 0xFF27407A;
    private static final int INK_SOFT = 0xFF5F7398;
    private static final int WOOD = 0xFF9A6A3A;
    private static final int WOOD_DARK = 0xFF5E3C1E;
    private static final int WOOD_LIGHT = 0xFFC08A52;
    private static final int KNOB = 0xFF7A4E26;
    private static final int RED = 0xFFA83A2A;
    private static final int GREEN = 0xFF3E7A36;

    // Paper frame (interior coordinates).
    private static final int PX0 = 18, PX1 = 322, PY0 = 13, PY1 = 222;

    // Controls sit in the left column, the plan drawing to the right of it.
    private static final int LX0 = 26, LX1 = 124, DX0 = 132, DX1 = 314;
    private static final int DY0 = 46, DY1 = 212;
    /**
     * The style field is 18 pixels tall, from y 58 to 76; the open style list hangs down from
     * BOX_Y1.
     */
    private static final int BOX_Y0 = 58, BOX_Y1 = BOX_Y0 + 18;
    private static final int LIST_X1 = LX0 + 196; // the dropdown may run over the canvas
    /**
     * Each style row is 44 pixels tall and the list stops at y 216, so four styles would reach 76
     * + 176 + 4 = 256 and scroll 40 pixels.
     */
    private static final int ROW = 44, LIST_Y1 = 216;
    private static final int FACING_Y = 94, SHAPE_Y = 128, STATUS_Y = 152;
    private static final int GROW_Y = 166, DONE_Y = 190;

    // The shape book: 4 columns of fixed cells, so the cells are always whole.
    private static final int GRID_X0 = 128, GRID_X1 = 318, GRID_Y0 = 44, GRID_Y1 = 214;
    private static final int CELL = 44;
    /**
     * (318 - 128) / 44 is 4 in integer division, so the shape book has four columns with 14 pixels
     * to spare.
     */
    private static final int COLS = (GRID_X1 - GRID_X0) / CELL;
    /**
     * Only the first 24 shapes of a tree are offered; with four columns that is six rows.
     */
    private static final int SHAPES_SHOWN = 24;
    /**
     * Ticks the paper takes to unroll; clicks are ignored until age reaches it.
     */
    private static final float UNROLL = 12f;

    /** How far the drawn tree is tilted toward the viewer, in degrees. */
    private static final float TILT = 14f;

    /** Turntable angle of the plan, in degrees. */
    private float spin = 30f;
    /**
     * Plan scale from the mouse wheel, kept between 0.4 and 2.5.
     */
    private float zoom = 1f;
    /**
     * Ticks left before the idle turning resumes; set to 60 on each drag step and counted down in
     * the tick handler.
     */
    private int still;
    private boolean dragging;
    /**
     * While either is set, the other controls ignore hover and every click goes to the open panel.
     */
    private boolean listOpen, shapesOpen;
    /** Set when the paper first unrolls, so the rustle plays exactly once. */
    private boolean rustled;
    /**
     * Pixel offsets of the open style list and of the shape book.
     */
    private int listScroll, shapeScroll;
    /** "tree#seed" keys already requested from the server. */
    private final Set<String> asked = new HashSet<>();

    /**
     * The latest styles from the server: the source of the sapling, the 2x2 flag and the offered
     * tree ids.
     */
    private TreePackets.Styles styles;
    /**
     * The chosen style, shape index and facing; choose() sets them and tells the server, update()
     * takes them from the server.
     */
    private ResourceLocation tree;
    /**
     * Zero-based shape index, shown to the player as seed + 1.
     */
    private long seed;
    /**
     * Facing in quarter turns, kept in 0..3 by choose().
     */
    private int turn;

    TreeBlueprintScreen(TreePackets.Styles styles) {
        super(Component.m_237115_("screen.natureworkshop.tree_blueprint"), 340, 236, "tree_blueprint");
        update(styles);

        // Start the plan facing the player.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Without a player the default of 30 degrees stays.
        if (player != null) spin = 180f - player.m_146908_();
    }

    /** New styles from the server: replace the choice, keep the view. */
    void update(TreePackets.Styles styles) {
        // Only the choice fields are replaced; spin, zoom, scroll offsets and the asked set are
        // kept.
        this.styles = styles;
        this.tree = styles.tree();
        this.seed = styles.seed();
        this.turn = styles.turn();
    }

    private void choose(ResourceLocation t, long s, int facing) {
        tree = t;
        // Negative shape indices are lifted to 0, so stepping back from the first shape stays on
        // it.
        seed = Math.max(0, s);
        // floorMod keeps negative steps in range: turning back from 0 gives -1, which becomes 3.
        turn = Math.floorMod(facing, 4);
        // The values are sent after clamping, so the server gets the same numbers the page draws.
        NWNetwork.CHANNEL.sendToServer(new TreePackets.Choose(tree, seed, turn));
    }

    /** Looked up in the block registry each time. */
    private Block sapling() {
        return BuiltInRegistries.f_256975_.m_7745_(styles.sapling());
    }

    /** Creative players are not shown the bone meal cost. */
    private boolean creative() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player != null && player.m_150110_().f_35937_;
    }

    private String say(String key, Object... args) {
        return Component.m_237110_("screen.natureworkshop.tree_blueprint." + key, args).getString();
    }

    // -- shape drawings ---------------------------------------------------------------

    /** The cached drawing for a shape, asking the server once if it hasn't been sent. */
    private TreePackets.TreeShape shapeOf(ResourceLocation t, long s) {
        TreePackets.TreeShape shape = TreeBlueprintClient.cached(t, s);
        // The asked set makes each tree and shape pair send one request per screen; until a reply
        // fills the cache this keeps returning null, which callers draw as a placeholder or skip.
        if (shape == null && asked.add(t + "#" + s)) {
            NWNetwork.CHANNEL.sendToServer(new TreePackets.WantShape(t, s));
        }
        return shape;
    }

    // -- layout -----------------------------------------------------------------------

    private int listBottom() {
        // Example: three styles give 76 + 3 * 44 + 4 = 212, under the 216 limit, so the list is
        // not cut.
        return Math.min(LIST_Y1, BOX_Y1 + styles.trees().size() * ROW + 4);
    }

    private int maxListScroll() {
        // How far the full list runs past LIST_Y1; zero when it all fits.
        return Math.max(0, BOX_Y1 + styles.trees().size() * ROW + 4 - LIST_Y1);
    }

    private static int[] stepper(int y, boolean plus) {
        // Hit box as {x0, y0, x1, y1}: the minus box at the column's left edge, the plus box
        // ending at its right edge.
        return plus ? new int[]{LX1 - 16, y, LX1, y + 16} : new int[]{LX0, y, LX0 + 16, y + 16};
    }

    /** How far the shape book can scroll. */
    private int maxShapeScroll() {
        // Rows rounded up: (24 + 3) / 4 = 6.
        int rows = (SHAPES_SHOWN + COLS - 1) / COLS;
        // The visible height is 214 - 44 - 16 = 154, so the book scrolls at most 6 * 44 - 154 =
        // 110 pixels.
        return Math.max(0, rows * CELL - (GRID_Y1 - GRID_Y0 - 16));
    }

    // -- ink --------------------------------------------------------------------------
    // Everything is drawn as pen strokes: boxes, carets and arrows.

    @Override
    protected void draw(GuiGraphics gfx, int mx, int my, float pt) {
        // The paper unrolls from the middle; the page content shows once it is partly open.
        if (!rustled) {
            // Set before playing, so later frames skip the sound.
            rustled = true;
            Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119752_(SoundEvents.f_11713_, 0.8f));
        }
        // Progress runs from 0 to 1 over UNROLL ticks, with pt smoothing frames between ticks.
        float t = Mth.m_14036_((age + pt) / UNROLL, 0f, 1f);
        // Cubic ease-out, fast at first and slowing to rest; at t = 0.5 it is already 0.875.
        float ease = 1f - (1f - t) * (1f - t) * (1f - t);
        float mid = (PY0 + PY1) / 2f;
        // The sheet opens about y 117.5: at t = 0.5, half is 104.5 * 0.875 = 91.4, giving top 26
        // and bottom 209.
        float half = (PY1 - PY0) / 2f * ease;
        int top = Math.round(mid - half);
        int bottom = Math.round(mid + half);

        if (bottom > top) {
            // Clipping to the open band hides the still-rolled part; nothing is drawn while top
            // and bottom coincide at the start.
            scissor(gfx, 0, top, W, bottom + 4);
            drawPaper(gfx);
            // Page content appears once progress passes 0.35, after about 4.2 ticks.
            if (t > 0.35f) {
                drawHeading(gfx);
                drawControls(gfx, mx, my);
                if (!shapesOpen) drawPlan(gfx, pt); // the book covers the drawing
                // The list and book come after the controls and also lift themselves in depth, so
                // they cover them.
                if (listOpen) drawList(gfx, mx, my);
                if (shapesOpen) drawShapes(gfx, mx, my);
            }
            gfx.m_280618_();
        }
        gfx.m_280168_().m_85836_(); // rollers last of all, over everything
        gfx.m_280168_().m_252880_(0f, 0f, 800f);
        // The rollers ride the current edges: together in the middle at first, moving apart as the
        // paper opens.
        roller(gfx, top - 9);
        roller(gfx, bottom - 3);
        gfx.m_280168_().m_85849_();
    }

    private void drawPaper(GuiGraphics gfx) {
        gfx.m_280509_(PX0 + 3, PY0 + 3, PX1 + 3, PY1 + 3, 0x50000000); // shadow
        gfx.m_280509_(PX0, PY0, PX1, PY1, PAPER);
        gfx.m_280024_(PX0, PY0, PX1, PY0 + 8, PAPER_SHADE, PAPER);
        gfx.m_280024_(PX0, PY1 - 8, PX1, PY1, PAPER, PAPER_SHADE);
        gfx.m_280509_(PX0, PY0, PX0 + 1, PY1, PAPER_EDGE);
        gfx.m_280509_(PX1 - 1, PY0, PX1, PY1, PAPER_EDGE);
        // Faint ruling, bolder every fifth line.
        for (int x = PX0 + 8; x < PX1; x += 8) {
            // Vertical rules every 8 pixels; those whose offset from the edge is a multiple of 40,
            // such as x 58 and 98, take the bolder colour.
            gfx.m_280509_(x, PY0 + 2, x + 1, PY1 - 2, (x - PX0) % 40 == 0 ? GRID_BOLD : GRID);
        }
        for (int y = PY0 + 8; y < PY1; y += 8) {
            gfx.m_280509_(PX0 + 1, y, PX1 - 1, y + 1, (y - PY0) % 40 == 0 ? GRID_BOLD : GRID);
        }
    }

    private void roller(GuiGraphics gfx, int y) {
        // The roller is 16 pixels wider than the paper, with 6-pixel end caps beyond it on both
        // sides.
        int x0 = PX0 - 8, x1 = PX1 + 8;
        gfx.m_280509_(x0, y, x1, y + 12, WOOD_DARK);
        gfx.m_280509_(x0 + 1, y + 1, x1 - 1, y + 11, WOOD);
        gfx.m_280509_(x0 + 1, y + 2, x1 - 1, y + 4, WOOD_LIGHT);
        gfx.m_280509_(x0 + 1, y + 9, x1 - 1, y + 11, WOOD_DARK);
        // One cap left of the roller, one starting at its right end.
        for (int cap : new int[]{x0 - 6, x1}) {
            gfx.m_280509_(cap, y - 1, cap + 6, y + 13, WOOD_DARK);
            gfx.m_280509_(cap + 1, y, cap + 5, y + 12, KNOB);
            gfx.m_280509_(cap + 1, y + 1, cap + 5, y + 3, WOOD_LIGHT);
        }
    }

    private void drawHeading(GuiGraphics gfx) {
        Block sapling = sapling();
        gfx.m_280480_(new ItemStack(sapling.m_5456_()), LX0, PY0 + 9);

        // The screen title is drawn in uppercase beside the sapling icon.
        text(gfx, f_96539_.getString().toUpperCase(Locale.ROOT), LX0 + 20, PY0 + 8, INK_SOFT);
        String species = sapling.m_49954_().getString();
        // For 2x2 styles the species name is wrapped in the "square" translation.
        if (styles.mega()) species = say("square", species); // 2x2 saplings
        // The species name is cut to the width from the left column to the plan's right edge, less
        // the icon.
        text(gfx, f_96547_.m_92834_(species, DX1 - LX0 - 20), LX0 + 20, PY0 + 18, INK);
        // A rule under the heading across both columns.
        gfx.m_280509_(LX0, PY0 + 29, LX1 + 190, PY0 + 30, INK_SOFT);
    }

    private void label(GuiGraphics gfx, String key, int y) {
        label(gfx, key, y, LX0);
    }

    /** A small uppercase caption. */
    private void label(GuiGraphics gfx, String key, int y, int x) {
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(x, y, 0f);
        // Drawn at three quarters size from its top-left corner, so x and y are the caption's
        // corner.
        gfx.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        gfx.m_280056_(f_96547_, say(key).toUpperCase(Locale.ROOT), 0, 0, INK_SOFT, false);
        gfx.m_280168_().m_85849_();
    }

    private void drawControls(GuiGraphics gfx, int mx, int my) {
        boolean lock = listOpen || shapesOpen; // an open dropdown blocks the other controls

        label(gfx, "style", BOX_Y0 - 9);
        // The style field shows the chosen tree's name and lights up on hover only while no panel
        // is open.
        dropBox(gfx, mx, my, BOX_Y0, TreeShapes.name(tree), listOpen, !lock);

        label(gfx, "facing", FACING_Y - 9);
        stepperRow(gfx, mx, my, FACING_Y, say("facing_" + turn), !lock);
        needle(gfx, LX0 + 26, FACING_Y + 8, turn);

        label(gfx, "shape_label", SHAPE_Y - 9);
        // The shape number is shown one-based.
        dropBox(gfx, mx, my, SHAPE_Y, say("shape_n", seed + 1), shapesOpen, !lock);

        // Footprint status: whether the tree fits, or how many blocks are in the way.
        int hits = TreeBlueprintClient.ghostHits(tree, seed);
        if (hits == 0) {
            fitInk(gfx, say("fits"), LX0, STATUS_Y, 98, GREEN);
        } else if (hits > 0) {
            fitInk(gfx, say("blocked", hits), LX0, STATUS_Y, 98, RED);
        }

        boolean hotGrow = !lock && in(mx, my, LX0, GROW_Y, LX1, GROW_Y + 18);
        boolean hotDone = !lock && in(mx, my, LX0, DONE_Y, LX1, DONE_Y + 18);
        stamp(gfx, LX0, GROW_Y, LX1, GROW_Y + 18, hotGrow ? 0xFF2E6A2A : GREEN, say("grow"));
        // The cost line is drawn at 60% size, centred under the Grow box by shifting it back half
        // its width.
        if (!creative()) {
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_((LX0 + LX1) / 2f, GROW_Y + 19.5f, 0f);
            gfx.m_280168_().m_85841_(0.6f, 0.6f, 1f);
            String cost = say("bone_meal");
            gfx.m_280056_(f_96547_, cost, -f_96547_.m_92895_(cost) / 2, 0, INK_SOFT, false);
            gfx.m_280168_().m_85849_();
        }
        stamp(gfx, LX0, DONE_Y, LX1, DONE_Y + 18, hotDone ? INK : INK_SOFT, say("done"));
    }

    /** A stamped box with a dropdown arrow — reads as a form field on the page. */
    private void dropBox(GuiGraphics gfx, int mx, int my, int y, String value, boolean open, boolean live) {
        boolean hot = live && in(mx, my, LX0, y, LX1, y + 18);
        // The box is dark while hovered or open; the caret turns red only on hover.
        int ink = hot || open ? INK : INK_SOFT;
        inkBox(gfx, LX0, y, LX1, y + 18, ink);
        // The value gets the box width minus room for the caret.
        fitInk(gfx, value, LX0 + 4, y + 5, LX1 - LX0 - 18, INK);
        caret(gfx, LX1 - 9, y + 7, open, hot ? RED : INK);
    }

    /** The shape book, drawn over the plan: every shape of the current tree in a grid. */
    private void drawShapes(GuiGraphics gfx, int mx, int my) {
        gfx.m_280168_().m_85836_();
        // The panel sits at depth 600, so it covers the controls.
        gfx.m_280168_().m_252880_(0f, 0f, 600f);
        gfx.m_280509_(GRID_X0 + 3, GRID_Y0 + 3, GRID_X1 + 3, GRID_Y1 + 3, 0x40000000);
        gfx.m_280509_(GRID_X0, GRID_Y0, GRID_X1, GRID_Y1, PAPER);
        inkBox(gfx, GRID_X0, GRID_Y0, GRID_X1, GRID_Y1, INK);
        label(gfx, "shapes", GRID_Y0 + 4, GRID_X0 + 5);
        gfx.m_280168_().m_85849_();

        // The cells scroll as one sheet of paper, drawings clipped at the page edges.
        int top = GRID_Y0 + 14, left = GRID_X0 + 7;
        scissor(gfx, GRID_X0 + 1, top, GRID_X1 - 1, GRID_Y1 - 1);
        for (int i = 0; i < SHAPES_SHOWN; i++) {
            // Shape i sits in column i % 4 and row i / 4, moved up by the scroll; index 5 lands in
            // column 1, row 1.
            int cx = left + (i % COLS) * CELL, cy = top + (i / COLS) * CELL - shapeScroll;
            // Cells wholly above the panel top or below its bottom are skipped; partly visible
            // ones are drawn and clipped.
            if (cy + CELL < top || cy > GRID_Y1) continue;
            boolean chosen = i == seed;
            // Only the visible part of a cell counts for hover, so a cell scrolled half out is not
            // lit from outside the panel.
            boolean hot = in(mx, my, cx, Math.max(cy, top), cx + CELL, Math.min(cy + CELL, GRID_Y1));
            gfx.m_280168_().m_85836_(); // over the panel
            gfx.m_280168_().m_252880_(0f, 0f, 600f);
            if (hot) gfx.m_280509_(cx + 1, cy + 1, cx + CELL - 1, cy + CELL - 1, 0x18274070);
            inkBox(gfx, cx + 1, cy + 1, cx + CELL - 1, cy + CELL - 1, chosen ? INK : GRID_BOLD);
            if (chosen) inkBox(gfx, cx + 2, cy + 2, cx + CELL - 2, cy + CELL - 2, INK);
            text(gfx, Integer.toString(i + 1), cx + 4, cy + 4, chosen ? RED : INK_SOFT);
            gfx.m_280168_().m_85849_();

            // Each cell asks for its own shape, so a first opening can send up to 24 requests;
            // cells still waiting stay empty.
            TreePackets.TreeShape shape = shapeOf(tree, i);
            if (shape != null) {
                // Thumbnails use a fixed 35 degree spin with the chosen facing, at depth 700 so
                // they sit above the cell frames at 600.
                drawTree(gfx, shape, cx + 3, cy + 3, cx + CELL - 3, cy + CELL - 3, 35f, turn, 1f, 700f, false);
            }
        }
        gfx.m_280618_();
    }

    // -- ink primitives ---------------------------------------------------------------

    private void stepperRow(GuiGraphics gfx, int mx, int my, int y, String value, boolean live) {
        for (boolean plus : new boolean[]{false, true}) {
            int[] b = stepper(y, plus);
            // Steppers react to hover only while live, that is, while no panel is open.
            boolean hot = live && in(mx, my, b[0], b[1], b[2], b[3]);
            inkBox(gfx, b[0], b[1], b[2], b[3], hot ? INK : INK_SOFT);
            inkArrow(gfx, b, plus, hot ? RED : INK);
        }
        // The value is centred between the stepper boxes and shifted 6 pixels right, clear of the
        // compass at the left.
        fitted(gfx, value, (LX0 + LX1) / 2f + 6f, y + 8.5f, LX1 - LX0 - 50, INK);
    }

    private void inkBox(GuiGraphics gfx, int x0, int y0, int x1, int y1, int c) {
        // Four one-pixel edges, each inside the given bounds.
        gfx.m_280509_(x0, y0, x1, y0 + 1, c);
        gfx.m_280509_(x0, y1 - 1, x1, y1, c);
        gfx.m_280509_(x0, y0, x0 + 1, y1, c);
        gfx.m_280509_(x1 - 1, y0, x1, y1, c);
    }

    /** An inked box with faint inner rules above and below the word. */
    private void stamp(GuiGraphics gfx, int x0, int y0, int x1, int y1, int c, String word) {
        inkBox(gfx, x0, y0, x1, y1, c);
        // Masking with 0x80FFFFFF keeps the colour and cuts an opaque alpha of 0xFF to 0x80, so
        // the inner rules are half-transparent.
        gfx.m_280509_(x0 + 2, y0 + 2, x1 - 2, y0 + 3, c & 0x80FFFFFF);
        gfx.m_280509_(x0 + 2, y1 - 3, x1 - 2, y1 - 2, c & 0x80FFFFFF);
        fitted(gfx, word.toUpperCase(Locale.ROOT), (x0 + x1) / 2f, (y0 + y1) / 2f + 0.5f, x1 - x0 - 6, c);
    }

    private void inkArrow(GuiGraphics gfx, int[] b, boolean right, int c) {
        int cx = (b[0] + b[2]) / 2, cy = (b[1] + b[3]) / 2;
        for (int i = 0; i < 4; i++) {
            // Four one-pixel columns 8, 6, 4 and 2 pixels tall make a triangle; a right arrow
            // steps from the tall column rightward, a left arrow mirrors it.
            int col = right ? cx - 2 + i : cx + 1 - i;
            gfx.m_280509_(col, cy - 4 + i, col + 1, cy + 4 - i, c);
        }
    }

    private void caret(GuiGraphics gfx, int x, int y, boolean up, int c) {
        for (int i = 0; i < 4; i++) {
            // Rows 7, 5, 3 and 1 pixels wide; for an open box they stack upward, so the caret
            // points up.
            int row = up ? y + 3 - i : y + i;
            gfx.m_280509_(x - 3 + i, row, x + 4 - i, row + 1, c);
        }
    }

    /** A compass rose for the stepper. */
    private void needle(GuiGraphics gfx, int cx, int cy, int turn) {
        for (int a = 0; a < 360; a += 20) {
            // 18 dots on a circle of radius 5.5, one every 20 degrees.
            int px = cx + Math.round(5.5f * Mth.m_14089_(a * 0.017453292f));
            int py = cy + Math.round(5.5f * Mth.m_14031_(a * 0.017453292f));
            gfx.m_280509_(px, py, px + 1, py + 1, INK_SOFT);
        }
        // Facing 0 points up, then right, down and left as turn rises; the red needle is five
        // pixels long, with one ink dot behind the centre as its tail.
        int[][] dirs = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
        int[] d = dirs[turn & 3];
        for (int i = 0; i <= 4; i++) {
            gfx.m_280509_(cx + d[0] * i, cy + d[1] * i, cx + d[0] * i + 1, cy + d[1] * i + 1, RED);
        }
        gfx.m_280509_(cx - d[0], cy - d[1], cx - d[0] + 1, cy - d[1] + 1, INK);
    }

    /** Left-aligned text, shrunk down to 70% and then cut with ".." to fit the room. Returns the width. */
    private float fitInk(GuiGraphics gfx, String s, int x, int y, int room, int color) {
        int width = f_96547_.m_92895_(s);
        // Example: room 98 and width 120 give k = 0.817, and 120 * 0.817 = 98 fits uncut; width
        // 200 hits the 0.7 floor, and 140 exceeds 98, so it is cut.
        float k = width <= room ? 1f : Math.max(0.7f, (float) room / width);
        if (width * k > room) {
            // The cut is measured in unscaled width, room / k, less the "..", so the scaled result
            // fits the room.
            s = f_96547_.m_92834_(s, (int) (room / k) - f_96547_.m_92895_("..")) + "..";
            width = f_96547_.m_92895_(s);
        }
        gfx.m_280168_().m_85836_();
        // Lowering by 4 * (1 - k) keeps a shrunk line centred where a full-size line would sit.
        gfx.m_280168_().m_252880_(x, y + 4f * (1f - k), 0f);
        gfx.m_280168_().m_85841_(k, k, 1f);
        gfx.m_280056_(f_96547_, s, 0, 0, color, false);
        gfx.m_280168_().m_85849_();
        return width * k;
    }

    // -- the plan ---------------------------------------------------------------------

    private void drawPlan(GuiGraphics gfx, float pt) {
        // A dashed frame: 3-pixel dashes every 6 pixels, trimmed at the corners.
        for (int x = DX0; x < DX1; x += 6) {
            gfx.m_280509_(x, DY0, Math.min(x + 3, DX1), DY0 + 1, INK_SOFT);
            gfx.m_280509_(x, DY1 - 1, Math.min(x + 3, DX1), DY1, INK_SOFT);
        }
        for (int y = DY0; y < DY1; y += 6) {
            gfx.m_280509_(DX0, y, DX0 + 1, Math.min(y + 3, DY1), INK_SOFT);
            gfx.m_280509_(DX1 - 1, y, DX1, Math.min(y + 3, DY1), INK_SOFT);
        }

        fitted(gfx, TreeShapes.name(tree), (DX0 + DX1) / 2f, DY0 + 8, DX1 - DX0 - 10, INK);

        TreePackets.TreeShape shape = shapeOf(tree, seed);
        if (shape == null) {
            // No reply from the server yet.
            centered(gfx, say("drawing"), (DX0 + DX1) / 2, (DY0 + DY1) / 2, INK_SOFT);
            return;
        }
        // A shape that arrived with no blocks gets its own message rather than an empty ring.
        if (shape.offsets().length == 0) {
            centered(gfx, say("none"), (DX0 + DX1) / 2, (DY0 + DY1) / 2, INK_SOFT);
            return;
        }
        // Between ticks the spin advances at the same 0.8 per tick the tick handler adds, so idle
        // turning looks smooth; it stops while dragging and during the pause after.
        float spinNow = spin + (still > 0 || dragging ? 0f : pt * 0.8f); // idling turntable
        // Depth 200 keeps the plan below the panels at 600.
        drawTree(gfx, shape, DX0 + 1, DY0 + 14, DX1 - 1, DY1 - 1, spinNow, turn, zoom, 200f, true);
    }

    private void drawList(GuiGraphics gfx, int mx, int my) {
        int y1 = listBottom();
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(0f, 0f, 600f); // over the plan
        gfx.m_280509_(LX0 + 3, BOX_Y1 + 3, LIST_X1 + 3, y1 + 3, 0x40000000);
        // The panel starts one pixel above the field's bottom, so its top edge lies on the field's
        // lower edge.
        gfx.m_280509_(LX0, BOX_Y1 - 1, LIST_X1, y1, PAPER);
        inkBox(gfx, LX0, BOX_Y1 - 1, LIST_X1, y1, INK);
        gfx.m_280168_().m_85849_();
        scissor(gfx, LX0 + 1, BOX_Y1, LIST_X1 - 1, y1 - 1);
        List<ResourceLocation> trees = styles.trees();
        for (int i = 0; i < trees.size(); i++) {
            // Rows start 2 pixels below the field and move up with the scroll; the click handler
            // uses the same 2-pixel offset.
            int y = BOX_Y1 + 2 + i * ROW - listScroll;
            if (y + ROW < BOX_Y1 || y > y1) continue;
            ResourceLocation id = trees.get(i);
            boolean chosen = id.equals(tree);
            boolean hot = in(mx, my, LX0 + 1, Math.max(y, BOX_Y1), LIST_X1 - 1, Math.min(y + ROW, y1));
            gfx.m_280168_().m_85836_(); // over the panel
            gfx.m_280168_().m_252880_(0f, 0f, 600f);
            if (hot) gfx.m_280509_(LX0 + 1, y, LIST_X1 - 1, y + ROW, 0x18274070);
            // A separator between rows, none above the first.
            if (i > 0) gfx.m_280509_(LX0 + 4, y, LIST_X1 - 4, y + 1, GRID_BOLD);

            inkBox(gfx, LX0 + 4, y + 2, LX0 + 44, y + ROW - 2, chosen ? INK : INK_SOFT);
            String name = TreeShapes.name(id);
            float w = fitInk(gfx, name, LX0 + 50, y + 18, LIST_X1 - LX0 - 58,
                chosen ? INK : INK_SOFT);
            // The chosen name is underlined for exactly the width fitInk drew.
            if (chosen) gfx.m_280509_(LX0 + 50, y + 27, LX0 + 50 + Math.round(w), y + 28, INK);

            // Each style is previewed with its first shape; "?" marks one with no blocks.
            TreePackets.TreeShape shape = shapeOf(id, 0);
            if (shape != null && shape.offsets().length == 0) centered(gfx, "?", LX0 + 24, y + 18, INK_SOFT);
            gfx.m_280168_().m_85849_();

            if (shape != null) {
                // Previews use facing 0 and a fixed 35 degree spin, in the 38-pixel box left of
                // the name.
                drawTree(gfx, shape, LX0 + 5, y + 3, LX0 + 43, y + ROW - 3, 35f, 0, 1f, 700f, false);
            }
        }
        gfx.m_280618_();
    }

    /** Draws the tree's blocks inside the box, tilted and turned about the sapling, over a
     *  ground ring. With horizon on, the ring is wider, drawn denser and lettered N/E/S/W. */
    private void drawTree(GuiGraphics gfx, TreePackets.TreeShape shape, int x0, int y0, int x1, int y1,
                          float spin, int turn, float zoom, float layer, boolean horizon) {
        int n = shape.offsets().length;
        if (n == 0) return;
        BlockPos[] at = new BlockPos[n];
        BlockState[] states = new BlockState[n];
        // The turning point: the middle of the single sapling block at 0.5, or the shared corner
        // at 1 of a 2x2 planting.
        float pivot = styles.mega() ? 1f : 0.5f;
        float reach = 1f;
        int maxH = 0;
        for (int i = 0; i < n; i++) {
            at[i] = TreePackets.TreeShape.unpack(shape.offsets()[i]);
            states[i] = Block.m_49803_(shape.states()[i]);
            // Reach is the farthest horizontal block corner from the pivot, at least 1; with pivot
            // 0.5, a block at x 2, z 0 gives rx 2.5, rz 0.5 and a reach of about 2.55.
            float rx = Math.max(Math.abs(at[i].m_123341_() - pivot), Math.abs(at[i].m_123341_() + 1 - pivot));
            float rz = Math.max(Math.abs(at[i].m_123343_() - pivot), Math.abs(at[i].m_123343_() + 1 - pivot));
            reach = Math.max(reach, Mth.m_14116_(rx * rx + rz * rz));
            maxH = Math.max(maxH, at[i].m_123342_());
        }
        // Height in whole blocks: the highest y offset plus one.
        float height = maxH + 1;
        float sink = Mth.m_14031_(0.2443461f); // sine of the tilt
        float breadth = horizon ? 1.25f : 1f;
        // The lesser of the width fit, where the ring spans twice the reach, and the height fit,
        // where the tree stands on a ring whose front dips by reach times sink; a 38-pixel box
        // with reach 2.55 and height 7 gives 30 / 5.1 = 5.9 and 32 / 7.9 = 4.05, so 4.05 pixels
        // per block.
        float fit = Math.min((x1 - x0 - 8) / (2f * reach * breadth),
            (y1 - y0 - 6) / (height * 1.04f + reach * breadth * sink));
        // Zoom multiplies the fit, never below half a pixel per block.
        float scale = Math.max(0.5f, fit * zoom);

        int cx = (x0 + x1) / 2;
        // ground line, kept in frame when zoomed in
        int floor = y1 - 3 - Math.round(Math.min(fit, scale) * reach * breadth * sink);

        scissor(gfx, x0, y0, x1, y1);
        // The ground ring is an ellipse flattened by the tilt: its vertical radius is the
        // horizontal one times sink.
        float rx = reach * scale, ry = rx * sink;
        gfx.m_280168_().m_85836_();
        // The ring and letters sit 150 below the tree's depth, so the blocks cover them.
        gfx.m_280168_().m_252880_(0f, 0f, layer - 150f);
        // 180 dots for the plan's ring, 60 for thumbnails.
        for (int u = 0; u < 360; u += horizon ? 2 : 6) { // the turntable's horizon ring
            int px = cx + Math.round(rx * Mth.m_14089_(u * 0.017453292f));
            int py = floor + Math.round(ry * Mth.m_14031_(u * 0.017453292f));
            gfx.m_280509_(px, py, px + 1, py + 1, INK_SOFT);
        }
        if (horizon) {
            String[] faces = {"n", "e", "s", "w"};
            float[][] dirs = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
            // The letters turn with spin but not with turn, so they keep the world directions
            // while the facing rotates only the tree.
            float cs = Mth.m_14089_(spin * 0.017453292f), sn = Mth.m_14031_(spin * 0.017453292f);
            for (int i = 0; i < 4; i++) {
                // Letters sit 15% beyond the reach, rotated like the turntable; depth is flattened
                // by sink, so letters on the far side sit above the floor line, and N is red.
                float ex = dirs[i][0] * reach * 1.15f, ez = dirs[i][1] * reach * 1.15f;
                float px = ex * cs + ez * sn, pz = -ex * sn + ez * cs;
                String letter = say("compass_" + faces[i]);
                int lx = cx + Math.round(px * scale), ly = floor + Math.round(pz * scale * sink);
                text(gfx, letter, lx - f_96547_.m_92895_(letter) / 2, ly - 4, i == 0 ? RED : INK_SOFT);
            }
        }
        gfx.m_280168_().m_85849_();

        PoseStack pose = gfx.m_280168_();
        pose.m_85836_();
        // Origin at the centre of the floor line, at the given depth.
        pose.m_252880_(cx, floor, layer);
        // Y is scaled negative because block heights go up while screen y goes down.
        pose.m_85841_(scale, -scale, scale);
        // The tilt about X comes first, then the turn about the vertical axis, where each facing
        // step takes 90 degrees off the spin.
        pose.m_252781_(Axis.f_252529_.m_252977_(TILT));
        pose.m_252781_(Axis.f_252436_.m_252977_(spin - 90f * turn)); // the chosen facing turns the tree
        // Shifting by minus the pivot puts it on the rotation axis, so the tree turns about its
        // sapling.
        pose.m_252880_(-pivot, 0f, -pivot);

        Lighting.m_84931_();
        VertexConsumer out = gfx.m_280091_().m_6299_(RenderType.m_110458_(InventoryMenu.f_39692_));
        // 0xF000F0 is full-bright packed light, so blocks draw at full brightness.
        TreeMesh.drawPlain(shape, pose, out, at, states, 0xF000F0);
        gfx.m_280262_();
        pose.m_85849_();
        gfx.m_280618_();
    }

    // -- input ------------------------------------------------------------------------

    @Override
    protected boolean clicked(double mx, double my, int button) {
        // Input is swallowed until the paper has fully unrolled, 12 ticks.
        if (age < UNROLL) return true; // still unrolling

        if (listOpen) {
            int y1 = listBottom();
            if (in(mx, my, LX0, BOX_Y1, LIST_X1, y1)) {
                // The row comes from the click height with drawList's 2-pixel offset; y 130 with
                // no scroll gives (130 - 78) / 44 = 1, the second style.
                int i = (int) Math.floor((my - BOX_Y1 - 2 + listScroll) / ROW);
                // Picking the current style does nothing; a new style starts at shape 0 and keeps
                // the facing.
                if (i >= 0 && i < styles.trees().size() && !styles.trees().get(i).equals(tree)) {
                    choose(styles.trees().get(i), 0, turn);
                }
            }
            // Any click while the list is open closes it and is consumed, inside or out.
            listOpen = false;
            return true;
        }
        if (shapesOpen) {
            int top = GRID_Y0 + 14, left = GRID_X0 + 7;
            if (in(mx, my, left, top, left + COLS * CELL, GRID_Y1)) {
                // Example: x 230, y 100, no scroll gives column (230 - 135) / 44 = 2 and row (100
                // - 58) / 44 = 0, so index 2, shown as shape 3.
                int col = (int) Math.floor((mx - left) / CELL);
                int row = (int) Math.floor((my - top + shapeScroll) / CELL);
                int i = row * COLS + col;
                // Clicks past the 24th shape or on the current one choose nothing; the book closes
                // either way.
                if (col >= 0 && col < COLS && i >= 0 && i < SHAPES_SHOWN && i != seed) {
                    choose(tree, i, turn);
                }
            }
            shapesOpen = false;
            return true;
        }

        // Opening the list resets its scroll to the top.
        if (in(mx, my, LX0, BOX_Y0, LX1, BOX_Y1)) { listOpen = true; listScroll = 0; return true; }
        // The book opens with the chosen row second from the top: index 13 is in row 3, giving 132
        // - 44 = 88 pixels, clamped to 0..110.
        if (in(mx, my, LX0, SHAPE_Y, LX1, SHAPE_Y + 18)) { shapesOpen = true; shapeScroll = Mth.m_14045_((int) (seed / COLS) * CELL - CELL, 0, maxShapeScroll()); return true; }

        for (int row : new int[]{FACING_Y}) {
            for (boolean plus : new boolean[]{false, true}) {
                int[] b = stepper(row, plus);
                if (in(mx, my, b[0], b[1], b[2], b[3])) {
                    // The minus stepper turns back a quarter, the plus stepper forward.
                    if (row == FACING_Y) choose(tree, seed, turn + (plus ? 1 : -1));
                    else choose(tree, seed + (plus ? 1 : -1), turn);
                    return true;
                }
            }
        }
        if (in(mx, my, LX0, GROW_Y, LX1, GROW_Y + 18)) {
            // The grow request goes to the server, then the screen makes the same call as the Done
            // button.
            NWNetwork.CHANNEL.sendToServer(new TreePackets.Grow());
            m_7379_();
            return true;
        }
        if (in(mx, my, LX0, DONE_Y, LX1, DONE_Y + 18)) { m_7379_(); return true; }

        // Dragging on the plan turns it.
        if (in(mx, my, DX0, DY0, DX1, DY1)) { dragging = true; return true; }
        // Unhandled clicks return false.
        return false;
    }

    @Override
    protected boolean dragged(double mx, double my, double dx, double dy) {
        if (!dragging) return false;
        // 1.5 degrees of spin per pixel dragged.
        spin += (float) dx * 1.5f;
        // Idle turning waits 60 ticks after the last drag step.
        still = 60;
        return true;
    }

    @Override
    protected void released() {
        // Clears the flag, so drags turn the plan again only after a new press on it.
        dragging = false;
    }

    @Override
    protected int gripLight() { return WOOD_LIGHT; }

    @Override
    protected int gripDark() { return WOOD_DARK; }

    @Override
    public boolean m_6050_(double sx, double sy, double scrollY) {
        double mx = bx(sx), my = by(sy);
        if (listOpen) {
            // Each wheel notch moves the list 17 pixels and the book 22, half a cell, clamped to
            // each one's maximum.
            listScroll = Mth.m_14045_(listScroll - (int) (scrollY * 17), 0, maxListScroll());
        } else if (shapesOpen) {
            shapeScroll = Mth.m_14045_(shapeScroll - (int) (scrollY * 22), 0, maxShapeScroll());
        } else if (in(mx, my, DX0, DY0, DX1, DY1)) {
            // Over the plan a notch scales zoom by 1.15 up or down, within 0.4 to 2.5; elsewhere
            // the wheel is consumed with no effect.
            zoom = (float) Mth.m_14008_(zoom * (scrollY > 0 ? 1.15 : 1 / 1.15), 0.4, 2.5);
        }
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Escape closes an open panel before it can close the screen.
        if (key == GLFW.GLFW_KEY_ESCAPE && (listOpen || shapesOpen)) {
            listOpen = shapesOpen = false;
            return true;
        }
        if (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_RIGHT) {
            // Arrow keys step the shape; choose() turns a step below the first shape back to 0.
            choose(tree, seed + (key == GLFW.GLFW_KEY_RIGHT ? 1 : -1), turn);
            return true;
        }
        if (key == GLFW.GLFW_KEY_R) { // R turns one way, Shift+R the other
            // choose() wraps the result into 0..3.
            choose(tree, seed, turn + ((modifiers & GLFW.GLFW_MOD_SHIFT) != 0 ? -1 : 1));
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // A pause after dragging counts down first; only with no pause and no drag does the spin
        // gain 0.8 degrees a tick.
        if (still > 0) still--;
        else if (!dragging) spin += 0.8f; // a slow turntable, so every angle shows itself
    }

    // -- debug ------------------------------------------------------------------------

    public String debugState() {
        // One line on the sapling, the offered styles and the current choice, flagged while the
        // shape is not cached.
        return styles.sapling() + (styles.mega() ? " 2x2" : "") + " styles " + styles.trees()
            + " showing " + tree + " shape " + (seed + 1) + " turn " + turn
            + (TreeBlueprintClient.cached(tree, seed) == null ? " (not drawn yet)" : "");
    }

    /** Picks a tree and shape as a click would; the facing is kept. */
    public void debugPick(String tree, long seed) {
        ResourceLocation id = ResourceLocation.m_135820_(tree);
        // Names that fail to parse or are not among the offered styles are ignored.
        if (id != null && styles.trees().contains(id)) choose(id, seed, this.turn);
    }

    /**
     * Any step size; choose() wraps it into 0..3.
     */
    public void debugTurn(int by) { choose(tree, seed, turn + by); }

    /**
     * Sets the flag directly, without the scroll reset a click gives.
     */
    public void debugList(boolean open) { listOpen = open; }

    public void debugShapes(boolean open) { shapesOpen = open; }

    public void debugChoose(boolean grow) {
        // With grow set the grow request is sent first; the Done button's call follows either way.
        if (grow) NWNetwork.CHANNEL.sendToServer(new TreePackets.Grow());
        m_7379_();
    }
}
