package com.torlevik.biomepalette.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.torlevik.biomepalette.client.TintBlending;
import com.torlevik.biomepalette.item.PaintToolData;
import com.torlevik.biomepalette.net.BPNetwork;
import com.torlevik.biomepalette.net.PaintToolPacket;
import com.torlevik.biomepalette.tint.TintData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/**
 * The biome bucket's paint tool: a searchable grid of biomes, a row of
 * preview blocks, a radius, a target and a blend mode. Done sends the choice
 * to the server.
 *
 * <p>Every grid square is the chosen block tinted with the biome's colour,
 * and each radius sample is drawn as the disc it will paint.
 */
public final class BucketScreen extends FittedScreen {

    private static final int W = 380;
    private static final int H = 250;

    private static final int INK = 0xFF2E2A24;
    private static final int FAINT = 0xFF8A8478;
    private static final int CARD = 0xFFF5F1E6;
    private static final int LINE = 0xFF3A3328;

    /** The biome grid: nine columns, six rows visible, with a scroll bar to
     * the right. */
    private static final int COLS = 9;
    private static final int ROWS = 6;
    private static final int CELL = 20;
    private static final int GX = 16;
    private static final int GY = 40;

    /** The search box along the top. */
    private static final int SEARCH_Y = 12;
    private static final int SEARCH_X0 = 150;
    private static final int SEARCH_X1 = 364;

    /** The right-hand panel: the picked biome's name and mod, and the
     * three-wide grid of preview blocks below them. */
    private static final int RX0 = 222;
    private static final int RX1 = 364;
    private static final int PX = 240;
    private static final int PY = 58;
    private static final int PCELL = 36;

    /** Radius: a row of sample squares, one per size. */
    private static final int SIZE_Y = 182;
    private static final int SIZE_W = 25;
    private static final int SIZE_GAP = 2;

    private final InteractionHand hand;
    private final int slot;

    private final List<BiomeChoices.Choice> all;
    private List<BiomeChoices.Choice> shown;

    private final Map<ResourceLocation, ItemStack[]> previews = new HashMap<>();
    private final Map<String, ItemStack> pictures = new HashMap<>();

    @Nullable private ResourceLocation selected;
    /** The preview block: null is the default for the target (a water
     * bucket for water, a grass block otherwise). */
    @Nullable private Item material;
    private int radius, target, blend;

    private int scroll;
    private String query = "";

    @Nullable private BucketArt art;
    private final TextureAtlasSprite wool;

    BucketScreen(InteractionHand hand) {
        super(Component.m_237115_("screen.biomepalette.paint.title"), 380, 250, "biome_bucket");
        this.hand = hand;

        Minecraft mc = Minecraft.m_91087_();
        this.slot = mc.f_91074_.m_150109_().f_35977_;
        ItemStack stack = mc.f_91074_.m_21120_(hand);
        PaintToolData data = PaintToolData.read(stack);
        boolean configured = PaintToolData.configured(stack);

        this.selected = configured ? data.biome() : ResourceLocation.m_135820_("minecraft:plains");
        this.radius = configured ? Mth.m_14045_(data.radius(), 2, 8) : 3;
        this.target = data.target();
        this.blend = data.blend();

        this.all = BiomeChoices.all();
        this.shown = all;
        this.wool = mc.m_91304_().m_119430_().m_110882_(Blocks.f_50041_.m_49966_());

        // Spatters in a spread of real biome colours: grass, then water or
        // foliage alternating.
        List<Integer> spatters = new ArrayList<>();
        for (int i = 1; i < all.size() && spatters.size() < 16; i += Math.max(1, all.size() / 8)) {
            BiomeChoices.Choice c = all.get(i);
            spatters.add(c.grass());
            spatters.add(spatters.size() % 4 == 1 ? c.water() : c.foliage());
        }
        this.art = new BucketArt(W, H, spatters);

        // Open the list scrolled to the current selection.
        int at = shown.indexOf(BiomeChoices.find(all, selected));
        if (at >= 0) {
            scroll = Mth.m_14045_(at / COLS - (ROWS / 2), 0, maxScroll());
        }
    }

