/*
 * Builds a client-side editor for fenced areas. On construction it scans the ground in a 128-block
 * square centred on the player into a texture. Each frame it draws the part of that texture chosen
 * by zoom and pan, overlays the areas, the unsent stroke and nearby mobs, and lays out tool, area
 * and animal panels beside it. Area data arrives as a tag through read, which rebuilds the area
 * list and the mob-to-area index and keeps the selection by area id. Input changes only local view
 * state or collects painted columns, and every area edit leaves through send as a tag carrying a
 * Kind and an Op.
 */
package com.torlevik.natureworkshop.keeper.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.math.Axis;
import com.torlevik.natureworkshop.NatureWorkshop;
import com.torlevik.natureworkshop.keeper.Enclosures;
import com.torlevik.natureworkshop.zoo.client.MobCatalog;
import com.torlevik.terrariums.client.screen.FittedScreen;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

import org.jetbrains.annotations.Nullable;

/**
 * The invisible fence editor: a top-down map of the ground around the
 * player, scanned once when the screen opens, on which areas are painted
 * and erased; beside it the list of areas and the animals tied to the
 * selected one.
 *
 * <p>Columns are walked down to the ground (colour, slope, water depth),
 * hillshaded, and written to a {@value #TEX}×{@value #TEX} texture. Zoom
 * and panning only change which part of that texture is drawn.
 */
public class FenceScreen extends FittedScreen {

    /**
     * Panel size in GUI pixels; the box texture is drawn 1:1 at exactly this size and the drop
     * shadow is sized from it too.
     */
    private static final int W = 380, H = 272;
    private static final ResourceLocation BOX =
        NatureWorkshop.id("textures/gui/fence_box.png");

    // The scanned square in blocks, the texture it's written to, and the map panel's size.
    private static final int SCAN = 128, TEX = 128, MAP = 208;
    // Blocks across the map, per zoom level.
    private static final int[] ZOOMS = {24, 32, 48, 64, 96, 128};
    /**
     * Map panel bounds, MAP pixels square from (18, 32), so MX1 is 226 and MY1 is 240; drawing,
     * the scissor and every map hit test use these same four values.
     */
    private static final int MX0 = 18, MY0 = 32, MX1 = MX0 + MAP, MY1 = MY0 + MAP;
    // The right-hand panel: tools, areas and animals.
    private static final int RX0 = 242, RX1 = 366;

    private static final int PRINT = 0xFFE6EADC;      // printed labels
    private static final int LCD = 0xFF96AC74;        // panel green
    private static final int LCD_INK = 0xFF1E2A16;    // panel text
    private static final int LCD_DIM = 0xFF56683E;    // dimmed panel text
    /**
     * Button body colours; rubber derives its highlight, shadow and pressed shades by scaling the
     * RGB of these.
     */
    private static final int RUBBER = 0xFF3C443A, RED_RUBBER = 0xFF9A3A30, GREEN_RUBBER = 0xFF3E8A46;

    // Area colours, picked by area number.
    private static final int[] TINTS = {
        0xFFE8A33C, 0xFF5AB4D0, 0xFF8BC34A, 0xFFE06A8C,
        0xFFB08AE0, 0xFF4ECDB0, 0xFFF0D050, 0xFFD07A4A};

    // The player marker, one character per pixel.
    private static final String[] ARROW = {
        "....K....", "...KWK...", "...LWDK..", "..KLWDK..", "..LLWDDK.",
        ".KLLWDDK.", ".LLLKDDDK", "KLLK.KDDK", "KLK...KDK", "KK.....KK"};

    /**
     * A tied animal as the data lists it; id is matched against loaded entity ids to find its
     * species colours, and the same id is what the untie packet sends.
     */
    private record Animal(int id, String name, long at) {}

    /**
     * number drives sort order, the default label and the tint; id is what every packet names;
     * ground's keys are packed columns from Enclosures.col; loose is the count shown on the
     * tie-all button.
     */
    private record Area(int id, int number, String name, Long2IntOpenHashMap ground,
                        List<Animal> tied, int loose) {}

    /**
     * Built from this instance's identity hash in hex, so separate screens register separate
     * textures unless their hashes happen to match.
     */
    private final ResourceLocation mapId = NatureWorkshop.id(
        "fence_map/" + Integer.toHexString(System.identityHashCode(this)));
    private final DynamicTexture map;

    /**
     * Player column when the screen opened; the scan, the view limits in clampView and the brush
     * limits in brushAt are all centred here and stay put if the player walks.
     */
    private final int cx, cz;

    /**
     * Kept sorted by number; selected, listScroll and the values in tiedTo are indices into this
     * list, so they only mean anything relative to the list read last built.
     */
    private List<Area> areas = new ArrayList<>();
    /**
     * Entity id to index in areas; the -1 default set in the constructor is what marks a mob as
     * untied in drawMobs.
     */
    private final Int2IntOpenHashMap tiedTo = new Int2IntOpenHashMap();

    /**
     * 0, 1 or 2 from the size buttons; brushAt paints a square 2*brush+1 wide, so 1, 3 or 5
     * columns.
     */
    private int brush;
    private int mode;                 // 0 paint, 1 erase
    /**
     * selected can point past the list (debugSelect on an empty list sets 0), so every reader
     * checks it against areas.size() first; listScroll is the area index shown in the top row.
     */
    private int selected = -1, listScroll;
    /**
     * The default zoom 3 shows 64 blocks across, 3.25 screen pixels per block.
     */
    private int zoom = 3, vx, vz;     // zoom level and the block at the map's centre

    /**
     * panX and panY hold the mouse position not yet converted into whole blocks of pan.
     */
    private boolean panning;
    private double panX, panY;
    // Columns painted since the last send, in painting order.
    private final LongLinkedOpenHashSet stroke = new LongLinkedOpenHashSet();
    /**
     * True from a map press with a painting button until release; dragged only paints while it is
     * set.
     */
    private boolean stroking;
    /**
     * Non-null means rename mode: typed characters go here and keys are captured until it is
     * committed or cancelled.
     */
    @Nullable private String naming;
    /**
     * Recomputed by drawMobs every frame; while set, the brush outline is hidden and the readout
     * names the mob instead of the block.
     */
    @Nullable private Mob pointed;

    /**
     * Order matters: the centre and texture must exist before drawMap scans, tiedTo needs its
     * default before read fills it, and read comes last, where selectedId finds no areas, returns
     * -1 and so the first area ends up selected.
     */
    public FenceScreen(CompoundTag data) {
        super(Component.m_237115_("item.natureworkshop.invisible_fence"),
            W, H, "invisible_fence");
        Minecraft mc = Minecraft.m_91087_();
        // Without a player the centre is 0, 0; drawMap then returns early and the texture stays as
        // created.
        cx = mc.f_91074_ == null ? 0 : mc.f_91074_.m_146903_();
        cz = mc.f_91074_ == null ? 0 : mc.f_91074_.m_146907_();
        vx = cx; vz = cz;
        map = new DynamicTexture(new NativeImage(TEX, TEX, true));
        mc.m_91097_().m_118495_(mapId, map);
        tiedTo.defaultReturnValue(-1);
        drawMap();
        read(data);
    }

