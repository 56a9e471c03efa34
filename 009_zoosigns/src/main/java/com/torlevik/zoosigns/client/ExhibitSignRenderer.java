package com.torlevik.zoosigns.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.torlevik.zoosigns.ExhibitSignBlock;
import com.torlevik.zoosigns.ExhibitSignBlockEntity;
import com.torlevik.zoosigns.ZooSigns;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Renders exhibit signs: the board cut to its shape, optional trim and studs,
 * the picture window with its backdrop, the divider, status chips and text,
 * mounted on a wall, on a stand, or hanging from chains.
 */
public class ExhibitSignRenderer implements BlockEntityRenderer<ExhibitSignBlockEntity> {

    /** How thick a standard sign board is. */
    private static final float THICK = 0.078125f;

    /** Space between stacked layers on the sign face so they never Z-fight. */
    private static final float STEP = 0.004f;

    public ExhibitSignRenderer(BlockEntityRendererProvider.Context context) {
    }

    static final ResourceLocation WHITE = ZooSigns.id("block/exhibit_sign/white");

    @Override
    public void m_6922_(ExhibitSignBlockEntity sign, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay) {
        var state = sign.m_58900_();
        if (!state.m_61138_(ExhibitSignBlock.FACING)) {
            return;
        }
        pose.m_85836_();
        pose.m_252880_(0.5f, 0.0f, 0.5f);
        pose.m_252781_(Axis.f_252436_.m_252977_(
                -((Direction) state.m_61143_(ExhibitSignBlock.FACING)).m_122435_()));
        boolean hanging = state.m_61138_(ExhibitSignBlock.HANGING)
                && (Boolean) state.m_61143_(ExhibitSignBlock.HANGING);
        mounted(sign, (Boolean) state.m_61143_(ExhibitSignBlock.STANDING), hanging,
                pose, buffers, light);
        pose.m_85849_();
    }

    /** Positions the board for its mount (wall, stand or chains) and draws it. */
    private static void mounted(ExhibitSignBlockEntity sign, boolean standing, boolean hanging,
            PoseStack pose, MultiBufferSource buffers, int light) {
        int w = sign.width();
        int h = sign.height();
        SignBoard.Finish material = SignBoard.finish(sign.finish(), sign.finishBlock());
        TextureAtlasSprite board = SignBoard.sprite(material.sprite());
        int tint = material.tint();
        VertexConsumer buf = buffers.m_6299_(Sheets.m_110790_());
        boolean free = standing || hanging;
        float back = free ? -THICK / 2 : -0.5f;
        float front = back + THICK;
        if (hanging) {
            // The board hangs below the block with two chains running up from it.
            pose.m_252880_(-w / 2f, 13.0f / 16.0f - h, 0.0f);
            float spread = w == 1 ? 0.28f : w / 2f - 0.3f;
            for (float cx : new float[]{w / 2f - spread, w / 2f + spread}) {
                SignBoard.chain(buf, pose, cx, h, h + 3.0f / 16.0f, 0.0f, light);
            }
        } else if (standing && sign.stand() == 1) {
            // One post on a base plate, with the board tilted back on top.
            float half = 0.046875f;
            float lift = 0.66f;
            box(buf, pose, board, -half, 0f, -half, half, lift, half, tint, light, true);
            box(buf, pose, board, -0.25f, 0f, -0.25f, 0.25f, 0.0625f, 0.25f, tint, light, true);
            pose.m_252880_(0f, lift, 0f);
            pose.m_252781_(Axis.f_252529_.m_252977_(-30f));
            pose.m_252880_(-w / 2f, 0f, 0f);
        } else if (standing) {
            // Upright posts under the board: one for a single-wide sign, two otherwise.
            float half = 0.046875f;
            float thin = 0.009375f;
            float[] posts = w == 1 ? new float[]{0} : new float[]{-(w / 2f - 0.3f), w / 2f - 0.3f};
            // Each leg reaches up to its own column's silhouette, so on a
            // stepped shape it meets the rise instead of floating beside it.
            boolean[] mask = mask(sign);
            for (float px : posts) {
                float top = 0.5f + SignBoard.foot(mask, w, h, px + w / 2f) + 2.0f / 64f;
                box(buf, pose, board, px - half, 0f, back + thin, px + half, top,
                        front - thin, tint, light, true);
            }
            pose.m_252880_(-w / 2f, 0.5f, 0f);
        } else {
            pose.m_252880_(-0.5f, 0f, 0f);
        }
        drawBoard(sign, pose, buffers, light, back, front, free);
    }