    private void filter() {
        shown = BiomeChoices.matching(all, query);
        scroll = Mth.m_14045_(scroll, 0, maxScroll());
    }

    private int maxScroll() {
        return Math.max(0, (shown.size() + COLS - 1) / COLS - ROWS);
    }

    private int paint() {
        BiomeChoices.Choice c = BiomeChoices.find(all, selected);
        return c == null || c.id() == null ? 0xF2F0EA
                : target == 2 ? c.water() : c.grass();
    }

    /** The preview block, defaulted by the target: a water bucket for water,
     * a grass block otherwise. */
    private Item material() {
        return material != null ? material
                : target == 2 ? Items.f_42447_ : Items.f_42276_;
    }

    /** A biome's picture: the block tinted to its colour. */
    private ItemStack picture(BiomeChoices.Choice c) {
        Item base = material();
        if (c.id() == null) {
            return new ItemStack(base);
        }
        return pictures.computeIfAbsent(c.id() + "/" + base, k -> TintData.create(base, c.id()));
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        if (art != null) {
            art.close();
        }
        art = null;
    }

    @Override
    protected int gripLight() {
        return 0xFFF5F1E6;
    }

    @Override
    protected int gripDark() {
        return 0xFF8C826E;
    }

    @Override
    protected void draw(GuiGraphics gfx, int mx, int my, float partialTick) {
        if (art == null) {
            return;
        }
        drawCloth(gfx);
        RenderSystem.enableBlend();
        gfx.m_280163_(art.id, 0, 0, 0.0F, 0.0F, W, H, W, H);

        text(gfx, Component.m_237115_("item.biomepalette.biome_bucket").getString(), 17, 16, INK);
        drawSearch(gfx);

        BiomeChoices.Choice hovered = drawGrid(gfx, mx, my);
        drawPicked(gfx, hovered != null ? hovered : BiomeChoices.find(all, selected), mx, my);
        drawSizes(gfx, mx, my);
        drawSettings(gfx, mx, my);
    }

    /** The background is cloth: the white-wool texture tiled out and lightly
     * tinted, with a drop shadow, an outline and a stitched border. */
    private void drawCloth(GuiGraphics gfx) {
        gfx.m_280509_(3, 3, W, H, 0x50000000);

        scissor(gfx, 0, 0, W - 3, H - 3);
        tint(gfx, 0xEDE4D0);
        int tile = 32;
        for (int y = 0; y < H; y += tile) {
            for (int x = 0; x < W; x += tile) {
                part(gfx, wool, x, y, tile, tile, 0, 0, 16, 16);
            }
        }
        untint(gfx);

        gfx.m_280618_();
        outline(gfx, 0, 0, W - 3, H - 3, 0xFF8C826E);

        // Dashed stitching just inside the edge.
        int edge = 0xFFB8AC92;
        for (int x = 8; x < W - 11; x += 6) {
            gfx.m_280509_(x, 5, x + 3, 6, edge);
            gfx.m_280509_(x, H - 9, x + 3, H - 8, edge);
        }
        for (int y = 8; y < H - 11; y += 6) {
            gfx.m_280509_(5, y, 6, y + 3, edge);
            gfx.m_280509_(W - 9, y, W - 8, y + 3, edge);
        }
    }

    private void drawSearch(GuiGraphics gfx) {
        int[] b = {SEARCH_X0, SEARCH_Y, SEARCH_X1, SEARCH_Y + 16};
        sticker(gfx, b, 0xFFFFFFFF, false);

        boolean empty = query.isEmpty();
        String shown = empty ? Component.m_237115_("screen.biomepalette.paint.search").getString() : query;
        int room = (b[2] - b[0]) - 12;
        // Trim the placeholder from the end, a typed query from the front.
        while (f_96547_.m_92895_(shown) > room && shown.length() > 1) {
            shown = empty ? shown.substring(0, shown.length() - 1) : shown.substring(1);
        }
        text(gfx, shown, b[0] + 5, b[1] + 4, empty ? FAINT : INK);
        if ((age / 6) % 2 == 0) {
            int cx = empty ? b[0] + 3 : b[0] + 5 + f_96547_.m_92895_(shown) + 1;
            gfx.m_280509_(cx, b[1] + 3, cx + 1, b[3] - 3, INK);
        }
    }