    /**
     * Replaces all area state from a tag. The previously selected id is taken before the list is
     * swapped, because selected still indexes the old list at that point.
     */
    void read(CompoundTag data) {
        int was = selectedId();
        brush = data.m_128451_("Brush");
        mode = data.m_128451_("Mode");
        List<Area> out = new ArrayList<>();
        // 10 is the compound tag type, so only compound entries of the All list are read.
        ListTag list = data.m_128437_("All", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag a = list.m_128728_(i);
            List<Animal> tied = new ArrayList<>();
            ListTag t = a.m_128437_("Tied", 10);
            for (int j = 0; j < t.size(); j++)
                tied.add(new Animal(t.m_128728_(j).m_128451_("Id"),
                    t.m_128728_(j).m_128461_("Name"), t.m_128728_(j).m_128454_("At")));
            // Numbers below 1 are raised to 1; the ground map comes from Enclosures' own loader
            // reading the same area tag.
            out.add(new Area(a.m_128451_("Id"), Math.max(1, a.m_128451_("Number")),
                a.m_128461_("Name"),
                Enclosures.Enclosure.load(a).ground(), tied, a.m_128451_("Loose")));
        }
        // Sorting by number lines up list order, labels and tints; ArrayList sort is stable, so
        // equal numbers keep the order they were read in.
        out.sort((p, q) -> Integer.compare(p.number(), q.number()));
        areas = out;
        tiedTo.clear();
        // Rebuilt from scratch so a mob no longer tied loses its ring; if one id appears under two
        // areas, the later area in sorted order wins.
        for (int i = 0; i < out.size(); i++)
            for (Animal a : out.get(i).tied()) tiedTo.put(a.id(), i);
        // Holds by id, not index: a delete shouldn't move your place.
        selected = -1;
        for (int i = 0; i < out.size(); i++) if (out.get(i).id() == was) selected = i;
        // When the old id is gone, for example after the selected area was deleted, selection
        // falls back to the first area.
        if (selected < 0 && !out.isEmpty()) selected = 0;
        FenceView.enclosures(data);
    }

    private int selectedId() {
        return selected >= 0 && selected < areas.size() ? areas.get(selected).id() : -1;
    }

    // --- the map. Walk the surface, read the ground, shade it, write it.

    private void drawMap() {
        // Two passes: the first fills height, depth and top block for a 129 by 129 grid that
        // starts one block north and west of the scan, the second shades each of the 128 by 128
        // columns into the image, which is uploaded once at the end.
        Minecraft mc = Minecraft.m_91087_();
        NativeImage image = map.m_117991_();
        if (mc.f_91073_ == null || mc.f_91074_ == null || image == null) return;
        // x0, z0 put the player's column at texel 64, 64; near is the height reference for both
        // the search range and the height tint.
        int near = mc.f_91074_.m_146904_(), x0 = cx - 64, z0 = cz - 64;
        // One extra row and column, because the hillshade reads each
        // column's north and west neighbours.
        int[][] height = new int[SCAN + 1][SCAN + 1], water = new int[SCAN + 1][SCAN + 1];
        BlockState[][] top = new BlockState[SCAN + 1][SCAN + 1];
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // i and j start at -1 to fill the extra row and column, so array indices are always the
        // loop indices plus one.
        for (int i = -1; i < SCAN; i++) for (int j = -1; j < SCAN; j++) {
            // h starts at the bottom of the range, so a column where nothing is found sits 48
            // below the player.
            int x = x0 + i, z = z0 + j, depth = 0, h = near - 48;
            BlockState found = null;
            // From 16 above the player down to 48 below.
            for (int y = near + 16; y > near - 48; --y) {
                at.m_122178_(x, y, z);
                BlockState state = mc.f_91073_.m_8055_(at);
                // Water blocks passing this test only add to depth; the walk continues down
                // through them to find the bed.
                if (state.m_60819_().m_205070_(FluidTags.f_13131_)
                    && (state.m_60795_() || state.m_60734_() instanceof LiquidBlock)) {
                    // More than 16 deep: stop looking for the bed.
                    if (++depth > 16) break;
                } else if (!state.m_60795_()
                    && state.m_284242_(mc.f_91073_, at) != MapColor.f_283808_) {
                    // The first non-water state whose map colour differs from MapColor.f_283808_
                    // is the ground, so blocks with that colour are looked through.
                    found = state;
                    h = y;
                    break;
                }
            }
            // Stored height is the water surface, bed plus depth: a bed at y 60 under 3 water
            // blocks stores 63 and depth 3. A column deeper than 16 stops with found null and
            // depth 17, so it draws as deep water over the dark fallback colour.
            height[i + 1][j + 1] = found == null ? near - 48 : h + depth;
            top[i + 1][j + 1] = found;
            water[i + 1][j + 1] = depth;
        }
        // One instance, created from 0L, is passed to every model lookup during this scan.
        RandomSource random = RandomSource.m_216335_(0L);
        for (int i = 0; i < SCAN; i++) for (int j = 0; j < SCAN; j++) {
            BlockState state = top[i + 1][j + 1];
            int h = height[i + 1][j + 1], depth = water[i + 1][j + 1];
            // at points at the bed block, surface minus depth, so biome tint and water colour are
            // sampled there rather than at the surface.
            at.m_122178_(x0 + i, h - depth, z0 + j);
            int rgb = state == null ? 0x141414 : colour(state, at, random);
            float light;
            if (depth > 0) {
                // Under water: shade the bed by its slope, tint it with
                // the water colour, and darken it with depth.
                int bed = h - depth;
                // Compares this bed with its north (j, one lower z) and west (i, one lower x)
                // neighbours; positive when this bed is higher. Bed 60 with neighbours at 59 and
                // 58 gives 120 - 59 - 58 = 3.
                int slope = 2 * bed - (height[i + 1][j] - water[i + 1][j])
                    - (height[i][j + 1] - water[i][j + 1]);
                // The water share grows 0.05 per block from 0.67 at depth 1; at depth 7 the sum
                // 0.97 is cut to the 0.94 cap.
                rgb = mix(rgb, waterColour(at), Math.min(0.94F, 0.62F + depth * 0.05F));
                // Under water each slope step is worth only 0.025 and depth darkens by 0.03 per
                // block up to 10, so a flat bed 10 or more deep gets light 0.7.
                light = 1 + Mth.m_14045_(slope, -5, 5) * 0.025F - Math.min(depth, 10) * 0.03F;
            } else {
                int slope = 2 * h - height[i + 1][j] - height[i][j + 1];
                // On land each slope step is worth 0.065, so the -5..5 limit gives light from
                // 0.675 to 1.325; a column level with both neighbours gets 1.
                light = 1 + Mth.m_14045_(slope, -5, 5) * 0.065F;
            }
            // Ground above the player a little brighter, below a little darker.
            light *= 1 + Mth.m_14045_(h - near, -24, 16) * 0.005F;
            // The height factor runs from 0.88 at 24 or more below the player to 1.08 at 16 or
            // more above; shade caps channels at 255 and abgr converts for the image's byte order.
            image.m_84988_(i, j, abgr(shade(rgb, light)));
        }
        // One upload after every texel is set.
        map.m_117985_();
    }

    // Average texture colour and tint index per block state, so each
    // state's model is read only once.
    private final Map<BlockState, Integer> average = new HashMap<>();
    /**
     * Written only inside average's mapping function, so a state has a tint index exactly when it
     * has a cached average.
     */
    private final Map<BlockState, Integer> tintIndex = new HashMap<>();