    /** The item and preview render: the board alone, without a mount. */
    static void drawPreview(ExhibitSignBlockEntity sign, PoseStack pose,
            MultiBufferSource buffers, int light) {
        drawBoard(sign, pose, buffers, light, -THICK, 0f, false);
    }

    /** Per shape peg, per size: the pixel mask, built once and never again. */
    private static final Map<Integer, boolean[]> MASKS = new ConcurrentHashMap<>();

    private static boolean[] mask(ExhibitSignBlockEntity sign) {
        int shape = sign.shape();
        int w = sign.width();
        int h = sign.height();
        return MASKS.computeIfAbsent(shape * 100 + w * 10 + h,
                k -> SignBoard.mask(shape, w, h));
    }

    static void drawBoard(ExhibitSignBlockEntity sign, PoseStack pose,
            MultiBufferSource buffers, int light, float back, float front, boolean backToo) {
        Minecraft mc = Minecraft.m_91087_();
        int w = sign.width();
        int h = sign.height();
        SignBoard.Finish finish = SignBoard.finish(sign.finish(), sign.finishBlock());
        TextureAtlasSprite board = SignBoard.sprite(finish.sprite());
        TextureAtlasSprite white = SignBoard.sprite(WHITE);
        int rimLight = finish.rimLight();
        int rimDark = finish.rimDark();

        VertexConsumer buf = buffers.m_6299_(Sheets.m_110790_());

        // The body: the board slab, cut to the shape mask.
        int shape = sign.shape();
        boolean[] mask = mask(sign);
        SignBoard.slab(buf, pose, mask, w, h, board, back, front, finish.tint(), light, backToo);

        Font font = mc.f_91062_;
        int[][] inks = {
                SignLook.inks(finish, sign.colour(0)),
                SignLook.inks(finish, sign.colour(1)),
                SignLook.inks(finish, sign.colour(2))
        };
        // The frame: a raised band of trim material following the silhouette
        // the shape peg drew.
        SignBoard.Trim trim = SignBoard.trim(sign.trim(), inks[0][0]);
        float border = front;
        if (trim.sprite() != null) {
            border = front + 0.0375f;
            boolean[] band = SignBoard.edgeBand(mask, w, h, SignBoard.band(h));
            SignBoard.slab(buf, pose, band, w, h, SignBoard.sprite(trim.sprite()),
                    front, border, trim.tint(), light, false);
        }
        float[] inset = SignBoard.inset(shape, w, h);
        if (trim.sprite() != null) {
            // With a frame, the content steps in past the band.
            float band = SignBoard.band(h) / 16.0f;
            for (int i = 0; i < 4; i++) {
                inset[i] += band * 0.8f;
            }
        }
        SignLook.Extras extras = new SignLook.Extras(inset,
                sign.font(), sign.words(), sign.divider() != 3,
                sign.zoom(), sign.align(),
                sign.showsPhoto() && sign.photoKind() == 0 ? sign.photoAspect() : 1f);
        SignLook.Layout look = SignLook.layout(font,
                sign.shownTitle(), sign.line1(), sign.line2(), sign.status(),
                inks, sign.styles(), w, h, extras);

        float[] win = look.window();
        float rim = SignLook.border(h) * 0.35f;
        boolean round = sign.picture() == 1 && !sign.showsPhoto();
        if (round) {
            // Fit the roundel inside the work area and frame that circle.
            float cx = (win[0] + win[2]) / 2f;
            float cy = (win[1] + win[3]) / 2f;
            float r = Math.min(win[2] - win[0], win[3] - win[1]) / 2f;
            win = new float[]{cx - r, cy - r, cx + r, cy + r};
            for (float[] row : roundRows(
                    new float[]{win[0] - rim, win[1] - rim, win[2] + rim, win[3] + rim})) {
                front(buf, pose, white, row[0], row[1], row[2], row[3], front + STEP,
                        rimLight, light);
            }
            backdrop(buf, pose, mc, sign, white, win, front + STEP * 2, light, true);
        } else {
            front(buf, pose, white, win[0] - rim, win[1] - rim, win[2] + rim, win[3] + rim,
                    front + STEP, rimLight, light);
            backdrop(buf, pose, mc, sign, white, win, front + STEP * 2, light, false);
            front(buf, pose, white, win[0], win[3] - rim * 0.6f, win[2], win[3], front + STEP * 3, rimDark, light);
            front(buf, pose, white, win[0], win[1], win[0] + rim * 0.6f, win[3], front + STEP * 3, rimDark, light);
        }

        if (trim.studs()) {
            // Each stud: a dark head with a lighter highlight in one corner.
            float r = look.rivet();
            // Tucked in under the frame when it has one.
            float in = trim.sprite() == null ? SignLook.border(h) * 0.5f
                    : SignBoard.band(h) / 2f / 16f;
            float z = border + STEP;
            List<float[]> at = new ArrayList<>(List.of(
                    new float[]{in, in}, new float[]{w - in, in},
                    new float[]{in, h - in}, new float[]{w - in, h - in}));
            if (trim.sprite() != null) {
                // A framed board gets a stud every half block along each band.
                for (int i = 1; i < w * 2; i++) {
                    at.add(new float[]{i / 2f, in});
                    at.add(new float[]{i / 2f, h - in});
                }
                for (int i = 1; i < h * 2; i++) {
                    at.add(new float[]{in, i / 2f});
                    at.add(new float[]{w - in, i / 2f});
                }
            }
            for (float[] c : at) {
                // Only where there is board.
                int mx = (int) (c[0] * 16);
                int my = (int) (c[1] * 16);
                if (mx >= 0 && my >= 0 && mx < w * 16 && my < h * 16
                        && mask[mx + my * w * 16]) {
                    front(buf, pose, white, c[0] - r / 2f, c[1] - r / 2f, c[0] + r / 2f,
                            c[1] + r / 2f, z, rimDark, light);
                    front(buf, pose, white, c[0] - r / 2f, c[1] - r / 6f, c[0] + r / 6f,
                            c[1] + r / 2f, z + STEP, rimLight, light);
                }
            }
        }

        ResourceLocation picture;
        if (sign.showsPhoto()) {
            PhotoCache.Shown shown = PhotoCache.get(sign.photo(),
                    sign.photoKind() == 1 ? sign.outline() : 0);
            picture = shown == null ? null : shown.texture();
        } else {
            picture = SignPictures.get(sign.mob(), sign.turn(), sign.outline(),
                    SignLook.pictureSize(h), sign.picture() == 1);
        }
        if (picture != null) {
            float[] pic = round ? win : look.picture();
            float pw = pic[2] - pic[0];
            float ph = pic[3] - pic[1];
            // Clip the picture to the window, adjusting the texture coordinates to match.
            float x0 = Math.max(pic[0], win[0]);
            float x1 = Math.min(pic[2], win[2]);
            float y0 = Math.max(pic[1], win[1]);
            float y1 = Math.min(pic[3], win[3]);
            if (x1 > x0 && y1 > y0) {
                float u0 = (x0 - pic[0]) / pw;
                float u1 = (x1 - pic[0]) / pw;
                float v0 = (pic[3] - y1) / ph;
                float v1 = (pic[3] - y0) / ph;
                VertexConsumer p = buffers.m_6299_(RenderType.m_110458_(picture));
                PoseStack.Pose last = pose.m_85850_();
                float z = front + STEP * 4;
                vertex(p, last, x0, y0, z, u0, v1, -1, light, 0f, 0f, 1f);
                vertex(p, last, x1, y0, z, u1, v1, -1, light, 0f, 0f, 1f);
                vertex(p, last, x1, y1, z, u1, v0, -1, light, 0f, 0f, 1f);
                vertex(p, last, x0, y1, z, u0, v0, -1, light, 0f, 0f, 1f);
            }
        }

        if (look.divider() != null) {
            // The divider: a line on each side of a gap, with an optional ornament in it.
            float[] d = look.divider();
            float dia = d[3];
            float t = Math.max(0.005f, dia * 0.4f);
            int ink = inks[0][0];
            int style = sign.divider();
            float gap = style == 1 ? 0f : (style == 2 ? dia * 2.4f : dia * 1.6f);
            front(buf, pose, white, d[0] - d[2], d[1] - t / 2f,
                    d[0] - gap, d[1] + t / 2f, front + STEP, ink, light);
            front(buf, pose, white, d[0] + gap, d[1] - t / 2f,
                    d[0] + d[2], d[1] + t / 2f, front + STEP, ink, light);
            if (style == 0) {
                // A diamond: rows widest in the middle, narrowing to the ends.
                for (int i = -2; i <= 2; i++) {
                    float hw = dia * (1f - Math.abs(i) / 3f);
                    float row = dia * 0.4f;
                    float yc = d[1] + i * row;
                    front(buf, pose, white, d[0] - hw, yc - row / 2f, d[0] + hw, yc + row / 2f,
                            front + STEP, ink, light);
                }
            } else if (style == 2) {
                // A paw print: a pad and four toes.
                front(buf, pose, white, d[0] - dia * 0.8f, d[1] - dia * 0.9f,
                        d[0] + dia * 0.8f, d[1] + dia * 0.2f, front + STEP, ink, light);
                for (float[] toe : new float[][]{{-1.15f, 0.35f}, {-0.45f, 0.85f},
                        {0.45f, 0.85f}, {1.15f, 0.35f}}) {
                    float tx = d[0] + toe[0] * dia;
                    float ty = d[1] + toe[1] * dia;
                    float tr = dia * 0.32f;
                    front(buf, pose, white, tx - tr, ty - tr, tx + tr, ty + tr,
                            front + STEP, ink, light);
                }
            }
        }

        for (SignLook.Chip chip : look.chips()) {
            int colour = SignLook.STATUS_COLOUR[chip.status()];
            if (chip.chosen()) {
                // The chosen one gets a ring, so it reads as chosen at a glance.
                float e = (chip.y1() - chip.y0()) * 0.12f;
                front(buf, pose, white, chip.x0() - e, chip.y0() - e,
                        chip.x1() + e, chip.y1() + e, front + STEP,
                        0xfff4f0e6, light);
            }
            front(buf, pose, white, chip.x0(), chip.y0(), chip.x1(), chip.y1(),
                    front + STEP * 2,
                    chip.chosen() ? colour
                            : SignLook.mix(colour, 0xff808080, 0.35f), light);
        }
        // Status codes printed on the chosen chip, last so they sit above its colour.
        for (SignLook.Chip chip : look.chips()) {
            if (!chip.chosen()) {
                continue;
            }
            String code = ExhibitSignBlockEntity.STATUSES[chip.status()];
            float s = (chip.y1() - chip.y0()) * 0.62f / 7f;
            float cxm = (chip.x0() + chip.x1()) / 2f;
            // Light letters on the later statuses, dark ones otherwise.
            int dark = chip.status() >= 5 ? 0xffffffff : 0xff141414;
            FormattedCharSequence letters = Component.m_237113_(code).m_7532_();
            text(font, pose, buffers, letters,
                    cxm - font.m_92895_(code) * s / 2f,
                    (chip.y0() + chip.y1()) / 2f + 3.5f * s, s, front + STEP * 3, dark, light);
        }

        for (SignLook.Line line : look.lines()) {
            // The lip, offset below, then the ink on top.
            text(font, pose, buffers, line.shape(), line.left(),
                    line.top() - line.scale() * 0.6f, line.scale(), front + STEP, line.lip(), light);
            text(font, pose, buffers, line.text(), line.left(), line.top(),
                    line.scale(), front + STEP * 2, line.ink(), light);
        }
    }