    /** The grid of biomes matching the search, scrollable. Returns the biome
     * under the cursor, for the panel beside it. */
    @Nullable
    private BiomeChoices.Choice drawGrid(GuiGraphics gfx, int mx, int my) {
        int x1 = GX + COLS * CELL;
        int y1 = GY + ROWS * CELL;
        sticker(gfx, new int[]{GX - 4, GY - 4, x1 + 9, y1 + 4}, 0xFFFFFFFF, false);

        BiomeChoices.Choice hovered = null;
        for (int i = 0; i < COLS * ROWS; i++) {
            int index = (scroll + i / COLS) * COLS + i % COLS;
            int x = GX + i % COLS * CELL;
            int y = GY + i / COLS * CELL;

            // Every square is a recessed slot; the selected one gets a ring.
            slot(gfx, x + 1, y + 1, CELL - 2);
            if (index >= shown.size()) {
                continue;
            }
            BiomeChoices.Choice c = shown.get(index);
            boolean hot = in(mx, my, x, y, x + CELL, y + CELL);
            if (hot) {
                hovered = c;
            }

            // The block, tinted to the biome.
            gfx.m_280480_(picture(c), x + 2, y + 2);
            if (c.id() == null) {
                // An entry without a biome is shown untinted and struck
                // through with a slash.
                gfx.m_280168_().m_85836_();
                gfx.m_280168_().m_252880_(0.0F, 0.0F, 200.0F);
                for (int k = 0; k < 12; k++) {
                    gfx.m_280509_(x + 4 + k, y + 15 - k, x + 5 + k, y + 16 - k, 0xC0B02020);
                }
                gfx.m_280168_().m_85849_();
            }

            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(0.0F, 0.0F, 200.0F);
            if (hot) {
                gfx.m_280509_(x + 2, y + 2, x + CELL - 2, y + CELL - 2, 0x60FFFFFF);
            }
            if (Objects.equals(c.id(), selected)) {
                outline(gfx, x, y, x + CELL, y + CELL, 0xFFFFFFFF);
                outline(gfx, x - 1, y - 1, x + CELL + 1, y + CELL + 1, LINE);
            }
            gfx.m_280168_().m_85849_();
        }

        if (shown.isEmpty()) {
            wrapped(gfx, Component.m_237115_("screen.biomepalette.paint.empty"), GX + 90, GY + 40, 160, FAINT);
        }

        int max = maxScroll();
        if (max > 0) {
            int track = y1 - GY;
            int bar = Math.max(12, track * ROWS / (ROWS + max));
            int at = GY + (track - bar) * scroll / max;
            gfx.m_280509_(x1 + 3, GY, x1 + 4, y1, 0xFFDAD4C6);
            gfx.m_280509_(x1 + 2, at, x1 + 5, at + bar, 0xFF8C826E);
        }
        return hovered;
    }

    /** A recessed slot: grey face, dark top and left edges, white bottom and
     * right edges. */
    private static void slot(GuiGraphics gfx, int x, int y, int size) {
        gfx.m_280509_(x, y, x + size, y + size, 0xFF8B8B8B);
        gfx.m_280509_(x, y, x + size, y + 1, 0xFF373737);
        gfx.m_280509_(x, y, x + 1, y + size, 0xFF373737);
        gfx.m_280509_(x + 1, y + size - 1, x + size, y + size, 0xFFFFFFFF);
        gfx.m_280509_(x + size - 1, y + 1, x + size, y + size, 0xFFFFFFFF);
    }

