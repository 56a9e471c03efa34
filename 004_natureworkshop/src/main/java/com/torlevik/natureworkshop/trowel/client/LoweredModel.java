package com.torlevik.natureworkshop.trowel.client;

import com.torlevik.natureworkshop.trowel.LoweredBlock;
import com.torlevik.natureworkshop.trowel.LoweredBlockEntity;
import com.torlevik.terrariums.client.render.GhostLevel;
import com.torlevik.terrariums.client.render.WaterSpeeds;
import com.torlevik.terrariums.world.ShapedWater;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Model of a lowered block: draws the original block's model with every quad cropped to the
 * trimmed box, dropping faces the trims removed. Puddle states add water quads inside the cut.
 */
public final class LoweredModel extends BakedModelWrapper<BakedModel> {

    /** The original block's state, taken from the block entity or its prediction. */
    public static final ModelProperty<BlockState> ORIGINAL = new ModelProperty<>();
    /** The packed trims of this block. */
    public static final ModelProperty<Integer> TRIMS = new ModelProperty<>();
    /** Neighbour heights per horizontal side, four 5-bit fields in {@link #AROUND} order. */
    public static final ModelProperty<Integer> SOLID = new ModelProperty<>();
    /** The same, also counting neighbouring water. */
    public static final ModelProperty<Integer> WET = new ModelProperty<>();
    /** Bits 0–5 puddle neighbours by direction, bits 6–11 their sturdy faces, bit 12 water below. */
    public static final ModelProperty<Integer> NEAR = new ModelProperty<>();
    /** The shaped water value at this position, 0 when there is none. */
    public static final ModelProperty<Integer> LOOK = new ModelProperty<>();

    /** The four horizontal faces, in the field order of {@link #SOLID}. */
    private static final Direction[] AROUND = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    /** The {@code tintIndex} every water face carries. */
    public static final int WATER_TINT = 7000;

    public LoweredModel(BakedModel placeholder) {
        super(placeholder);
    }

    private static BakedModel modelOf(BlockState state) {
        return Minecraft.m_91087_().m_91289_().m_110910_(state);
    }

    /** The original's state from the model data, dirt when missing. */
    private static BlockState originalIn(ModelData data) {
        BlockState original = data.get(ORIGINAL);
        return original == null ? Blocks.f_50493_.m_49966_() : original;
    }

    /** The trims packed in the model data, or re-read from the block state when missing. */
    private static int trimsIn(ModelData data, BlockState state) {
        Integer trims = data.get(TRIMS);
        return trims == null ? LoweredBlock.legacyTrims(state) : trims;
    }