    /** One run of text on the board, flipped to read from the front. */
    private static void text(Font font, PoseStack pose, MultiBufferSource buffers,
            FormattedCharSequence words, float left, float top, float scale, float z,
            int colour, int light) {
        pose.m_85836_();
        pose.m_252880_(left, top, z);
        pose.m_85841_(scale, -scale, scale);
        font.m_272191_(words, 0f, 0f, colour, false, pose.m_85850_().m_252922_(),
                buffers, Font.DisplayMode.POLYGON_OFFSET, 0, light);
        pose.m_85849_();
    }

    /** Horizontal strips covering the circle inscribed in the box, bottom to top. */
    static List<float[]> roundRows(float[] box) {
        List<float[]> rows = new ArrayList<>();
        float cx = (box[0] + box[2]) / 2f;
        float cy = (box[1] + box[3]) / 2f;
        float r = (box[2] - box[0]) / 2f;
        float step = 2f / 64f;
        for (float y = box[1]; y < box[3] - 1.0e-4f; y += step) {
            float y1 = Math.min(y + step, box[3]);
            float dy = (y + y1) / 2f - cy;
            if (Math.abs(dy) >= r) {
                continue;
            }
            float half = (float) Math.sqrt(r * r - dy * dy);
            rows.add(new float[]{cx - half, y, cx + half, y1});
        }
        return rows;
    }