    /** The picked (or hovered) biome: its name and mod, and the preview
     * blocks tinted by it; clicking one picks the block used in the grid. */
    private void drawPicked(GuiGraphics gfx, @Nullable BiomeChoices.Choice c, int mx, int my) {
        int cx = (RX0 + RX1) / 2;

        if (c != null) {
            fitted(gfx, c.name().getString(), cx, 40.0F, RX1 - RX0, INK);
            if (!c.mod().isEmpty()) {
                fitted(gfx, c.mod(), cx, 50.0F, RX1 - RX0, FAINT);
            }
        }

        ItemStack[] things = c != null && c.id() != null
                ? previews.computeIfAbsent(c.id(), BiomePaintScreen::things) : null;
        for (int i = 0; i < BiomePaintScreen.MATERIALS.length; i++) {
            int x = PX + i % 3 * PCELL;
            int y = PY + i / 3 * PCELL;
            boolean hot = in(mx, my, x, y, x + PCELL - 2, y + PCELL - 2);

            slot(gfx, x, y, PCELL - 2);
            // The whole item at double size, with the biome applied.
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(x + 1, y + 1, 0.0F);
            gfx.m_280168_().m_85841_(2.0F, 2.0F, 1.0F);
            gfx.m_280480_(things == null ? new ItemStack(BiomePaintScreen.MATERIALS[i]) : things[i], 0, 0);
            gfx.m_280168_().m_85849_();

            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(0.0F, 0.0F, 200.0F);
            if (hot) {
                gfx.m_280509_(x + 1, y + 1, x + PCELL - 3, y + PCELL - 3, 0x50FFFFFF);
            }
            if (BiomePaintScreen.MATERIALS[i] == material()) {
                // Selection ring: white inside, ink around.
                outline(gfx, x - 1, y - 1, x + PCELL - 1, y + PCELL - 1, 0xFFFFFFFF);
                outline(gfx, x - 2, y - 2, x + PCELL, y + PCELL, LINE);
            }
            gfx.m_280168_().m_85849_();
        }
    }

    /** Radius: each sample draws the disc it will paint, checkerboarded in
     * the paint colour with a darker rim, and its number under it. */
    private void drawSizes(GuiGraphics gfx, int mx, int my) {
        text(gfx, Component.m_237110_("screen.biomepalette.paint.radius", radius).getString(),
                14, SIZE_Y - 12, INK);

        int paint = paint();
        int edge = 0xFF000000 | PaletteArt.scale(paint, 0.6);
        for (int r = 2; r <= 8; r++) {
            int[] b = sizeBox(r);
            boolean on = r == radius;
            boolean hot = over(mx, my, b);
            sticker(gfx, b, on ? PaletteArt.mix(paint, 0xFFFFFF, 0.6) : 0xFFFFFFFF, hot);

            int cx = (b[0] + b[2]) / 2;
            int cy = (b[1] + b[3]) / 2 - (hot ? 1 : 0);
            for (int dz = -r - 1; dz <= r + 1; dz++) {
                for (int dx = -r - 1; dx <= r + 1; dx++) {
                    boolean inside = dx * dx + dz * dz <= r * r;
                    boolean rim = !inside && ((dx - 1) * (dx - 1) + dz * dz <= r * r
                            || (dx + 1) * (dx + 1) + dz * dz <= r * r
                            || dx * dx + (dz - 1) * (dz - 1) <= r * r
                            || dx * dx + (dz + 1) * (dz + 1) <= r * r);
                    if (inside) {
                        int shade = (dx + dz & 1) == 0 ? paint : PaletteArt.scale(paint, 0.9);
                        gfx.m_280509_(cx + dx, cy + dz, cx + dx + 1, cy + dz + 1, 0xFF000000 | shade);
                    } else if (rim) {
                        gfx.m_280509_(cx + dx, cy + dz, cx + dx + 1, cy + dz + 1, edge);
                    }
                }
            }
            centered(gfx, String.valueOf(r), cx + 1, b[3] + 3, on ? INK : FAINT);
        }
    }

    /** The square of one radius sample. */
    private int[] sizeBox(int r) {
        int x = 12 + (r - 2) * (SIZE_W + SIZE_GAP);
        return new int[]{x, SIZE_Y, x + SIZE_W, SIZE_Y + SIZE_W};
    }