    /**
     * Collects the original state (from the block entity once it has heard it, else from the
     * prediction), the trims, the neighbour heights and, for puddles, the surrounding water.
     */
    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData data) {
        ModelData.Builder out = data.derive();
        BlockState original = null;
        if (level.m_7702_(pos) instanceof LoweredBlockEntity be) {
            if (be.heard()) {
                original = be.original();
            } else {
                LoweredBlock.Predicted guess = LoweredBlock.PREDICTED.get(pos.m_121878_());
                if (guess != null) {
                    original = guess.original();
                }
            }
        }
        if (original != null) {
            out.with(ORIGINAL, original);
        }
        out.with(TRIMS, LoweredBlock.trimsAt(level, pos, state));
        int solid = 0;
        int wet = 0;
        for (int i = 0; i < 4; i++) {
            BlockPos next = pos.m_121945_(AROUND[i]);
            solid |= hides(level, next, AROUND[i].m_122424_(), false) << (i * 5);
            wet |= hides(level, next, AROUND[i].m_122424_(), true) << (i * 5);
        }
        out.with(SOLID, solid).with(WET, wet);
        if (puddle(state)) {
            int near = 0;
            for (Direction d : Direction.values()) {
                BlockPos next = pos.m_121945_(d);
                BlockState there = level.m_8055_(next);
                if (LoweredBlock.isPuddle(there)) {
                    near |= 1 << d.m_122411_();
                }
                if (there.m_60783_(level, next, d.m_122424_())) {
                    near |= 1 << (6 + d.m_122411_());
                }
                if (d == Direction.DOWN && level.m_6425_(next).m_205070_(FluidTags.f_13131_)) {
                    near |= 1 << 12;
                }
            }
            out.with(NEAR, near);
            // A ghost level answers for itself; otherwise the shared view table.
            Integer look = level instanceof GhostLevel ghost
                    ? ghost.shapedAt(pos)
                    : ShapedWater.VIEW.get(pos.m_121878_());
            out.with(LOOK, look == null ? 0 : look);
        }
        return out.build();
    }

    /**
     * How high, in texels, the neighbour at {@code pos} covers its face toward us: 16 for a sturdy
     * face, the remaining height of a lowered neighbour, and with {@code water} set also the level of
     * neighbouring puddles and water.
     */
    private static int hides(BlockAndTintGetter level, BlockPos pos, Direction face, boolean water) {
        BlockState there = level.m_8055_(pos);
        if (there.m_60734_() instanceof LoweredBlock) {
            int trims = LoweredBlock.trimsAt(level, pos, there);
            if (LoweredBlock.trimOf(trims, Direction.DOWN) > 0) {
                return 0;
            }
            if (water && LoweredBlock.isPuddle(there)) {
                return (int) Math.ceil(LoweredBlock.waterLevel(there, trims));
            }
            if (LoweredBlock.trimOf(trims, face) > 0) {
                return 0;
            }
            for (Direction across : Direction.Plane.HORIZONTAL) {
                if (across.m_122434_() != face.m_122434_() && LoweredBlock.trimOf(trims, across) > 0) {
                    return 0;
                }
            }
            return 16 - LoweredBlock.trimOf(trims, Direction.UP);
        }
        if (there.m_60783_(level, pos, face)) {
            return 16;
        }
        if (water && level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
            return (int) (level.m_6425_(pos).m_76155_(level, pos) * 16);
        }
        return 0;
    }

    /** The original's render types, plus translucent for a puddle's water. */
    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        BlockState original = originalIn(data);
        ChunkRenderTypeSet own = modelOf(original).getRenderTypes(original, rand, ModelData.EMPTY);
        return puddle(state) ? ChunkRenderTypeSet.union(own, ChunkRenderTypeSet.of(RenderType.m_110466_())) : own;
    }

    @Override
    public boolean useAmbientOcclusion(BlockState state, RenderType renderType) {
        return true;
    }

    /** Whether the state is a lowered block holding a puddle. */
    private static boolean puddle(@Nullable BlockState state) {
        return state != null && LoweredBlock.isPuddle(state);
    }

    /** The original block's particle icon when known. */
    @Override
    public TextureAtlasSprite getParticleIcon(ModelData data) {
        BlockState original = data.get(ORIGINAL);
        return original == null ? super.getParticleIcon(data) : modelOf(original).getParticleIcon(ModelData.EMPTY);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand, ModelData data, @Nullable RenderType renderType) {
        if (state == null || !(state.m_60734_() instanceof LoweredBlock)) {
            return super.getQuads(state, side, rand, data, renderType);
        }
        int trims = trimsIn(data, state);
        // A trimmed face is no longer on the block's boundary, so it is never culled with it.
        if (side != null && LoweredBlock.trimOf(trims, side) > 0) {
            return List.of();
        }
        BlockState original = originalIn(data);
        BakedModel model = modelOf(original);
        // Water draws on the unculled call of the translucent pass (or when no pass is given).
        boolean water = puddle(state) && side == null && (renderType == null || renderType == RenderType.m_110466_());
        // If the original has no translucent layer, the translucent pass carries only the water.
        if (renderType == RenderType.m_110466_() && puddle(state)
                && !model.getRenderTypes(original, RandomSource.m_216335_(42L), ModelData.EMPTY)
                    .contains(RenderType.m_110466_())) {
            return water ? waterQuads(state, data, trims) : List.of();
        }
        Integer solid = LoweredBlock.trimOf(trims, Direction.UP) > 0 ? data.get(SOLID) : null;
        // The same seed for every fetch, so random model variants stay consistent.
        long pick = rand.m_188505_();
        List<BakedQuad> out = new ArrayList<>();
        if (side == null) {
            for (BakedQuad q : model.getQuads(original, null, RandomSource.m_216335_(pick), ModelData.EMPTY, renderType)) add(out, cut(q, trims, solid));
            for (Direction face : Direction.values()) {
                // Trimmed faces are drawn unculled, since they no longer touch the neighbour.
                if (LoweredBlock.trimOf(trims, face) == 0) continue;
                for (BakedQuad q : model.getQuads(original, face, RandomSource.m_216335_(pick), ModelData.EMPTY, renderType)) add(out, cut(q, trims, solid));
            }
        } else {
            for (BakedQuad q : model.getQuads(original, side, RandomSource.m_216335_(pick), ModelData.EMPTY, renderType)) add(out, cut(q, trims, solid));
        }
        if (water) out.addAll(waterQuads(state, data, trims));
        return out;
    }

    /** A face's height out of the packed fields, by the {@link #AROUND} ordering. */
    private static int around(@Nullable Integer packed, Direction dir) {
        if (packed == null) return 0;
        for (int i = 0; i < 4; i++) if (AROUND[i] == dir) return packed >> (i * 5) & 0x1F;
        return 0;
    }

    /** A vanilla block sprite from the block atlas. */
    private static TextureAtlasSprite water(String name) {
        return Minecraft.m_91087_().m_91304_().m_119428_(InventoryMenu.f_39692_).m_118316_(new ResourceLocation("minecraft", "block/" + name));
    }

    /** Maps a 0–1 coordinate onto the sprite's U range. */
    private static float su(TextureAtlasSprite sprite, float u) {
        return sprite.m_118367_(u * 16);
    }

    /** Maps a 0–1 coordinate onto the sprite's V range. */
    private static float sv(TextureAtlasSprite sprite, float v) {
        return sprite.m_118393_(v * 16);
    }

    /** The trimmed box as {minX, minY, minZ, maxX, maxY, maxZ} in block units. */
    private static float[] box(int trims) {
        return new float[]{LoweredBlock.trimOf(trims, Direction.WEST) / 16F, LoweredBlock.trimOf(trims, Direction.DOWN) / 16F, LoweredBlock.trimOf(trims, Direction.NORTH) / 16F,
                1 - LoweredBlock.trimOf(trims, Direction.EAST) / 16F, 1 - LoweredBlock.trimOf(trims, Direction.UP) / 16F, 1 - LoweredBlock.trimOf(trims, Direction.SOUTH) / 16F};
    }

    /**
     * The water quads of a puddle: the surface and its sides inside a top cut, and falls out of
     * each trimmed horizontal side.
     */
    static List<BakedQuad> waterQuads(BlockState state, ModelData data, int trims) {
        List<BakedQuad> out = new ArrayList<>(12);
        Integer look = data.get(LOOK);
        int speed = look == null ? 0 : ShapedWater.speedOf(look);
        TextureAtlasSprite still = WaterSpeeds.sprite("water_still", speed);
        TextureAtlasSprite flowing = WaterSpeeds.sprite("water_flow", speed);
        float[] b = box(trims);
        int near = data.get(NEAR) == null ? 0 : data.get(NEAR);
        Integer wet = data.get(WET);
        if (LoweredBlock.trimOf(trims, Direction.UP) > 0) puddle(out, state, data, b, look, still, flowing);
        float level = LoweredBlock.waterLevel(state, trims) / 16F;
        for (Direction side : AROUND) {
            if (LoweredBlock.trimOf(trims, side) > 0) fall(out, side, b, trims, level, near, wet, still, flowing);
        }
        return out;
    }

    /**
     * The puddle's surface, still or rotated along the flow, and its side faces from the trench
     * floor (or the neighbour's height) up to the surface.
     */
    private static void puddle(List<BakedQuad> out, BlockState state, ModelData data, float[] b, @Nullable Integer look, TextureAtlasSprite still, TextureAtlasSprite flowing) {
        float floor = b[4];
        float top = LoweredBlock.puddleTop(state, trimsIn(data, state)) / 16F;
        Vec3 flow = look == null ? Vec3.f_82478_ : ShapedWater.flow(look);
        float[][] uv;
        TextureAtlasSprite face;
        if (flow.f_82479_ == 0 && flow.f_82481_ == 0) {
            face = still;
            uv = new float[][]{{su(still, 0), sv(still, 0)}, {su(still, 0), sv(still, 1)}, {su(still, 1), sv(still, 1)}, {su(still, 1), sv(still, 0)}};
        } else {
            // Rotate the flowing texture's UVs to point along the flow.
            face = flowing;
            float angle = (float) Mth.m_14136_(flow.f_82481_, flow.f_82479_) - (float) Math.PI / 2;
            float s = Mth.m_14031_(angle) * 0.25F, c = Mth.m_14089_(angle) * 0.25F;
            uv = new float[][]{{su(flowing, 0.5F - c - s), sv(flowing, 0.5F - c + s)}, {su(flowing, 0.5F - c + s), sv(flowing, 0.5F + c + s)}, {su(flowing, 0.5F + c + s), sv(flowing, 0.5F + c - s)}, {su(flowing, 0.5F + c - s), sv(flowing, 0.5F - c - s)}};
        }
        out.add(waterQuad(face, Direction.UP, boxFace(Direction.UP, b[0], top, b[2], b[3], top, b[5]), uv));
        Integer wt = data.get(WET);
        int trimsH = trimsIn(data, state);
        for (Direction dir : AROUND) {
            float bottom = LoweredBlock.trimOf(trimsH, dir) > 0 ? floor : Math.max(floor, around(wt, dir) / 16F);
            if (bottom >= top - 1e-4F) continue;
            float[][] corners = boxFace(dir, b[0], bottom, b[2], b[3], top, b[5]);
            out.add(waterQuad(flowing, dir, corners, sideUv(flowing, dir, corners)));
        }
    }

    /**
     * The water filling the slab a horizontal trim cut away: full height when fed from above,
     * else up to the water level; faces against covers, neighbouring water or the north/south cuts
     * are skipped.
     */
    private static void fall(List<BakedQuad> out, Direction side, float[] b, int trims, float level, int near, @Nullable Integer wet, TextureAtlasSprite still, TextureAtlasSprite flowing) {
        boolean fed = (near >> Direction.UP.m_122411_() & 1) != 0;
        float x0 = 0, x1 = 1, z0 = 0, z1 = 1, y0 = 0, y1 = fed ? 1 : level;
        boolean northCut = LoweredBlock.trimOf(trims, Direction.NORTH) > 0, southCut = LoweredBlock.trimOf(trims, Direction.SOUTH) > 0;
        switch (side) {
            case NORTH -> z1 = b[2];
            case SOUTH -> z0 = b[5];
            case WEST -> {
                x1 = b[0];
                if (northCut) z0 = b[2];
                if (southCut) z1 = b[5];
            }
            default -> {
                x0 = b[3];
                if (northCut) z0 = b[2];
                if (southCut) z1 = b[5];
            }
        }
        List<Direction> faces = new ArrayList<>(5);
        faces.add(side);
        faces.add(side.m_122427_());
        faces.add(side.m_122428_());
        if (!fed) faces.add(Direction.UP);
        boolean lands = (near >> Direction.DOWN.m_122411_() & 1) != 0 || (near >> 12 & 1) != 0;
        if (!lands) faces.add(Direction.DOWN);
        for (Direction face : faces) {
            int d = face.m_122411_();
            if (face.m_122434_().m_122478_() && (near >> (6 + d) & 1) != 0
                    || face == Direction.NORTH && side.m_122434_() == Direction.Axis.X && northCut
                    || face == Direction.SOUTH && side.m_122434_() == Direction.Axis.X && southCut) continue;
            float low = face.m_122434_().m_122479_() ? Math.max(y0, around(wet, face) / 16F) : y0;
            if (low >= y1 - 1e-4F) continue;
            float[][] corners = boxFace(face, x0, low, z0, x1, y1, z1);
            if (face.m_122434_().m_122479_()) {
                out.add(waterQuad(flowing, face, corners, sideUv(flowing, face, corners)));
                continue;
            }
            float[][] uv = new float[4][];
            for (int i = 0; i < 4; i++) uv[i] = new float[]{su(still, corners[i][0]), sv(still, corners[i][2])};
            out.add(waterQuad(still, face, corners, uv));
        }
    }

    /** UVs for a vertical water face, using half of the flowing texture. */
    private static float[][] sideUv(TextureAtlasSprite flowing, Direction dir, float[][] corners) {
        float[][] uv = new float[4][];
        for (int i = 0; i < 4; i++) {
            float along = dir.m_122434_() == Direction.Axis.X ? corners[i][2] : corners[i][0];
            uv[i] = new float[]{su(flowing, along * 0.5F), sv(flowing, (1 - corners[i][1]) * 0.5F)};
        }
        return uv;
    }

    /** A box face's four corners, wound to face toward {@code face}. */
    private static float[][] boxFace(Direction face, float x0, float y0, float z0, float x1, float y1, float z1) {
        return switch (face) {
            case NORTH -> new float[][]{{x1, y1, z0}, {x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}};
            case SOUTH -> new float[][]{{x0, y1, z1}, {x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}};
            case WEST -> new float[][]{{x0, y1, z0}, {x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}};
            case EAST -> new float[][]{{x1, y1, z1}, {x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}};
            case UP -> new float[][]{{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}};
            default -> new float[][]{{x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}};
        };
    }

    /** Builds a block-format quad: positions, white colour, UVs, no light, packed normal, water tint. */
    private static BakedQuad waterQuad(TextureAtlasSprite sprite, Direction dir, float[][] corners, float[][] uv) {
        int[] v = new int[32];
        int normal = (dir.m_122429_() * 127 & 0xFF) | ((dir.m_122430_() * 127 & 0xFF) << 8) | ((dir.m_122431_() * 127 & 0xFF) << 16);
        for (int i = 0; i < 4; i++) {
            v[i * 8] = Float.floatToRawIntBits(corners[i][0]);
            v[i * 8 + 1] = Float.floatToRawIntBits(corners[i][1]);
            v[i * 8 + 2] = Float.floatToRawIntBits(corners[i][2]);
            v[i * 8 + 3] = 0xFFFFFFFF;
            v[i * 8 + 4] = Float.floatToRawIntBits(uv[i][0]);
            v[i * 8 + 5] = Float.floatToRawIntBits(uv[i][1]);
            v[i * 8 + 6] = 0;
            v[i * 8 + 7] = normal;
        }
        return new BakedQuad(v, WATER_TINT, dir, sprite, true);
    }

    private static void add(List<BakedQuad> out, @Nullable BakedQuad q) {
        if (q != null) out.add(q);
    }

    /**
     * Crops a quad to the trimmed box: faces on the block boundary move to the box face, the other
     * two axes are clamped to the box with UVs re-interpolated, side faces drop by the top trim and
     * start above the neighbour's height. Returns null when nothing is left.
     */
    @Nullable
    static BakedQuad cut(BakedQuad q, int trims, @Nullable Integer solid) {
        if (trims == 0) return q;
        Direction dir = q.m_111306_();
        float[] b = box(trims);
        float[] lo = {b[0], b[1], b[2]}, hi = {b[3], b[4], b[5]};
        int[] v = q.m_111303_().clone();
        int stride = v.length / 4;
        float[][] p = new float[4][3];
        float[] u = new float[4], w = new float[4];
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 3; k++) p[i][k] = Float.intBitsToFloat(v[i * stride + k]);
            u[i] = Float.intBitsToFloat(v[i * stride + 4]);
            w[i] = Float.intBitsToFloat(v[i * stride + 5]);
        }
        int axis = dir.m_122434_().ordinal(); // 0 X, 1 Y, 2 Z
        boolean positive = dir.m_122421_() == Direction.AxisDirection.POSITIVE;
        // A quad lying on the block's face plane moves whole onto the box's face.
        boolean onEdge = true;
        for (int i = 0; i < 4; i++) onEdge &= Math.abs(p[i][axis] - (positive ? 1 : 0)) < 1e-4F;
        if (onEdge) for (int i = 0; i < 4; i++) p[i][axis] = positive ? hi[axis] : lo[axis];
        int dug = LoweredBlock.trimOf(trims, Direction.UP);
        boolean side = dir.m_122434_().m_122479_();
        float foot = lo[1];
        if (side && dug > 0) {
            // Side faces sink with the top trim.
            for (int i = 0; i < 4; i++) p[i][1] = p[i][1] - dug / 16F;
            // An untrimmed side starts above what the neighbour covers.
            if (LoweredBlock.trimOf(trims, dir) == 0) foot = Math.max(foot, Math.min(around(solid, dir), 16 - dug) / 16F);
        }
        float[] min = lo.clone();
        if (side) {
            min[1] = foot;
        }
        int a1 = (axis + 1) % 3, a2 = (axis + 2) % 3;
        double e1a = p[1][a1] - p[0][a1], e1b = p[1][a2] - p[0][a2], e2a = p[3][a1] - p[0][a1], e2b = p[3][a2] - p[0][a2];
        double det = e1a * e2b - e1b * e2a;
        if (Math.abs(det) < 1e-9) return q;
        float lo1 = Float.MAX_VALUE, hi1 = -Float.MAX_VALUE, lo2 = Float.MAX_VALUE, hi2 = -Float.MAX_VALUE;
        float[] nu = new float[4], nw = new float[4];
        float[][] np = new float[4][];
        for (int i = 0; i < 4; i++) {
            float c1 = Mth.m_14036_(p[i][a1], min[a1], hi[a1]);
            float c2 = Mth.m_14036_(p[i][a2], min[a2], hi[a2]);
            double d1 = c1 - p[0][a1], d2 = c2 - p[0][a2];
            double s = (d1 * e2b - d2 * e2a) / det, t = (e1a * d2 - e1b * d1) / det; // u ≈ u0+s(u1-u0)+t(u3-u0)
            nu[i] = (float) (u[0] + s * (u[1] - u[0]) + t * (u[3] - u[0]));
            nw[i] = (float) (w[0] + s * (w[1] - w[0]) + t * (w[3] - w[0]));
            np[i] = p[i].clone();
            np[i][a1] = c1;
            np[i][a2] = c2;
            np[i][axis] = Mth.m_14036_(p[i][axis], lo[axis], hi[axis]);
            lo1 = Math.min(lo1, c1);
            hi1 = Math.max(hi1, c1);
            lo2 = Math.min(lo2, c2);
            hi2 = Math.max(hi2, c2);
        }
        if (hi1 - lo1 < 1e-4F || hi2 - lo2 < 1e-4F) return null; // clamped to nothing
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 3; k++) v[i * stride + k] = Float.floatToRawIntBits(np[i][k]);
            v[i * stride + 4] = Float.floatToRawIntBits(nu[i]);
            v[i * stride + 5] = Float.floatToRawIntBits(nw[i]);
        }
        return new BakedQuad(v, q.m_111305_(), dir, q.m_173410_(), q.m_111307_());
    }
}