    /**
     * Returns 0xRRGGBB: the cached texture average multiplied per channel by the block colour for
     * the state's tint index, or by white when untinted. It prefers the first up-facing quad; a
     * model with none takes its tint from the quads asked for with a null side and its colour from
     * the sprite model.m_6160_ returns.
     */
    private int colour(BlockState state, BlockPos pos, RandomSource random) {
        Minecraft mc = Minecraft.m_91087_();
        int avg = average.computeIfAbsent(state, s -> {
            BakedModel model = mc.m_91289_().m_110910_(s);
            List<BakedQuad> quads = model.m_213637_(s, Direction.UP, random);
            if (!quads.isEmpty()) {
                // This writes to tintIndex, not to average, so it does not modify the map whose
                // computeIfAbsent is running.
                tintIndex.put(s,
                    quads.get(0).m_111304_() ? quads.get(0).m_111305_() : -1);
                return averageOf(quads.get(0).m_173410_());
            }
            List<BakedQuad> any = model.m_213637_(s, null, random);
            tintIndex.put(s,
                (!any.isEmpty() && any.get(0).m_111304_())
                    ? any.get(0).m_111305_() : -1);
            return averageOf(model.m_6160_());
        });
        int tint = tintIndex.getOrDefault(state, -1);
        // A negative tint index means untinted; white leaves the average unchanged in times.
        int colour = tint < 0 ? 0xFFFFFF
            : (mc.m_91298_().m_92577_(state, mc.f_91073_, pos, tint) & 0x00FFFFFF);
        // Example: average 0x808080 times a tint 0x79C05A gives 128*121/255 = 60, 128*192/255 = 96
        // and 128*90/255 = 45, which is 0x3C602D.
        return times(avg & 0x00FFFFFF, colour);
    }

    // The biome's water colour, slightly darkened.
    private int waterColour(BlockPos pos) {
        Minecraft mc = Minecraft.m_91087_();
        // The biome colour is masked to RGB before shade scales each channel to 0.9.
        return shade(BiomeColors.m_108811_(mc.f_91073_, pos) & 0x00FFFFFF, 0.9F);
    }