    /** Target, blend mode, cancel and done. The done button is filled with
     * the paint colour, its label dark or white to stay readable. */
    private void drawSettings(GuiGraphics gfx, int mx, int my) {
        int paint = paint();

        // Target: grass and water, grass only, or water only.
        ItemStack grass = new ItemStack(Items.f_42276_);
        ItemStack bucket = new ItemStack(Items.f_42447_);
        for (int t = 0; t < 3; t++) {
            int[] b = targetBox(t);
            boolean hot = over(mx, my, b);
            sticker(gfx, b, t == target ? PaletteArt.mix(paint, 0xFFFFFF, 0.6) : 0xFFFFFFFF, hot);
            int x = (b[0] + b[2]) / 2;
            int y = b[1] + 2 - (hot ? 1 : 0);
            if (t == 0) {
                gfx.m_280480_(grass, x - 16, y);
                gfx.m_280480_(bucket, x, y);
            } else {
                gfx.m_280480_(t == 1 ? grass : bucket, x - 8, y);
            }
        }

        // Blend.
        int[] b = blendBox();
        boolean hot = over(mx, my, b);
        sticker(gfx, b, 0xFFFFFFFF, hot);
        centered(gfx, TintBlending.label(blend).getString(), (b[0] + b[2]) / 2, b[1] + 4 - (hot ? 1 : 0), INK);

        b = cancelBox();
        hot = over(mx, my, b);
        sticker(gfx, b, 0xFFFFFFFF, hot);
        centered(gfx, Component.m_237115_("gui.cancel").getString(), (b[0] + b[2]) / 2,
                (b[1] + b[3]) / 2 - 4 - (hot ? 1 : 0), INK);

        b = doneBox();
        hot = over(mx, my, b);
        sticker(gfx, b, paint, hot);
        boolean light = ((paint >> 16) & 0xFF) * 0.3 + ((paint >> 8) & 0xFF) * 0.59
                + (paint & 0xFF) * 0.11 > 170;
        centered(gfx, Component.m_237115_("gui.done").getString(), (b[0] + b[2]) / 2,
                (b[1] + b[3]) / 2 - 4 - (hot ? 1 : 0), light ? INK : 0xFFFFFFFF);
    }

    /** A paper sticker with a drop shadow, outline, shine and shade; it lifts
     * by a pixel when hovered. A nonnegative {@code face} is an RGB fill,
     * otherwise the card colour (white when hovered) is used. */
    private static void sticker(GuiGraphics gfx, int[] b, int face, boolean hot) {
        int x0 = b[0], y0 = b[1] - (hot ? 1 : 0), x1 = b[2], y1 = b[3] - (hot ? 1 : 0);
        gfx.m_280509_(x0 + 1, y1, x1 + 1, y1 + 1 + (hot ? 1 : 0), 0x50000000);
        gfx.m_280509_(x1, y0 + 1, x1 + 1, y1, 0x50000000);

        gfx.m_280509_(x0 + 1, y0, x1 - 1, y1, LINE);
        gfx.m_280509_(x0, y0 + 1, x1, y1 - 1, LINE);
        int c = face >= 0 ? 0xFF000000 | (hot ? PaletteArt.scale(face, 1.08) : face)
                : hot ? 0xFFFFFFFF : CARD;
        gfx.m_280509_(x0 + 1, y0 + 1, x1 - 1, y1 - 1, c);
        gfx.m_280509_(x0 + 1, y0 + 1, x1 - 1, y0 + 2, 0x50FFFFFF);
        gfx.m_280509_(x0 + 1, y1 - 2, x1 - 1, y1 - 1, 0x30000000);
    }

    private static void outline(GuiGraphics gfx, int x0, int y0, int x1, int y1, int colour) {
        gfx.m_280509_(x0, y0, x1, y0 + 1, colour);
        gfx.m_280509_(x0, y1 - 1, x1, y1, colour);
        gfx.m_280509_(x0, y0, x0 + 1, y1, colour);
        gfx.m_280509_(x1 - 1, y0, x1, y1, colour);
    }

    /** Tint everything drawn after this by an RGB colour. */
    private static void tint(GuiGraphics gfx, int rgb) {
        RenderSystem.enableBlend();
        gfx.m_280246_((rgb >> 16 & 0xFF) / 255f, (rgb >> 8 & 0xFF) / 255f, (rgb & 0xFF) / 255f, 1f);
    }

    private static void untint(GuiGraphics gfx) {
        gfx.m_280246_(1f, 1f, 1f, 1f);
    }