    /**
     * The window's backdrop: a plain colour gradient, a block texture tiled at
     * half-block size, or a flat fallback colour.
     */
    private static void backdrop(VertexConsumer buf, PoseStack pose, Minecraft mc,
            ExhibitSignBlockEntity sign, TextureAtlasSprite white, float[] win, float z,
            int light, boolean round) {
        int[] plain = SignLook.plain(sign.backdrop());
        PoseStack.Pose last = pose.m_85850_();
        List<float[]> parts = round ? roundRows(win) : List.of(win);
        if (plain != null) {
            // White texture, so the vertex colour carries the gradient, per strip.
            float u0 = white.m_118409_(), u1 = white.m_118410_();
            float v0 = white.m_118411_(), v1 = white.m_118412_();
            for (float[] r : parts) {
                int bottom = SignLook.mix(plain[1], plain[0], (r[1] - win[1]) / (win[3] - win[1]));
                int top = SignLook.mix(plain[1], plain[0], (r[3] - win[1]) / (win[3] - win[1]));
                vertex(buf, last, r[0], r[1], z, u0, v1, bottom, light, 0f, 0f, 1f);
                vertex(buf, last, r[2], r[1], z, u1, v1, bottom, light, 0f, 0f, 1f);
                vertex(buf, last, r[2], r[3], z, u1, v0, top, light, 0f, 0f, 1f);
                vertex(buf, last, r[0], r[3], z, u0, v0, top, light, 0f, 0f, 1f);
            }
            return;
        }
        BlockState block = SignLook.backdropState(sign.backdrop());
        if (block == null) {
            front(buf, pose, white, win[0], win[1], win[2], win[3], z, 0xffd2e8f6, light);
            return;
        }
        int colour = 0xffffffff;
        TextureAtlasSprite sprite;
        try {
            // Blocks with a horizontal facing show their north face; others their top.
            Direction side = block.m_61138_(BlockStateProperties.f_61365_)
                    ? Direction.NORTH
                    : Direction.UP;
            BakedModel model = mc.m_91289_().m_110910_(block);
            List<BakedQuad> quads = model.m_213637_(block, side, RandomSource.m_216335_(42L));
            if (quads.isEmpty()) {
                // Fall back to the model's unculled quads.
                quads = model.m_213637_(block, null, RandomSource.m_216335_(42L));
            }
            sprite = quads.isEmpty() ? model.m_6160_() : quads.get(0).m_173410_();
            if (!quads.isEmpty() && quads.get(0).m_111304_()) {
                colour = 0xff000000 | mc.m_91298_().m_92577_(block,
                        sign.m_58904_(), sign.m_58899_(), quads.get(0).m_111305_());
            }
        } catch (RuntimeException broken) {
            // A backdrop whose model cannot be read falls back to the flat colour.
            front(buf, pose, white, win[0], win[1], win[2], win[3], z, 0xffd2e8f6, light);
            return;
        }
        // Tiles are laid on the window's grid and clipped to each strip.
        float tile = 8f / 16f;
        for (float[] r : parts) {
            for (float ty = win[1]; ty < r[3] - 1.0e-4f; ty += tile) {
                for (float tx = win[0]; tx < r[2] - 1.0e-4f; tx += tile) {
                    float x0 = Math.max(tx, r[0]);
                    float x1 = Math.min(tx + tile, r[2]);
                    float y0 = Math.max(ty, r[1]);
                    float y1 = Math.min(ty + tile, r[3]);
                    if (x1 <= x0 || y1 <= y0) {
                        continue;
                    }
                    quad(buf, last, sprite, x0, y0, x1, y1, z,
                            (x0 - tx) / tile, 1f - (y1 - ty) / tile,
                            (x1 - tx) / tile, 1f - (y0 - ty) / tile, colour, light);
                }
            }
        }
    }

