package com.torlevik.zoosigns.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.torlevik.zoosigns.PlateFinish;
import com.torlevik.zoosigns.SignStyles;
import com.torlevik.zoosigns.ZooSigns;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Board geometry shared by the sign renderers: the cached finish and trim colours, the shape
 * silhouettes as per-texel masks, and the slab and chain meshes. Everything here takes a {@code shape}
 * index into {@link SignStyles#SHAPES}.
 */
public final class SignBoard {

    private SignBoard() {}

    /** Texels per block. */
    static final int PX = 16;

    /** One finish the slab can wear: the sprite it samples plus the colours cached from its own texture. */
    record Finish(ResourceLocation sprite, int ink, int shine, int rimLight, int rimDark, int tint) {}

    private static final Map<Integer, Finish> FINISHES = new ConcurrentHashMap<>();

    /** Block-bearing plate finishes, resolved once per block id from the block's own model. */
    private static final Map<String, Optional<Finish>> BLOCK_FINISHES = new ConcurrentHashMap<>();

    /**
     * The finish for a sign: a block id that resolves to a block wins, otherwise {@link #finish(int)}
     * for the stored index.
     */
    static Finish finish(int finish, String signBlock) {
        if (signBlock != null && !signBlock.isEmpty()) {
            Optional<Finish> made = BLOCK_FINISHES.computeIfAbsent(signBlock, SignBoard::blockFinish);
            if (made.isPresent()) return made.get();
        }
        return finish(finish);
    }

    /**
     * A block-bearing finish: the sprite is the first north face of the block's model (or its particle
     * sprite), tinted by the block's colour when that face is tinted. The cached average is the sprite's
     * texture tinted the same way, so ink contrast agrees with the sprite actually drawn.
     */
    private static Optional<Finish> blockFinish(String id) {
        BlockState state = SignLook.backdropState(id);
        if (state == null) return Optional.empty();
        try {
            Minecraft mc = Minecraft.m_91087_();
            var model = mc.m_91289_().m_110910_(state);
            var quads = model.m_213637_(state, Direction.NORTH, RandomSource.m_216335_(42L));
            if (quads.isEmpty()) quads = model.m_213637_(state, null, RandomSource.m_216335_(42L));
            var sprite = quads.isEmpty() ? model.m_6160_() : quads.get(0).m_173410_();
            int blockTint = quads.isEmpty() || !quads.get(0).m_111304_() ? 0xFFFFFFFF :
                    0xFF000000 | mc.m_91298_().m_92577_(state, null, null, quads.get(0).m_111305_());
            ResourceLocation name = sprite.m_245424_().m_246162_();
            var resource = new ResourceLocation(name.m_135827_(), "textures/" + name.m_135815_() + ".png");
            int avg = multiply(average(resource), blockTint);
            return Optional.of(inked(name, avg, blockTint));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    /** Channel-wise multiply of two colours, with full alpha. */
    private static int multiply(int average, int tint) {
        int r = ((average >> 16) & 255) * ((tint >> 16) & 255) / 255;
        int g = ((average >> 8) & 255) * ((tint >> 8) & 255) / 255;
        int b = (average & 255) * (tint & 255) / 255;
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** Ink, shine and rim colours derived from a finish's average colour: dark ink on light finishes, light on dark. */
    private static Finish inked(ResourceLocation sprite, int avg, int tint) {
        float luma = (((avg >> 16) & 255) * 0.3f + ((avg >> 8) & 255) * 0.59f + (avg & 255) * 0.11f) / 255f;
        int ink = luma > 0.45f ? SignLook.mix(avg, 0xFF000000, 0.80f) : SignLook.mix(avg, 0xFFFFFFFF, 0.85f);
        int shine = luma > 0.45f ? SignLook.mix(avg, 0xFFFFFFFF, 0.50f) : SignLook.mix(avg, 0xFF000000, 0.60f);
        return new Finish(sprite, ink, shine, SignLook.mix(avg, 0xFFFFFFFF, 0.35f),
                SignLook.mix(avg, 0xFF000000, 0.45f), tint);
    }

    static Finish finish(int finish) {
        finish = SignStyles.clamp(finish, SignStyles.FINISHES.length);
        return FINISHES.computeIfAbsent(finish, SignBoard::makeFinish);
    }

    private static Finish makeFinish(int finish) {
        if (finish < 8) {
            // The eight bare plates: their own sprites and paints, rims from the lookup tables.
            var p = PlateFinish.byIndex(finish);
            return new Finish(ZooSigns.id("block/exhibit_sign/" + p.id()),
                    p.ink(), p.shine(), SignLook.RIM_LIGHT[finish], SignLook.RIM_DARK[finish], 0xFFFFFFFF);
        }
        // Vanilla block textures: the texture is the plate, its mean colour sets the paints.
        String block = SignStyles.FINISH_TEXTURES[finish - 8];
        int avg = average(new ResourceLocation("minecraft", "textures/block/" + block + ".png"));
        return inked(new ResourceLocation("minecraft", "block/" + block), avg, 0xFFFFFFFF);
    }

    /** Mean colour of the mostly opaque pixels in a texture's top 16 rows, full alpha forced; grey if none. */
    private static int average(ResourceLocation file) {
        try (InputStream in = Minecraft.m_91087_().m_91098_().m_213713_(file).orElseThrow().m_215507_();
                NativeImage img = NativeImage.m_85058_(in)) {
            long r = 0;
            long g = 0;
            long b = 0;
            long n = 0;
            for (int y = 0; y < Math.min(16, img.m_85084_()); y++) {
                for (int x = 0; x < img.m_84982_(); x++) {
                    int c = img.m_84985_(x, y);
                    if ((c >>> 24) < 128) continue;
                    r += c & 255;
                    g += (c >> 8) & 255;
                    b += (c >> 16) & 255;
                    n++;
                }
            }
            if (n == 0) return 0xFF808080;
            return 0xFF000000 | ((int) (r / n) << 16) | ((int) (g / n) << 8) | (int) (b / n);
        } catch (Exception e) {
            return 0xFF808080;
        }
    }

    /**
     * One trim the slab can wear: the sprite it samples (null for none), the multiply it's drawn with,
     * and whether studs show.
     */
    record Trim(ResourceLocation sprite, int tint, boolean studs) {}

    static Trim trim(int trim, int ink) {
        return switch (SignStyles.TRIMS[SignStyles.clamp(trim, SignStyles.TRIMS.length)]) {
            case "classic" -> new Trim(null, 0, true);
            case "plain" -> new Trim(null, 0, false);
            case "logs" -> new Trim(new ResourceLocation("minecraft", "block/oak_log"), 0xFFFFFFFF, false);
            case "bamboo" -> new Trim(new ResourceLocation("minecraft", "block/bamboo_block"), 0xFFFFFFFF, false);
            case "iron" -> new Trim(new ResourceLocation("minecraft", "block/iron_block"), 0xFFFFFFFF, true);
            case "gold" -> new Trim(new ResourceLocation("minecraft", "block/gold_block"), 0xFFFFFFFF, false);
            case "leaves" -> new Trim(new ResourceLocation("minecraft", "block/oak_leaves"), 0xFF5A9A32, false);
            // Rope keeps its own sprite; anything else is the white sprite tinted by the ink.
            case "rope" -> new Trim(ZooSigns.id("block/exhibit_sign/trim_rope"), 0xFFFFFFFF, false);
            default -> new Trim(ZooSigns.id("block/exhibit_sign/white"), ink, false);
        };
    }

    /** The width of the rim band in texels: 2 on single-height signs, 3 on taller ones. */
    static int band(int h) {
        return h <= 1 ? 2 : 3;
    }

    /**
     * The shape's silhouette as one flag per texel, row-major with {@code y} running up: {@code true}
     * where the board is solid.
     */
    static boolean[] mask(int shape, int w, int h) {
        int W = w * PX;
        int H = h * PX;
        boolean[] in = new boolean[W * H];
        String name = SignStyles.SHAPES[SignStyles.clamp(shape, SignStyles.SHAPES.length)];
        float archH = Math.min(W / 2f, H * 0.35f);
        float taper = H * 0.42f;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                float px = x + 0.5f;
                float py = y + 0.5f;
                boolean inside = switch (name) {
                    case "rounded" -> !corner(px, py, W, H, 3f + Math.min(w, h) - 1f, false);
                    case "arched" -> py < H - archH
                            || sq((px - W / 2f) / (W / 2f)) + sq((py - (H - archH)) / archH) <= 1f;
                    case "oval" -> sq((px - W / 2f) / (W / 2f)) + sq((py - H / 2f) / (H / 2f)) <= 1f;
                    // Rounded corners on the top half only; the bottom tapers below.
                    case "shield" -> !corner(px, py, W, H, 2f, false) || py < H / 2f;
                    default -> true;
                };
                // The shield's lower part narrows along an elliptical curve towards the point.
                if (inside && name.equals("shield") && py < taper) {
                    float half = W / 2f * (float) Math.sqrt(Math.max(0f, 1f - sq((taper - py) / taper)));
                    inside = Math.abs(px - W / 2f) <= half;
                }
                in[x + y * W] = inside;
            }
        }
        return in;
    }

    private static float sq(float v) {
        return v * v;
    }

    /**
     * Whether a point in one of the four {@code r}-sized corner squares lies outside the rounded corner,
     * or with {@code notch}, inside a quarter circle cut from the corner itself.
     */
    private static boolean corner(float px, float py, int W, int H, float r, boolean notch) {
        float cx = px < r ? r : px > W - r ? W - r : -1f;
        float cy = py < r ? r : py > H - r ? H - r : -1f;
        if (!(cx < 0f) && !(cy < 0f)) {
            if (notch) {
                float nx = px < r ? 0f : W;
                float ny = py < r ? 0f : H;
                return sq(px - nx) + sq(py - ny) < r * r;
            }
            return sq(px - cx) + sq(py - cy) > r * r;
        }
        return false;
    }

    /**
     * How far each side of the shape's usable face is inset, in blocks:
     * {@code {left, bottom, right, top}}. Square is {@code {0,0,0,0}}.
     */
    static float[] inset(int shape, int w, int h) {
        int W = w * PX;
        int H = h * PX;
        return switch (SignStyles.SHAPES[SignStyles.clamp(shape, SignStyles.SHAPES.length)]) {
            // An oval keeps 15% clear on every side.
            case "oval" -> new float[]{w * 0.15f, h * 0.15f, w * 0.15f, h * 0.15f};
            // Clear of part of the tapered point.
            case "shield" -> new float[]{w * 0.04f, H * 0.42f * 0.45f / PX, w * 0.04f, 0};
            case "rounded" -> new float[]{0.03f, 0.03f, 0.03f, 0.03f};
            case "arched" -> new float[]{0, 0, 0, Math.min(W / 2f, H * 0.35f) * 0.55f / PX};
            default -> new float[]{0, 0, 0, 0};
        };
    }

    /**
     * Height in blocks of the silhouette's bottom edge at {@code x} (in blocks); an empty column moves
     * the search towards the middle, and 0 if the middle is empty too.
     */
    static float foot(boolean[] mask, int w, int h, float x) {
        int W = w * PX;
        int H = h * PX;
        int mid = W / 2;
        int col = Math.max(0, Math.min(W - 1, (int) (x * PX)));
        while (true) {
            for (int y = 0; y < H; y++) {
                if (mask[col + y * W]) return y / (float) PX;
            }
            if (col == mid) return 0;
            col += col < mid ? 1 : -1;
        }
    }

    /** The edge-adjacent ring of the silhouette - everything within {@code width} texels of it. */
    static boolean[] edgeBand(boolean[] mask, int w, int h, int width) {
        int W = w * PX;
        int H = h * PX;
        // Multi-source BFS from every pixel touching the outside of the silhouette.
        int[] dist = new int[W * H];
        var todo = new ArrayDeque<Integer>();
        for (int i = 0; i < W * H; i++) {
            dist[i] = Integer.MAX_VALUE;
            if (!mask[i]) continue;
            int x = i % W;
            int y = i / W;
            boolean rim = x == 0 || y == 0 || x == W - 1 || y == H - 1
                    || !mask[i - 1] || !mask[i + 1] || !mask[i - W] || !mask[i + W];
            if (rim) {
                dist[i] = 0;
                todo.add(i);
            }
        }
        while (!todo.isEmpty()) {
            int i = todo.poll();
            int x = i % W;
            int y = i / W;
            for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                int nx = x + d[0];
                int ny = y + d[1];
                if (nx < 0 || ny < 0 || nx >= W || ny >= H) continue;
                int n = nx + ny * W;
                if (mask[n] && dist[n] > dist[i] + 1) {
                    dist[n] = dist[i] + 1;
                    todo.add(n);
                }
            }
        }
        boolean[] band = new boolean[W * H];
        for (int i = 0; i < W * H; i++) band[i] = mask[i] && dist[i] < width;
        return band;
    }

    /** The sprite from the block atlas. */
    static TextureAtlasSprite sprite(ResourceLocation id) {
        return Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_).apply(id);
    }

    /**
     * The board slab cut to {@code mask}: front faces (and back faces when asked) as greedy rects per
     * block cell, each cell sampling the whole sprite <b>bottom-up</b>, plus side faces along every
     * silhouette edge, split at block boundaries. Back and side faces are drawn darker.
     */
    static void slab(VertexConsumer buf, PoseStack pose, boolean[] mask, int w, int h,
                     TextureAtlasSprite s, float z0, float z1, int color, int light, boolean backFaces) {
        int W = w * PX;
        int H = h * PX;
        PoseStack.Pose p = pose.m_85850_();
        int backColor = shade(color, 0.72f);

        int sideColor = shade(color, 0.72f);

        for (int ty = 0; ty < h; ty++) {
            for (int tx = 0; tx < w; tx++) {
                // This sub-grid's mask.
                boolean[] sub = new boolean[PX * PX];
                for (int y = 0; y < PX; y++) {
                    for (int x = 0; x < PX; x++) {
                        sub[x + y * PX] = mask[(tx * PX + x) + (ty * PX + y) * W];
                    }
                }
                for (int[] r : rects(sub)) {
                    float x0 = tx + r[0] / (float) PX;
                    float x1 = tx + r[2] / (float) PX;
                    float y0 = ty + r[1] / (float) PX;
                    float y1 = ty + r[3] / (float) PX;
                    float u0 = u(s, r[0] / (float) PX);
                    float u1 = u(s, r[2] / (float) PX);
                    float v0 = v(s, 1f - r[3] / (float) PX);
                    float v1 = v(s, 1f - r[1] / (float) PX);
                    ExhibitSignRenderer.vertex(buf, p, x0, y0, z1, u0, v1, color, light, 0, 0, 1);
                    ExhibitSignRenderer.vertex(buf, p, x1, y0, z1, u1, v1, color, light, 0, 0, 1);
                    ExhibitSignRenderer.vertex(buf, p, x1, y1, z1, u1, v0, color, light, 0, 0, 1);
                    ExhibitSignRenderer.vertex(buf, p, x0, y1, z1, u0, v0, color, light, 0, 0, 1);
                    if (backFaces) {
                        ExhibitSignRenderer.vertex(buf, p, x1, y0, z0, u0, v1, backColor, light, 0, 0, -1);
                        ExhibitSignRenderer.vertex(buf, p, x0, y0, z0, u1, v1, backColor, light, 0, 0, -1);
                        ExhibitSignRenderer.vertex(buf, p, x0, y1, z0, u1, v0, backColor, light, 0, 0, -1);
                        ExhibitSignRenderer.vertex(buf, p, x1, y1, z0, u0, v0, backColor, light, 0, 0, -1);
                    }
                }
            }
        }

        // Side faces sample a strip of the sprite as wide as the slab is deep, at most one texel.
        float depth = Math.min(1f, (z1 - z0) * PX) / PX;
        float eu0 = u(s, 0f);
        float eu1 = u(s, depth);
        for (int y = 0; y < H; y++) {
            for (int side = 0; side < 2; side++) {
                int x = 0;
                while (x < W) {
                    // Runs of texels open above (side 0) or below (side 1), broken at block boundaries.
                    if (!open(mask, W, H, x, y, 0, side == 0 ? 1 : -1)) {
                        x++;
                        continue;
                    }
                    int start = x;
                    while (x < W && open(mask, W, H, x, y, 0, side == 0 ? 1 : -1)
                            && (x == start || x % PX != 0)) x++;
                    float fy = (side == 0 ? y + 1 : y) / (float) PX;
                    float fx0 = start / (float) PX;
                    float fx1 = x / (float) PX;
                    float va = v(s, (start % PX) / (float) PX);
                    float vb = v(s, (((x - 1) % PX) + 1) / (float) PX);
                    if (side == 0) {
                        ExhibitSignRenderer.vertex(buf, p, fx0, fy, z1, eu1, va, sideColor, light, 0, 1, 0);
                        ExhibitSignRenderer.vertex(buf, p, fx1, fy, z1, eu1, vb, sideColor, light, 0, 1, 0);
                        ExhibitSignRenderer.vertex(buf, p, fx1, fy, z0, eu0, vb, sideColor, light, 0, 1, 0);
                        ExhibitSignRenderer.vertex(buf, p, fx0, fy, z0, eu0, va, sideColor, light, 0, 1, 0);
                    } else {
                        ExhibitSignRenderer.vertex(buf, p, fx0, fy, z0, eu0, va, sideColor, light, 0, -1, 0);
                        ExhibitSignRenderer.vertex(buf, p, fx1, fy, z0, eu0, vb, sideColor, light, 0, -1, 0);
                        ExhibitSignRenderer.vertex(buf, p, fx1, fy, z1, eu1, vb, sideColor, light, 0, -1, 0);
                        ExhibitSignRenderer.vertex(buf, p, fx0, fy, z1, eu1, va, sideColor, light, 0, -1, 0);
                    }
                }
            }
        }
        for (int x = 0; x < W; x++) {
            for (int side = 0; side < 2; side++) {
                int y = 0;
                while (y < H) {
                    if (!open(mask, W, H, x, y, side == 0 ? 1 : -1, 0)) {
                        y++;
                        continue;
                    }
                    int start = y;
                    while (y < H && open(mask, W, H, x, y, side == 0 ? 1 : -1, 0)
                            && (y == start || y % PX != 0)) y++;
                    float fx = (side == 0 ? x + 1 : x) / (float) PX;
                    float fy0 = start / (float) PX;
                    float fy1 = y / (float) PX;
                    float va = v(s, (start % PX) / (float) PX);
                    float vb = v(s, (((y - 1) % PX) + 1) / (float) PX);
                    if (side == 0) {
                        ExhibitSignRenderer.vertex(buf, p, fx, fy0, z1, eu1, va, sideColor, light, 1, 0, 0);
                        ExhibitSignRenderer.vertex(buf, p, fx, fy0, z0, eu0, va, sideColor, light, 1, 0, 0);
                        ExhibitSignRenderer.vertex(buf, p, fx, fy1, z0, eu0, vb, sideColor, light, 1, 0, 0);
                        ExhibitSignRenderer.vertex(buf, p, fx, fy1, z1, eu1, vb, sideColor, light, 1, 0, 0);
                    } else {
                        ExhibitSignRenderer.vertex(buf, p, fx, fy0, z0, eu0, va, sideColor, light, -1, 0, 0);
                        ExhibitSignRenderer.vertex(buf, p, fx, fy0, z1, eu1, va, sideColor, light, -1, 0, 0);
                        ExhibitSignRenderer.vertex(buf, p, fx, fy1, z1, eu1, vb, sideColor, light, -1, 0, 0);
                        ExhibitSignRenderer.vertex(buf, p, fx, fy1, z0, eu0, vb, sideColor, light, -1, 0, 0);
                    }
                }
            }
        }
    }

    /** Inside the silhouette with a gap to the outside in the probed direction. */
    private static boolean open(boolean[] mask, int W, int H, int x, int y, int dx, int dy) {
        if (!mask[x + y * W]) return false;
        int nx = x + dx;
        int ny = y + dy;
        return nx < 0 || ny < 0 || nx >= W || ny >= H || !mask[nx + ny * W];
    }

    /** Greedy axis-aligned cover: {@code {x0, y0, x1, y1}} in cell units. */
    private static List<int[]> rects(boolean[] grid) {
        boolean[] left = grid.clone();
        List<int[]> out = new ArrayList<>();
        for (int y = 0; y < PX; y++) {
            for (int x = 0; x < PX; x++) {
                if (!left[x + y * PX]) continue;
                int w = 1;
                while (x + w < PX && left[x + w + y * PX]) w++;
                int h = 1;
                grow:
                while (y + h < PX) {
                    for (int i = 0; i < w; i++) {
                        if (!left[x + i + (y + h) * PX]) break grow;
                    }
                    h++;
                }
                for (int j = 0; j < h; j++) {
                    for (int i = 0; i < w; i++) left[x + i + (y + j) * PX] = false;
                }
                out.add(new int[]{x, y, x + w, y + h});
            }
        }
        return out;
    }

    /**
     * A chain at model-x {@code x} from {@code y0} to {@code y1}: two crossed strips of the chain
     * texture, each 3px wide and drawn from both sides.
     */
    static void chain(VertexConsumer buf, PoseStack pose, float x, float y0, float y1, float z, int light) {
        TextureAtlasSprite s = sprite(new ResourceLocation("minecraft", "block/chain"));
        PoseStack.Pose p = pose.m_85850_();
        float half = 1.5f / 16f;
        float vTop = v(s, 0);
        float vBottom = v(s, Math.min(1, y1 - y0));
        for (int strip = 0; strip < 2; strip++) {
            float tx0 = strip * 3f / 16f;
            float u0 = u(s, tx0);
            float u1 = u(s, tx0 + 3f / 16f);
            for (int face = 0; face < 2; face++) {
                // An X-strip's outward axis is z, a Z-strip's is x.
                float a = face == 0 ? -half : half;
                float b = -a;
                if (strip == 0) {
                    ExhibitSignRenderer.vertex(buf, p, x + a, y0, z, u0, vBottom, -1, light, 0, 0, face == 0 ? 1 : -1);
                    ExhibitSignRenderer.vertex(buf, p, x + b, y0, z, u1, vBottom, -1, light, 0, 0, face == 0 ? 1 : -1);
                    ExhibitSignRenderer.vertex(buf, p, x + b, y1, z, u1, vTop, -1, light, 0, 0, face == 0 ? 1 : -1);
                    ExhibitSignRenderer.vertex(buf, p, x + a, y1, z, u0, vTop, -1, light, 0, 0, face == 0 ? 1 : -1);
                } else {
                    ExhibitSignRenderer.vertex(buf, p, x, y0, z - a, u0, vBottom, -1, light, face == 0 ? 1 : -1, 0, 0);
                    ExhibitSignRenderer.vertex(buf, p, x, y0, z - b, u1, vBottom, -1, light, face == 0 ? 1 : -1, 0, 0);
                    ExhibitSignRenderer.vertex(buf, p, x, y1, z - b, u1, vTop, -1, light, face == 0 ? 1 : -1, 0, 0);
                    ExhibitSignRenderer.vertex(buf, p, x, y1, z - a, u0, vTop, -1, light, face == 0 ? 1 : -1, 0, 0);
                }
            }
        }
    }

    // ---- geometry plumbing shared by the sign renderers ---------------------------------------

    /** Darken an ARGB colour, keeping its alpha. */
    static int shade(int color, float brightness) {
        int r = (int) (((color >> 16) & 0xFF) * brightness);
        int g = (int) (((color >> 8) & 0xFF) * brightness);
        int b = (int) ((color & 0xFF) * brightness);
        return (color & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /** Sprite-space lerp helpers: mesh coordinates are 0..1 across the rect, the sprite UVs aren't. */
    static float u(TextureAtlasSprite s, float f) {
        return s.m_118409_() + (s.m_118410_() - s.m_118409_()) * f;
    }
    static float v(TextureAtlasSprite s, float f) {
        return s.m_118411_() + (s.m_118412_() - s.m_118411_()) * f;
    }
}