    /** Blits one region of the sprite, given in 16-pixel units, scaled to
     * {@code w} by {@code h}. */
    private static void part(GuiGraphics gfx, TextureAtlasSprite sprite, int x, int y, int w, int h,
                             int u, int v, int uw, int vh) {
        int sw = sprite.m_245424_().m_246492_();
        int sh = sprite.m_245424_().m_245330_();
        int aw = Math.round(sw / (sprite.m_118410_() - sprite.m_118409_()));
        int ah = Math.round(sh / (sprite.m_118412_() - sprite.m_118411_()));
        float fx = sw / 16f;
        float fy = sh / 16f;
        gfx.m_280411_(sprite.m_247685_(), x, y, w, h,
                sprite.m_118409_() * aw + u * fx, sprite.m_118411_() * ah + v * fy,
                Math.max(1, Math.round(uw * fx)), Math.max(1, Math.round(vh * fy)), aw, ah);
    }

    /** Button bounds, shared by drawing and clicking. */
    private int[] targetBox(int t) {
        return new int[]{RX0 + t * 48, 172, RX0 + t * 48 + 46, 192};
    }

    private int[] blendBox() {
        return new int[]{RX0, 198, RX1 + 2, 214};
    }

    private int[] cancelBox() {
        return new int[]{RX0, 222, 280, 240};
    }

    private int[] doneBox() {
        return new int[]{286, 220, RX1 + 2, 242};
    }

    private boolean over(double mx, double my, int[] b) {
        return in(mx, my, b[0], b[1], b[2], b[3]);
    }

    @Override
    protected boolean clicked(double mx, double my, int button) {
        if (button != 0) {
            return false;
        }
        if (in(mx, my, GX, GY, GX + COLS * CELL, GY + ROWS * CELL)) {
            int index = (scroll + (int) ((my - GY) / CELL)) * COLS + (int) ((mx - GX) / CELL);
            if (index < shown.size()) {
                selected = shown.get(index).id();
                Minecraft.m_91087_().m_91106_()
                        .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11781_, 1.2f, 0.3f));
            }
            return true;
        }
        for (int i = 0; i < BiomePaintScreen.MATERIALS.length; i++) {
            int x = PX + i % 3 * PCELL;
            int y = PY + i / 3 * PCELL;
            if (in(mx, my, x, y, x + PCELL - 2, y + PCELL - 2)) {
                material = BiomePaintScreen.MATERIALS[i];
                click();
                return true;
            }
        }
        for (int r = 2; r <= 8; r++) {
            if (over(mx, my, sizeBox(r))) {
                radius = r;
                click();
                return true;
            }
        }
        for (int t = 0; t < 3; t++) {
            if (over(mx, my, targetBox(t))) {
                target = t;
                click();
                return true;
            }
        }
        if (over(mx, my, blendBox())) {
            blend = (blend + 1) % 3;
            click();
            return true;
        }
        if (over(mx, my, cancelBox())) {
            m_7379_();
            return true;
        }
        if (over(mx, my, doneBox())) {
            done();
            return true;
        }
        return false;
    }

    private void click() {
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.m_203334_(), 1f, 0.6f));
    }

    private void done() {
        BPNetwork.sendToServer(new PaintToolPacket(hand == InteractionHand.OFF_HAND, slot,
                selected, radius, target, blend));
        m_7379_();
    }

    public boolean m_6050_(double mx, double my, double delta) {
        scroll = Mth.m_14045_(scroll - (int) Math.signum(delta), 0, maxScroll());
        return true;
    }

    public boolean m_5534_(char c, int modifiers) {
        if (c >= 32 && query.length() < 48) {
            query = query + c;
            scroll = 0;
            filter();
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (key == 259 /* BACKSPACE */ && !query.isEmpty()) {
            // With a modifier held, clear the whole query.
            query = (modifiers & 0x0E) != 0 ? "" : query.substring(0, query.length() - 1);
            filter();
            return true;
        }
        if (key == 257 /* ENTER */ || key == 335 /* KP_ENTER */) {
            done();
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    /** The game keeps running while this screen is open. */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