    private static void front(VertexConsumer buf, PoseStack pose, TextureAtlasSprite white,
            float x0, float y0, float x1, float y1, float z, int colour, int light) {
        quad(buf, pose.m_85850_(), white, x0, y0, x1, y1, z, 0f, 0f, 1f, 1f, colour, light);
    }

    /**
     * One quad facing +Z; v0 maps to the top edge and v1 to the bottom, so the
     * texture reads upright on the board.
     */
    private static void quad(VertexConsumer buf, PoseStack.Pose p, TextureAtlasSprite s,
            float x0, float y0, float x1, float y1, float z, float fu0, float fv0,
            float fu1, float fv1, int colour, int light) {
        float u0 = u(s, fu0), u1 = u(s, fu1), v0 = v(s, fv0), v1 = v(s, fv1);
        vertex(buf, p, x0, y0, z, u0, v1, colour, light, 0f, 0f, 1f);
        vertex(buf, p, x1, y0, z, u1, v1, colour, light, 0f, 0f, 1f);
        vertex(buf, p, x1, y1, z, u1, v0, colour, light, 0f, 0f, 1f);
        vertex(buf, p, x0, y1, z, u0, v0, colour, light, 0f, 0f, 1f);
    }

    /**
     * One axis-aligned box, textured per unit block: the front face, the back
     * face when asked for, and the four edges in a darker shade.
     */
    private static void box(VertexConsumer buf, PoseStack pose, TextureAtlasSprite s,
            float x0, float y0, float z0, float x1, float y1, float z1,
            int colour, int light, boolean backToo) {
        PoseStack.Pose p = pose.m_85850_();
        int edge = shade(colour, 0.72f);
        for (float y = y0; y < y1 - 1.0e-4f; y += 1f) {
            for (float x = x0; x < x1 - 1.0e-4f; x += 1f) {
                float xa = Math.min(x + 1f, x1), ya = Math.min(y + 1f, y1);
                float fu = xa - x, fv = 1f - (ya - y);
                quad(buf, p, s, x, y, xa, ya, z1, 0f, fv, fu, 1f, colour, light);
                if (backToo) {
                    // Wound the other way round so it faces -Z.
                    float u0 = u(s, 0f), u1 = u(s, fu), v0 = v(s, fv), v1 = v(s, 1f);
                    vertex(buf, p, xa, y, z0, u0, v1, edge, light, 0f, 0f, -1f);
                    vertex(buf, p, x, y, z0, u1, v1, edge, light, 0f, 0f, -1f);
                    vertex(buf, p, x, ya, z0, u1, v0, edge, light, 0f, 0f, -1f);
                    vertex(buf, p, xa, ya, z0, u0, v0, edge, light, 0f, 0f, -1f);
                }
            }
        }
        // Top, bottom and sides, textured from a band of the sprite as deep as the box.
        float t = Math.min(1f, z1 - z0);
        float eu = u(s, t), ev = v(s, t), u0 = u(s, 0f), v0 = v(s, 0f);
        for (float x = x0; x < x1 - 1.0e-4f; x += 1f) {
            float xa = Math.min(x + 1f, x1);
            float ua = u(s, xa - x);
            vertex(buf, p, x, y1, z1, u0, ev, edge, light, 0f, 1f, 0f);
            vertex(buf, p, xa, y1, z1, ua, ev, edge, light, 0f, 1f, 0f);
            vertex(buf, p, xa, y1, z0, ua, v0, edge, light, 0f, 1f, 0f);
            vertex(buf, p, x, y1, z0, u0, v0, edge, light, 0f, 1f, 0f);
            vertex(buf, p, x, y0, z0, u0, v0, edge, light, 0f, -1f, 0f);
            vertex(buf, p, xa, y0, z0, ua, v0, edge, light, 0f, -1f, 0f);
            vertex(buf, p, xa, y0, z1, ua, ev, edge, light, 0f, -1f, 0f);
            vertex(buf, p, x, y0, z1, u0, ev, edge, light, 0f, -1f, 0f);
        }
        for (float y = y0; y < y1 - 1.0e-4f; y += 1f) {
            float ya = Math.min(y + 1f, y1);
            float va = v(s, ya - y);
            vertex(buf, p, x1, y, z1, u0, v0, edge, light, 1f, 0f, 0f);
            vertex(buf, p, x1, y, z0, eu, v0, edge, light, 1f, 0f, 0f);
            vertex(buf, p, x1, ya, z0, eu, va, edge, light, 1f, 0f, 0f);
            vertex(buf, p, x1, ya, z1, u0, va, edge, light, 1f, 0f, 0f);
            vertex(buf, p, x0, y, z0, u0, v0, edge, light, -1f, 0f, 0f);
            vertex(buf, p, x0, y, z1, eu, v0, edge, light, -1f, 0f, 0f);
            vertex(buf, p, x0, ya, z1, eu, va, edge, light, -1f, 0f, 0f);
            vertex(buf, p, x0, ya, z0, u0, va, edge, light, -1f, 0f, 0f);
        }
    }

    /** A colour darkened toward black, keeping its alpha. */
    private static int shade(int colour, float by) {
        int r = (int) (((colour >> 16) & 0xff) * by);
        int g = (int) (((colour >> 8) & 0xff) * by);
        int b = (int) ((colour & 0xff) * by);
        return (colour & 0xff000000) | (r << 16) | (g << 8) | b;
    }

    private static float u(TextureAtlasSprite s, float f) {
        return s.m_118409_() + (s.m_118410_() - s.m_118409_()) * f;
    }

    private static float v(TextureAtlasSprite s, float f) {
        return s.m_118411_() + (s.m_118412_() - s.m_118411_()) * f;
    }

    static void vertex(VertexConsumer buf, PoseStack.Pose p, float x, float y, float z,
            float u, float v, int argb, int light, float nx, float ny, float nz) {
        buf.m_252986_(p.m_252922_(), x, y, z)
                .m_6122_((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff, (argb >>> 24))
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(p.m_252943_(), nx, ny, nz)
                .m_5752_();
    }
}