    // Average colour of the opaque pixels in a sprite's first frame; a
    // sprite that can't be read gives a flat grey.
    private static int averageOf(TextureAtlasSprite sprite) {
        // The second dimension read is capped at the first, so a tall sprite image is averaged
        // only over its top square.
        try {
            NativeImage img = sprite.m_245424_().getOriginalImage();
            int w = sprite.m_245424_().m_246492_(), h = Math.min(sprite.m_245424_().m_245330_(), w);
            long r = 0, g = 0, b = 0, n = 0;
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
                int c = fromAbgr(img.m_84985_(x, y));
                // Mostly transparent pixels don't count.
                if (c >>> 24 < 128) continue;
                r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF; n++;
            }
            // n is 0 when every pixel has alpha below 128.
            if (n == 0) return 0xFF606060;
            // Integer division truncates each channel's mean; the result is opaque.
            return 0xFF000000 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        } catch (RuntimeException gone) {
            // Any runtime failure while reading the sprite gives the same grey as a fully
            // transparent one.
            return 0xFF606060;
        }
    }

    // NativeImage stores ABGR; everything here thinks in 0xRRGGBB.
    private static int fromAbgr(int c) {
        // Swaps the lowest and third bytes and keeps alpha and green: 0xFF0000FF becomes
        // 0xFFFF0000. The mask after the shift discards sign bits, so negative ints convert
        // correctly.
        return (c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF);
    }

    private static int abgr(int rgb) {
        // The reverse swap; any alpha in the input is dropped and full alpha is set.
        return 0xFF000000 | (rgb & 0xFF) << 16 | (rgb & 0x00FF00) | (rgb >> 16 & 0xFF);
    }

    /**
     * Per-channel product scaled back by 255 and truncated; alpha bytes are ignored and the result
     * has none.
     */
    private static int times(int a, int b) {
        int r = ((a >> 16) & 0xFF) * ((b >> 16) & 0xFF) / 255;
        int g = ((a >> 8) & 0xFF) * ((b >> 8) & 0xFF) / 255;
        int bl = (a & 0xFF) * (b & 0xFF) / 255;
        return r << 16 | g << 8 | bl;
    }

    /**
     * Per-channel linear blend, k = 0 giving a and k = 1 giving b, rounded; alpha is dropped.
     */
    private static int mix(int a, int b, float k) {
        int r = Math.round(((a >> 16) & 0xFF) * (1 - k) + ((b >> 16) & 0xFF) * k);
        int g = Math.round(((a >> 8) & 0xFF) * (1 - k) + ((b >> 8) & 0xFF) * k);
        int bl = Math.round((a & 0xFF) * (1 - k) + (b & 0xFF) * k);
        return r << 16 | g << 8 | bl;
    }

    /**
     * Each channel is scaled by k, rounded and capped at 255, so k above 1 brightens without
     * spilling into the neighbouring channel.
     */
    private static int shade(int rgb, float k) {
        return Math.min(255, Math.round(((rgb >> 16) & 0xFF) * k)) << 16
            | Math.min(255, Math.round(((rgb >> 8) & 0xFF) * k)) << 8
            | Math.min(255, Math.round((rgb & 0xFF) * k));
    }

    /**
     * shade for ARGB fills: the input alpha is discarded and the result is always opaque.
     */
    private static int lit(int argb, float k) {
        return 0xFF000000 | shade(argb & 0x00FFFFFF, k);
    }

    // --- the view: which blocks the map shows, and where they land on screen.

    private int span() { return ZOOMS[zoom]; }

    // Screen pixels per block.
    private float ppb() { return (float) MAP / span(); }

    /**
     * Every ZOOMS value is even, so the view is exactly span blocks with vx at span/2 from its
     * left edge.
     */
    private int viewX0() { return vx - span() / 2; }

    private int viewZ0() { return vz - span() / 2; }

    // Keeps the view inside the scanned square.
    private void clampView() {
        int half = span() / 2;
        // At zoom 3 (64 across) half is 32, so vx stays within cx-32..cx+32; at zoom 5 (128
        // across) both bounds are cx and the view cannot pan.
        vx = Mth.m_14045_(vx, cx - SCAN / 2 + half, cx + SCAN / 2 - half);
        vz = Mth.m_14045_(vz, cz - SCAN / 2 + half, cz + SCAN / 2 - half);
    }

    /**
     * Each block edge is rounded separately, so neighbouring blocks share an edge without gaps
     * even when ppb is fractional.
     */
    private int sx(int x) { return MX0 + Math.round((x - viewX0()) * ppb()); }

    private int sz(int z) { return MY0 + Math.round((z - viewZ0()) * ppb()); }

    /**
     * The reverse of sx: the block under a screen position, offset from the view's left edge.
     */
    private int blockX(double mx) { return viewX0() + Mth.m_14107_((mx - MX0) / ppb()); }

    private int blockZ(double my) { return viewZ0() + Mth.m_14107_((my - MY0) / ppb()); }

    /**
     * Half-open: the block at viewX0() + span is already off the map.
     */
    private boolean onMap(int x, int z) {
        return x >= viewX0() && z >= viewZ0() && x < viewX0() + span() && z < viewZ0() + span();
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        // The map texture belongs to this screen alone.
        Minecraft.m_91087_().m_91097_().m_118513_(mapId);
    }

    protected int gripLight() { return 0xFFD2D6CE; }
    protected int gripDark() { return 0xFF262826; }

    /**
     * Paint order sets layering, later calls drawing on top. drawPlan must precede drawReadout,
     * because drawMobs inside it sets pointed, which the readout shows for the same frame.
     */
    @Override
    protected void draw(GuiGraphics gfx, int mx, int my, float partialTick) {
        // Drop shadow offset 4 right and 5 down behind the box.
        rounded(gfx, 4, 5, W + 4, H + 5, 9, 0x60000000);
        gfx.m_280163_(BOX, 0, 0, 0.0F, 0.0F, W, H, W, H);
        text(gfx, Component.m_237115_("item.natureworkshop.invisible_fence")
                .getString().toUpperCase(Locale.ROOT), 26, 11, PRINT);
        drawPower(gfx);
        drawPlan(gfx, mx, my);
        drawReadout(gfx, mx, my);
        drawTools(gfx, mx, my);
        drawAreas(gfx, mx, my);
        drawAnimals(gfx, mx, my);
        int[] b = doneBox();
        rubber(gfx, b, GREEN_RUBBER, Component.m_237115_("gui.done").getString(),
            in(mx, my, b[0], b[1], b[2], b[3]), false, -1);
        // Zoom out, then zoom in.
        for (int z = 0; z < 2; z++) {
            b = zoomBox(z);
            rubber(gfx, b, RUBBER, z == 0 ? "-" : "+",
                in(mx, my, b[0], b[1], b[2], b[3]), false, -1);
        }
    }

    /**
     * Boxes are {x0, y0, x1, y1} in panel coordinates; drawing and clicked call the same methods,
     * so moving a box moves its hit area too.
     */
    private int[] doneBox() { return new int[] {306, 246, 366, 262}; }

    /**
     * Two 14 by 13 buttons 16 pixels apart; index 0 is zoom out.
     */
    private int[] zoomBox(int i) { return new int[] {196 + i * 16, 9, 210 + i * 16, 22}; }

    // The power lamp and its label.
    private void drawPower(GuiGraphics gfx) {
        // These locals shadow the scan-centre fields within this method.
        int cx = 345, cy = 15;
        disc(gfx, cx, cy, 6, 0x2850FF60);
        disc(gfx, cx, cy, 4, 0x4050FF60);
        disc(gfx, cx, cy, 3, 0xFF38D050);
        disc(gfx, cx, cy, 2, 0xFF70F080);
        gfx.m_280509_(cx - 1, cy - 2, cx + 1, cy, 0xFFDAFFE0);
        String power = Component.m_237115_("screen.natureworkshop.fence.power")
                .getString().toUpperCase(Locale.ROOT);
        // Right-aligned to x 336 using the text width times 0.75, the scale small draws at.
        small(gfx, power, 336 - (int) (f_96547_.m_92895_(power) * 0.75F), 13, PRINT, 60);
    }

    /**
     * A filled circle drawn as one-pixel rows 2w+1 wide; the r*0.6 term widens rows. For r = 2 the
     * sum is 5.2, giving w = 2 for dy 0 and ±1 and w = 1 for dy ±2, so row widths 3, 5, 5, 5, 3.
     */
    private static void disc(GuiGraphics gfx, int cx, int cy, int r, int colour) {
        for (int dy = -r; dy <= r; dy++) {
            int w = (int) Math.floor(Math.sqrt(r * r + (r * 0.6) - dy * dy));
            gfx.m_280509_(cx - w, cy + dy, cx + w + 1, cy + dy + 1, colour);
        }
    }

    // A rubber button: raised unless down, brighter when hovered, with an
    // optional lamp (led 1 lit, 0 dark, negative none).
    private void rubber(GuiGraphics gfx, int[] b, int colour, String label,
                        boolean hot, boolean down, int led) {
        int x0 = b[0], y0 = b[1], x1 = b[2], y1 = b[3];
        // down takes precedence over hot, so a pressed button doesn't brighten under the cursor.
        int body = down ? lit(colour, 0.78F) : hot ? lit(colour, 1.18F) : colour;
        rounded(gfx, x0, y0, x1, y1, 2, 0xFF141814);
        rounded(gfx, x0 + 1, y0 + 1, x1 - 1, y1 - 1, 1, body);
        if (down) {
            // Pressed shows only a dark top line; raised shows a light top line and two shadow
            // lines at the bottom.
            gfx.m_280509_(x0 + 2, y0 + 1, x1 - 2, y0 + 2, lit(body, 0.6F));
        } else {
            gfx.m_280509_(x0 + 2, y0 + 1, x1 - 2, y0 + 2, lit(body, 1.45F));
            gfx.m_280509_(x0 + 1, y1 - 3, x1 - 1, y1 - 2, lit(body, 0.78F));
            gfx.m_280509_(x0 + 2, y1 - 2, x1 - 2, y1 - 1, lit(body, 0.6F));
        }
        // One line for the label and the lamp; a raised button sits a pixel higher.
        int mid = (y0 + y1) / 2 + (down ? 0 : -1);
        int left = x0 + 2;
        // The lamp sits six pixels in, centred on the label's line, and pushes the label's left
        // edge to x0 + 10.
        if (led >= 0) {
            int lx = x0 + 6;
            if (led > 0) {
                gfx.m_280509_(lx - 2, mid - 2, lx + 3, mid + 3, 0x5060FF70);
                gfx.m_280509_(lx - 1, mid - 1, lx + 2, mid + 2, 0xFF60F070);
                gfx.m_280509_(lx - 1, mid - 1, lx, mid, 0xFFD8FFE0);
            } else {
                gfx.m_280509_(lx - 1, mid - 1, lx + 2, mid + 2, 0xFF1A2A1A);
            }
            left = x0 + 10;
        }
        // The label is centred in the room from left to x1 - 2 and fitted to that width less two
        // pixels.
        fitted(gfx, label, (left + x1 - 2) / 2, mid, x1 - 2 - left - 2, PRINT);
    }

    private void drawPlan(GuiGraphics gfx, int mx, int my) {
        // The blit source starts at the view's offset from the scan corner cx-64, cz-64, and a
        // span by span texel region is stretched over MAP pixels, so zoom only changes the source
        // size; zoom 3 centred on the player reads texels 32..95.
        int span = span();
        // The visible part of the scan, stretched over the map panel.
        gfx.m_280411_(mapId, MX0, MY0, MAP, MAP,
            viewX0() - (cx - 64), viewZ0() - (cz - 64), span, span, 128, 128);
        // Everything drawn from here on is clipped to the map panel, so dots, outlines and the
        // arrow near an edge don't spill over the surrounding panel.
        scissor(gfx, MX0, MY0, MX1, MY1);
        // ppb is 208/span: 8.67 at zoom 0 and 6.5 at zoom 1, so the grid below appears only at
        // zoom 0.
        float ppb = ppb();
        // Block grid, when zoomed in far enough.
        if (ppb >= 7) for (int x = viewX0() + 1; x < viewX0() + span; x++)
            gfx.m_280509_(sx(x), MY0, sx(x) + 1, MY1, 0x16000000);
        if (ppb >= 7) for (int z = viewZ0() + 1; z < viewZ0() + span; z++)
            gfx.m_280509_(MX0, sz(z), MX1, sz(z) + 1, 0x16000000);
        // Two-pixel edges at zooms 0 and 1, one pixel otherwise.
        int edgeW = ppb >= 6 ? 2 : 1;
        for (int a = 0; a < areas.size(); a++) {
            // floorMod keeps the tint index in 0..7 for any number, so areas 1 and 9 share a
            // colour; the selected area gets a pale edge and a denser fill.
            Area area = areas.get(a);
            boolean picked = a == selected;
            // The same tint the area's mobs are ringed with.
            int tint = TINTS[Math.floorMod(area.number(), TINTS.length)];
            int edge = picked ? 0xFFFFF4C0 : tint;
            // Walks every column of the area and skips those outside the view, so the cost follows
            // the area's size, not the zoom.
            for (long c : area.ground().keySet()) {
                int x = Enclosures.colX(c);
                int z = Enclosures.colZ(c);
                if (!onMap(x, z)) continue;
                int sx0 = sx(x), sy0 = sz(z), sx1 = sx(x + 1), sy1 = sz(z + 1);
                gfx.m_280509_(sx0, sy0, sx1, sy1, (tint & 0x00FFFFFF) | (picked ? 0x60000000 : 0x38000000));
                // Outline only where the neighbouring column isn't in the area.
                if (!area.ground().containsKey(Enclosures.col(x, z - 1))) gfx.m_280509_(sx0, sy0, sx1, sy0 + edgeW, edge);
                if (!area.ground().containsKey(Enclosures.col(x, z + 1))) gfx.m_280509_(sx0, sy1 - edgeW, sx1, sy1, edge);
                if (!area.ground().containsKey(Enclosures.col(x - 1, z))) gfx.m_280509_(sx0, sy0, sx0 + edgeW, sy1, edge);
                if (!area.ground().containsKey(Enclosures.col(x + 1, z))) gfx.m_280509_(sx1 - edgeW, sy0, sx1, sy1, edge);
            }
        }
        // Painted columns not yet sent show in the pending colour, reddish in erase mode, so a
        // stroke is visible before any new data is read.
        for (long c : stroke) {
            int x = Enclosures.colX(c), z = Enclosures.colZ(c);
            if (!onMap(x, z)) continue;
            int sx0 = sx(x), sy0 = sz(z), sx1 = sx(x + 1), sy1 = sz(z + 1);
            gfx.m_280509_(sx0, sy0, sx1, sy1, mode == 1 ? 0x80E05A4A : 0x80F2C14E);
        }
        drawMobs(gfx, mx, my);
        // The player, pointing where they face, when near the visible part of the map.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // Uses the player's exact position, not the block, so the arrow moves smoothly between
            // blocks.
            float kx = MX0 + (float) (mc.f_91074_.m_20185_() - viewX0()) * ppb;
            float kz = MY0 + (float) (mc.f_91074_.m_20189_() - viewZ0()) * ppb;
            // The 8-pixel margin lets the arrow show partly when the player stands just outside
            // the view; the scissor trims it.
            if (kx > MX0 - 8 && kx < MX1 + 8 && kz > MY0 - 8 && kz < MY1 + 8)
                arrow(gfx, kx, kz, mc.f_91074_.m_146908_());
        }
        // Hidden while panning or while a mob is pointed.
        if (in(mx, my, MX0, MY0, MX1, MY1) && !panning && pointed == null) {
            // The brush outline under the cursor.
            int x = blockX(mx), z = blockZ(my), r = brush;
            // Spans x-r..x+r inclusive, matching brushAt: brush 2 at block 10 outlines blocks
            // 8..12.
            int bx0 = sx(x - r), by0 = sz(z - r), bx1 = sx(x + r + 1), by1 = sz(z + r + 1);
            int c = mode == 1 ? 0xFFE05A4A : 0xFFFFFFFF;
            gfx.m_280509_(bx0, by0, bx1, by0 + 1, c);
            gfx.m_280509_(bx0, by1 - 1, bx1, by1, c);
            gfx.m_280509_(bx0, by0, bx0 + 1, by1, c);
            gfx.m_280509_(bx1 - 1, by0, bx1, by1, c);
        }
        // North marker, top centre.
        int nx = MX0 + MAP / 2;
        gfx.m_280509_(nx - 5, MY0 + 2, nx + 6, MY0 + 13, 0xB0101410);
        text(gfx, "N", nx - 2, MY0 + 4, 0xFFFFFFFF);
        // Inner shadow along the top and left edges.
        gfx.m_280509_(MX0, MY0, MX1, MY0 + 1, 0x70000000);
        gfx.m_280509_(MX0, MY0 + 1, MX1, MY0 + 2, 0x38000000);
        gfx.m_280509_(MX0, MY0, MX0 + 1, MY1, 0x70000000);
        gfx.m_280509_(MX0 + 1, MY0, MX0 + 2, MY1, 0x38000000);
        gfx.m_280618_();
    }

    // Every loaded mob as a dot in its species' colours, ringed with the
    // colour of the area it's tied to. The mob nearest the cursor, within
    // six pixels, becomes the pointed one.
    private void drawMobs(GuiGraphics gfx, int mx, int my) {
        Minecraft mc = Minecraft.m_91087_();
        // Cleared before the world check, so without a world nothing is pointed.
        pointed = null;
        if (mc.f_91073_ == null) return;
        float ppb = ppb();
        // Radius about 0.7 of a block, kept in 2..5 pixels: zoom 0 gives round(6.07) = 6, cut to
        // 5; zoom 5 gives round(1.14) = 1, raised to 2.
        int size = Mth.m_14045_(Math.round(ppb * 0.7F), 2, 5);
        // 36 is six pixels squared; d below is a squared distance from the centre of the cursor
        // pixel, so no square root is needed.
        double best = 36;
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof Mob mob) || MobCatalog.part(EntityType.m_20613_(mob.m_6095_()))) continue;
            float px = MX0 + (float) (mob.m_20185_() - viewX0()) * ppb;
            float pz = MY0 + (float) (mob.m_20189_() - viewZ0()) * ppb;
            // A six-pixel margin keeps dots whose edge reaches into the panel.
            if (px < MX0 - 6 || px > MX1 + 6 || pz < MY0 - 6 || pz > MY1 + 6) continue;
            int area = tiedTo.get(mob.m_19879_());
            boolean picked = area >= 0 && area == selected;
            int ring = area < 0 ? 0xFF101010
                : picked ? 0xFFFFE070 : TINTS[Math.floorMod(areas.get(area).number(), TINTS.length)];
            int[] egg = eggColours(mob.m_6095_());
            int ix = Math.round(px), iz = Math.round(pz);
            int r = size + (picked ? 1 : 0);
            // Tied mobs get an extra dark outline outside their coloured ring.
            if (area >= 0) disc(gfx, ix, iz, r + 1, 0xFF101010);
            disc(gfx, ix, iz, r, ring);
            disc(gfx, ix, iz, r - 1, egg[0]);
            // With r below 3 the inner disc would have negative radius, so a single pixel stands
            // in for it.
            if (r >= 3) disc(gfx, ix, iz, r - 3, egg[1]);
            else gfx.m_280509_(ix, iz, ix + 1, iz + 1, egg[1]);
            double d = (mx + 0.5 - px) * (mx + 0.5 - px) + (my + 0.5 - pz) * (my + 0.5 - pz);
            // A later mob replaces the pointed one only when strictly nearer.
            if (d < best) { best = d; pointed = mob; }
        }
    }

    // A species' two colours: its spawn egg's, or two shades of a hue
    // hashed from its id when it has no egg.
    private static int[] eggColours(EntityType<?> type) {
        SpawnEggItem egg = MobCatalog.egg(type);
        if (egg != null)
            return new int[] {0xFF000000 | egg.m_43211_(0), 0xFF000000 | egg.m_43211_(1)};
        // The hue depends only on the low 16 bits of the id's hashCode; the two colours are a
        // light and a dark shade of that hue.
        float hue = (EntityType.m_20613_(type).hashCode() & 0xFFFF) / 65535F;
        return new int[] {0xFF000000 | Mth.m_14169_(hue, 0.5F, 0.85F), 0xFF000000 | Mth.m_14169_(hue, 0.6F, 0.45F)};
    }

    // The player marker, turned to the player's facing.
    private void arrow(GuiGraphics gfx, float x, float y, float yaw) {
        // Draws about the player's point, turned by yaw + 180 and scaled to 0.9.
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(x, y, 0);
        gfx.m_280168_().m_252781_(Axis.f_252403_.m_252977_(yaw + 180));
        gfx.m_280168_().m_85841_(0.9F, 0.9F, 1);
        for (int row = 0; row < ARROW.length; row++)
            for (int col = 0; col < ARROW[row].length(); col++) {
                int c = switch (ARROW[row].charAt(col)) {
                    case 'K' -> 0xFF101010;
                    case 'W' -> 0xFFF04A40;
                    case 'L' -> 0xFFFF8070;
                    case 'D' -> 0xFFB82820;
                    default -> 0;
                };
                // The pattern is 9 wide and 10 tall; offsets -4 and -5 put its middle column and
                // sixth row on the origin, and '.' maps to 0 and is skipped, leaving it
                // transparent.
                if (c != 0) gfx.m_280509_(col - 4, row - 5, col - 3, row - 4, c);
            }
        gfx.m_280168_().m_85849_();
    }

    /**
     * Left text by priority: the pointed mob, else the block under the cursor, else the player's
     * current block; the right text gives the span and the left is cut to the room left beside it.
     */
    private void drawReadout(GuiGraphics gfx, int mx, int my) {
        int y = 244;
        String left;
        if (pointed != null) {
            Component kind = pointed.m_6095_().m_20676_();
            // When m_8077_ answers true the mob's own name leads and the type follows in
            // parentheses.
            left = pointed.m_8077_()
                ? pointed.m_5446_().getString() + " (" + kind.getString() + ")"
                : kind.getString();
        } else if (in(mx, my, MX0, MY0, MX1, MY1)) {
            left = "X " + blockX(mx) + "   Z " + blockZ(my);
        } else {
            Minecraft mc = Minecraft.m_91087_();
            left = mc.f_91074_ == null ? ""
                : "X " + mc.f_91074_.m_146903_() + "   Z " + mc.f_91074_.m_146907_();
        }
        String right = Component.m_237110_("screen.natureworkshop.fence.across", span()).getString();
        int rw = f_96547_.m_92895_(right);
        text(gfx, right, MX1 - 3 - rw, y, 0xFF8CA88C);
        text(gfx, f_96547_.m_92834_(left, MX1 - MX0 - rw - 12), MX0 + 3, y, 0xFFE4F0E4);
    }

    /**
     * Two 60 by 16 boxes, 64 apart.
     */
    private int[] toolBox(int i) { return new int[] {RX0 + i * 64, 30, RX0 + i * 64 + 60, 46}; }

    private int[] brushBox(int i) {
        // Three 26-wide boxes 29 apart, starting 40 pixels right of RX0 after the brush label.
        return new int[] {RX0 + 40 + i * 29, 52, RX0 + 66 + i * 29, 66};
    }

    private void drawTools(GuiGraphics gfx, int mx, int my) {
        // The index doubles as the mode value, 0 paint and 1 erase; the active tool draws pressed
        // with a lit lamp.
        String[] tools = {"paint", "erase"};
        for (int i = 0; i < 2; i++) {
            int[] b = toolBox(i);
            boolean on = mode == i;
            rubber(gfx, b, i == 1 ? RED_RUBBER : RUBBER,
                Component.m_237115_("screen.natureworkshop.fence." + tools[i]).getString(),
                in(mx, my, b[0], b[1], b[2], b[3]), on, on ? 1 : 0);
        }
        text(gfx, Component.m_237115_("screen.natureworkshop.fence.brush").getString()
            .toUpperCase(Locale.ROOT), RX0, 55, PRINT);
        String[] sizes = {"1", "3", "5"};
        for (int i = 0; i < 3; i++) {
            int[] b = brushBox(i);
            rubber(gfx, b, RUBBER, sizes[i], in(mx, my, b[0], b[1], b[2], b[3]), brush == i, -1);
        }
    }

    // The area list: one row per area, LIST_ROWS rows visible.
    private static final int LIST_Y0 = 82, ROW = 12, LIST_ROWS = 5;

    // The tied-animals panel under the area buttons.
    private static final int TY0 = 198, ANIMALS_Y1 = 238, AROW = 10;

    /**
     * Shows LIST_ROWS rows starting at listScroll over the green panel; an empty list wraps the
     * none message over it instead.
     */
    private void drawAreas(GuiGraphics gfx, int mx, int my) {
        text(gfx, Component.m_237115_("screen.natureworkshop.fence.areas").getString()
            .toUpperCase(Locale.ROOT), RX0, 70, PRINT);
        gfx.m_280509_(RX0, LIST_Y0, RX1, LIST_Y0 + LIST_ROWS * ROW, LCD);
        if (areas.isEmpty()) {
            int y = LIST_Y0 + 4;
            for (FormattedCharSequence line : f_96547_.m_92923_(
                    Component.m_237115_("screen.natureworkshop.fence.none"), RX1 - RX0 - 8)) {
                gfx.m_280649_(f_96547_, line, RX0 + 4, y, LCD_DIM, false);
                y += 10;
            }
        }
        for (int r = 0; r < LIST_ROWS; r++) {
            // a is the area index drawn in screen row r.
            int a = r + listScroll;
            if (a >= areas.size()) break;
            Area area = areas.get(a);
            int y = LIST_Y0 + r * ROW;
            boolean picked = a == selected;
            if (picked) gfx.m_280509_(RX0, y, RX1, y + ROW, LCD_INK);
            else if (in(mx, my, RX0, y, RX1, y + ROW)) gfx.m_280509_(RX0, y, RX1, y + ROW, 0x20000000);
            int ink = picked ? LCD : LCD_INK;
            int tint = TINTS[Math.floorMod(area.number(), TINTS.length)];
            gfx.m_280509_(RX0 + 3, y + 3, RX0 + 9, y + 9, ink);
            gfx.m_280509_(RX0 + 4, y + 4, RX0 + 8, y + 8, tint);
            // While renaming, the selected row shows the typed name and a blinking cursor.
            String name = picked && naming != null ? naming + (age / 6 % 2 == 0 ? "_" : "") : label(area);
            // Names are cut to 74 pixels so they don't run into the right-aligned size text.
            text(gfx, f_96547_.m_92834_(name, 74), RX0 + 12, y + 2, ink);
            String size = area.ground().size() + " "
                + Component.m_237115_("screen.natureworkshop.fence.blocks").getString();
            small(gfx, size, RX1 - 4 - (int) (f_96547_.m_92895_(size) * 0.75F), y + 3,
                picked ? LCD : LCD_DIM, 60);
        }
        // Scroll bar, when there are more areas than rows.
        if (areas.size() > LIST_ROWS) {
            int track = LIST_ROWS * ROW;
            // Knob length follows the visible fraction, at least 6 pixels: 10 areas give 60*5/10 =
            // 30, and with listScroll at its maximum of 5 the knob's top is 82 + 30 = 112, its
            // bottom at the track's end.
            int knob = Math.max(6, track * LIST_ROWS / areas.size());
            int ky = LIST_Y0 + (track - knob) * listScroll / Math.max(1, areas.size() - LIST_ROWS);
            gfx.m_280509_(RX1 - 2, ky, RX1, ky + knob, LCD_INK);
        }
    }

    // The area's name, or "Area n" when it has none.
    private String label(Area area) {
        return area.name().isEmpty()
            ? Component.m_237110_("screen.natureworkshop.fence.area", area.number()).getString()
            : area.name();
    }

    /**
     * Rename and delete share the row at y 150; tie-all spans the full width below.
     */
    private int[] renameBox() { return new int[] {RX0, 150, RX0 + 62, 164}; }

    private int[] deleteBox() { return new int[] {RX0 + 66, 150, RX1, 164}; }

    private int[] tieAllBox() { return new int[] {RX0, 168, RX1, 182}; }

    /**
     * The animal panel is cleared even with nothing selected; buttons and rows appear only for a
     * valid selection.
     */
    private void drawAnimals(GuiGraphics gfx, int mx, int my) {
        Area area = selected >= 0 && selected < areas.size() ? areas.get(selected) : null;
        gfx.m_280509_(RX0, TY0, RX1, ANIMALS_Y1, LCD);
        if (area == null) return;
        int[] b = renameBox();
        rubber(gfx, b, RUBBER, Component.m_237115_("screen.natureworkshop.fence.rename").getString(),
            in(mx, my, b[0], b[1], b[2], b[3]), false, -1);
        b = deleteBox();
        rubber(gfx, b, RED_RUBBER, Component.m_237115_("screen.natureworkshop.fence.delete").getString(),
            in(mx, my, b[0], b[1], b[2], b[3]), false, -1);
        // Ties every loose animal in the area; the label carries their count.
        b = tieAllBox();
        rubber(gfx, b, RUBBER, Component.m_237110_(
                "screen.natureworkshop.fence.tie_all", area.loose()).getString(),
            in(mx, my, b[0], b[1], b[2], b[3]), false, -1);
        text(gfx, Component.m_237110_("screen.natureworkshop.fence.animals",
            area.tied().size()).getString().toUpperCase(Locale.ROOT),
            RX0, 186, PRINT);
        Minecraft mc = Minecraft.m_91087_();
        // (238 - 198) / 10 gives four visible animal rows.
        int rows = (ANIMALS_Y1 - TY0) / AROW;
        for (int r = 0; r < Math.min(rows, area.tied().size()); r++) {
            Animal animal = area.tied().get(r);
            int y = TY0 + r * AROW;
            // A swatch in the species' colours, when the animal is loaded.
            EntityType<?> kind =
                mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(animal.id()) == null ? null
                    : mc.f_91073_.m_6815_(animal.id()).m_6095_();
            if (kind != null) {
                int[] egg = eggColours(kind);
                gfx.m_280509_(RX0 + 3, y + 2, RX0 + 9, y + 8, LCD_INK);
                gfx.m_280509_(RX0 + 4, y + 3, RX0 + 8, y + 7, egg[0]);
                gfx.m_280509_(RX0 + 5, y + 4, RX0 + 7, y + 6, egg[1]);
            }
            text(gfx, f_96547_.m_92834_(animal.name(), RX1 - RX0 - 26), RX0 + 12, y + 1, LCD_INK);
            // The untie button: inverted while hovered.
            boolean hot = in(mx, my, RX1 - 13, y, RX1 - 2, y + AROW);
            if (hot) gfx.m_280509_(RX1 - 13, y, RX1 - 2, y + AROW, LCD_INK);
            text(gfx, "x", RX1 - 10, y + 1, hot ? LCD : LCD_INK);
        }
        // +n counts the tied animals beyond the four shown.
        if (area.tied().size() > rows)
            small(gfx, "+" + (area.tied().size() - rows), RX0 + 94, ANIMALS_Y1 - 7, LCD_DIM, 20);
    }

    // Text at three-quarter scale, cut to fit room pixels.
    private void small(GuiGraphics gfx, String s, int x, int y, int colour, int room) {
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(x, y, 0);
        gfx.m_280168_().m_85841_(0.75F, 0.75F, 1);
        gfx.m_280056_(f_96547_, f_96547_.m_92834_(s, (int) (room / 0.75F)), 0, 0, colour, false);
        gfx.m_280168_().m_85849_();
    }

    // --- every edit goes to the server as a packet.
    private void send(String op, CompoundTag data) {
        // Every packet carries Kind fence and an Op naming the edit; callers fill the rest, and
        // the given tag is modified in place.
        data.m_128359_("Kind", "fence");
        data.m_128359_("Op", op);
        KeeperClient.send(data);
    }

    // --- input ---

    @Override
    protected boolean clicked(double mx, double my, int button) {
        // A click outside the list commits the name being typed.
        if (naming != null && !in(mx, my, RX0, LIST_Y0, RX1, LIST_Y0 + LIST_ROWS * ROW)) commitName();
        // Hit tests run in a fixed order and the first match returns true; the map is tested
        // first. false means no control matched, which includes every click below the list when no
        // valid area is selected.
        if (in(mx, my, MX0, MY0, MX1, MY1)) {
            if (button == 1 || button == 2) {
                // Right or middle drag pans; any other button paints.
                panning = true;
                panX = mx;
                panY = my;
            } else {
                stroking = true;
                // The first cells are painted on press, so a click with no drag still paints.
                brushAt(blockX(mx), blockZ(my));
            }
            return true;
        }
        int[] done = doneBox();
        if (in(mx, my, done[0], done[1], done[2], done[3])) {
            m_7379_();
            return true;
        }
        // The first zoom button zooms out, the second in.
        for (int z = 0; z < 2; z++) {
            int[] b = zoomBox(z);
            if (in(mx, my, b[0], b[1], b[2], b[3])) {
                // Buttons zoom about the view's centre, so vx and vz change only through clamping.
                zoomBy(z == 0 ? 1 : -1, vx, vz);
                return true;
            }
        }
        // One loop covers two tool boxes and three brush boxes; t < 2 keeps t = 2 from testing a
        // tool box that isn't drawn.
        for (int t = 0; t < 3; t++) {
            int[] b = toolBox(t);
            if (t < 2 && in(mx, my, b[0], b[1], b[2], b[3])) {
                mode = t;
                // Each change is sent at once with both values.
                saveSettings();
                return true;
            }
            b = brushBox(t);
            if (in(mx, my, b[0], b[1], b[2], b[3])) {
                brush = t;
                saveSettings();
                return true;
            }
        }
        if (in(mx, my, RX0, LIST_Y0, RX1, LIST_Y0 + LIST_ROWS * ROW)) {
            // The cast truncates: my = 100 with no scroll gives (100 - 82) / 12 = 1.5, row 1.
            // Clicks on empty rows are consumed without changing selection.
            int a = (int) ((my - LIST_Y0) / ROW) + listScroll;
            if (a < areas.size()) {
                // commitName reads selected, so a pending rename is sent for the old row before
                // selected moves.
                if (a != selected) commitName();
                selected = a;
            }
            return true;
        }
        Area area = selected >= 0 && selected < areas.size() ? areas.get(selected) : null;
        if (area == null) return false;
        int[] b = renameBox();
        if (in(mx, my, b[0], b[1], b[2], b[3])) {
            // Renaming starts from the current name; an unnamed area starts empty.
            naming = area.name();
            return true;
        }
        b = deleteBox();
        if (in(mx, my, b[0], b[1], b[2], b[3])) {
            CompoundTag data = new CompoundTag();
            data.m_128405_("Id", area.id());
            // The area stays in the local list; it changes only when read runs again.
            send("delete", data);
            return true;
        }
        b = tieAllBox();
        if (in(mx, my, b[0], b[1], b[2], b[3])) {
            CompoundTag data = new CompoundTag();
            data.m_128405_("Id", area.id());
            send("tieall", data);
            return true;
        }
        // The untie button on each listed animal.
        int rows = (ANIMALS_Y1 - TY0) / AROW;
        // Same row geometry as drawAnimals, so only the four visible animals can be untied here.
        for (int r = 0; r < Math.min(rows, area.tied().size()); r++) {
            int y = TY0 + r * AROW;
            if (in(mx, my, RX1 - 13, y, RX1 - 2, y + AROW)) {
                CompoundTag data = new CompoundTag();
                data.m_128405_("Entity", area.tied().get(r).id());
                send("untie", data);
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a (2*brush+1) square of columns around x, z, dropping any 64 or more from the centre on
     * either axis: with cx = 100 only x 37..163 is kept.
     */
    private void brushAt(int x, int z) {
        for (int a = -brush; a <= brush; a++) for (int b = -brush; b <= brush; b++)
            // Only columns inside the scanned square.
            if (Math.abs(x + a - cx) < 64 && Math.abs(z + b - cz) < 64) stroke.add(Enclosures.col(x + a, z + b));
        // Long strokes are sent in parts as they grow.
        if (stroke.size() >= 400) sendStroke();
    }

    // Zooms about the given block, keeping it where it is on screen.
    private void zoomBy(int by, int x, int z) {
        // Scales the centre's offset from the anchor by the span ratio, keeping the anchor's
        // screen spot. Zoom 3 to 2 (64 to 48) about x = 110 with vx = 100 gives k = 0.75 and vx =
        // 110 - 7.5 = 102.5, rounded to 103. At either end of ZOOMS the view is left untouched.
        int was = zoom;
        zoom = Mth.m_14045_(zoom + by, 0, ZOOMS.length - 1);
        if (was == zoom) return;
        float k = (float) ZOOMS[zoom] / ZOOMS[was];
        vx = Math.round(x + (vx - x) * k);
        vz = Math.round(z + (vz - z) * k);
        clampView();
    }

    /**
     * Pans by the mouse movement since panX converted to whole blocks, truncated toward zero. At
     * 3.25 pixels per block a 10-pixel drag left moves the view 3 blocks east and keeps 0.25
     * pixels pending.
     */
    @Override
    protected boolean dragged(double mx, double my, double dx, double dy) {
        if (panning) {
            int bx = (int) ((panX - mx) / ppb()), bz = (int) ((panY - my) / ppb());
            if (bx != 0 || bz != 0) {
                vx += bx;
                vz += bz;
                // Keep the remainder, so slow drags still pan.
                panX -= bx * ppb();
                panY -= bz * ppb();
                clampView();
            }
            return true;
        }
        if (!stroking) return false;
        // A drag that leaves the map keeps the stroke open but adds nothing until the cursor
        // returns.
        if (in(mx, my, MX0, MY0, MX1, MY1)) brushAt(blockX(mx), blockZ(my));
        return true;
    }

    @Override
    protected void released() {
        // Release ends both gestures; the stroke is sent only after a painting drag, so releasing
        // after a pan sends nothing.
        if (stroking) sendStroke();
        stroking = false;
        panning = false;
    }

    /**
     * Sends the pending columns in painting order under the op of the current mode, then clears
     * the set; an empty stroke sends nothing.
     */
    private void sendStroke() {
        if (stroke.isEmpty()) return;
        CompoundTag data = new CompoundTag();
        data.m_128388_("Cols", stroke.toLongArray());
        send(mode == 1 ? "erase" : "paint", data);
        stroke.clear();
    }

    /**
     * Both values go together whichever one changed.
     */
    private void saveSettings() {
        CompoundTag data = new CompoundTag();
        data.m_128405_("Brush", brush);
        data.m_128405_("Mode", mode);
        send("settings", data);
    }

    /**
     * Sends the typed text, even when empty, for the area selected now, then leaves rename mode;
     * with no valid selection rename mode just ends and nothing is sent.
     */
    private void commitName() {
        if (naming == null) return;
        Area area = selected >= 0 && selected < areas.size() ? areas.get(selected) : null;
        if (area != null) {
            CompoundTag data = new CompoundTag();
            data.m_128405_("Id", area.id());
            data.m_128359_("Name", naming);
            send("name", data);
        }
        naming = null;
    }

    /**
     * Over the map the wheel zooms about the block under the cursor; elsewhere it moves the list
     * one row per event. Either way the event is consumed.
     */
    @Override
    public boolean m_6050_(double screenX, double screenY, double dy) {
        double mx = bx(screenX);
        double my = by(screenY);
        if (in(mx, my, MX0, MY0, MX1, MY1)) {
            // Wheel up zooms in, about the block under the cursor.
            zoomBy(dy > 0 ? -1 : 1, blockX(mx), blockZ(my));
            return true;
        }
        // The upper bound is size minus 5: seven areas allow listScroll 0..2.
        listScroll = Mth.m_14045_(listScroll - (int) Math.signum(dy), 0, Math.max(0, areas.size() - LIST_ROWS));
        return true;
    }

    /**
     * While renaming, characters from the space upward are appended until the name is 32 long;
     * beyond that, and outside rename mode, input goes to super.
     */
    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (naming != null && c >= ' ' && naming.length() < 32) {
            naming += c;
            return true;
        }
        return super.m_5534_(c, modifiers);
    }

    /**
     * Rename mode swallows every key, so Escape cancels the rename instead of reaching super.
     * Otherwise the arrows pan by an eighth of the span, at least one block: 8 blocks at 64
     * across, 3 at 24.
     */
    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (naming != null) {
            if (key == 257 || key == 335) commitName();           // enter
            else if (key == 256) naming = null;                   // escape
            else if (key == 259 && !naming.isEmpty()) naming = naming.substring(0, naming.length() - 1);
            return true;
        }
        int step = Math.max(1, span() / 8);
        switch (key) {
            case 263: vx -= step; break;      // left
            case 262: vx += step; break;      // right
            case 265: vz -= step; break;      // up
            case 264: vz += step; break;      // down
            // Keys other than the arrows go to super without clamping.
            default: return super.m_7933_(key, scan, modifiers);
        }
        clampView();
        return true;
    }

    // The game keeps running while the screen is open.
    @Override
    public boolean m_7043_() { return false; }

    // --- test hooks. These send the same packets the controls do.
    public void debugPaint(int x0, int z0, int x1, int z1, int mode) {
        // Fills the inclusive rectangle without the scan limit brushAt applies and sends it as one
        // packet whatever its size; mode stays changed afterwards and no settings packet is sent.
        this.mode = mode;
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) stroke.add(Enclosures.col(x, z));
        sendStroke();
    }

    /**
     * index refers to the number-sorted list; an out-of-range index sends nothing.
     */
    public void debugDelete(int index) {
        if (index >= 0 && index < areas.size()) {
            CompoundTag data = new CompoundTag();
            data.m_128405_("Id", areas.get(index).id());
            send("delete", data);
        }
    }

    public void debugTieAll(int index) {
        if (index >= 0 && index < areas.size()) {
            CompoundTag data = new CompoundTag();
            data.m_128405_("Id", areas.get(index).id());
            send("tieall", data);
        }
    }

    /**
     * Sets zoom and centre directly, without zoomBy's anchoring; the view is still clamped to the
     * scan.
     */
    public void debugZoom(int level, int x, int z) {
        zoom = Mth.m_14045_(level, 0, ZOOMS.length - 1);
        vx = x;
        vz = z;
        clampView();
    }

    // Selects an area and, given a name, renames it through the same path as Enter.
    public void debugSelect(int index, String name) {
        // With no areas the bound is 0, so selected becomes 0 on an empty list; commitName then
        // finds no area, sends nothing and only clears naming.
        selected = Mth.m_14045_(index, 0, Math.max(0, areas.size() - 1));
        if (!name.isEmpty()) {
            naming = name;
            commitName();
        }
    }
}
