/*
 * Renders the bird perch from code instead of from its baked placeholder. getModelData picks a
 * bark state and an optional leaves state for the position, either those a PerchBlockEntity holds
 * or those found by guess, and stores them as BARK and LEAVES. getQuads joins the block state and
 * those two choices into a Key and builds the quads once per key through make, which lays out a
 * centre cube, arms, an optional stub and leaf tufts with QuadKit. The quads carry custom tint
 * indices that the colour handler in PerchClient resolves back to the bark and leaves blocks, and
 * the shared cache is emptied through forget.
 */
package com.torlevik.natureworkshop.perch.client;

import com.torlevik.natureworkshop.perch.BranchBlock;
import com.torlevik.natureworkshop.perch.PerchBlockEntity;
import com.torlevik.natureworkshop.perch.Perches;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.Nullable;

/** Model for the bird perch: a bark-textured branch node with arms toward its connected sides, plus optional leaf tufts. */
public final class BranchModel extends BakedModelWrapper<BakedModel> {
    /**
     * Bark state chosen for this position; it is absent when the position holds no
     * PerchBlockEntity, and then getQuads and getParticleIcon use the default state of
     * Blocks.f_49999_.
     */
    public static final ModelProperty<BlockState> BARK = new ModelProperty<>();
    public static final ModelProperty<BlockState> LEAVES = new ModelProperty<>();

    /**
     * Tint indices that make writes into quads and that the bird perch colour handler in
     * PerchClient matches, mapping each to the tint of the real leaves or bark face; make uses -1
     * instead when the copied face has no tint.
     */
    public static final int LEAF_TINT = 7100;
    public static final int BARK_SIDE_TINT = 7101;
    public static final int BARK_END_TINT = 7102;

    public BranchModel(BakedModel placeholder) {
        super(placeholder);
    }

    /**
     * Record equality covers all three states, so perches with the same block state, bark and
     * leaves share one quad list; leaves is null for a perch without tufts.
     */
    private record Key(BlockState state, BlockState bark, @Nullable BlockState leaves) { }

    /**
     * Static, so every BranchModel instance shares it; computeIfAbsent on the concurrent map
     * builds each list at most once per key until forget clears it.
     */
    private static final Map<Key, List<BakedQuad>> MADE = new ConcurrentHashMap<>();

    /** Drops the cached quads; a resource reload can change the textures they were built from. */
    static void forget() {
        MADE.clear();
    }

    @Override
    @SuppressWarnings("deprecation")
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData data) {
        // Deriving from the incoming data keeps properties already set; when the position holds no
        // PerchBlockEntity nothing is added and getQuads falls back to its defaults.
        ModelData.Builder out = data.derive();
        if (level.m_7702_(pos) instanceof PerchBlockEntity be) {
            // A perch whose told() is true supplies its own states; otherwise guess runs, the same
            // choice the PerchClient colour handler repeats, so textures and tints agree.
            BlockState[] look = be.told()
                    ? new BlockState[] { be.bark(), be.leaves() }
                    : guess(level, pos, state);
            out.with(BARK, look[0]);
            if (look[1] != null) {
                out.with(LEAVES, look[1]);
            }
        }
        return out.build();
    }

    /** Bark and leaves for a perch that was not told them: from the bird perch it grows from, then any bird perch beside it, then the trunk it grows from, else oak. */
    static BlockState[] guess(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        // from is the neighbour in the FACING direction; a perch there counts only when told() is
        // true and forBats() is false.
        BlockPos from = pos.m_121945_(state.m_61143_(BranchBlock.FACING));
        if (level.m_7702_(from) instanceof PerchBlockEntity parent && parent.told() && !parent.forBats()) {
            return new BlockState[] { parent.bark(), parent.leaves() };
        }
        // Every side is tried, from included; the first told, non-bat perch in Direction.values()
        // order wins, so with two candidates the result depends on that order.
        for (Direction d : Direction.values()) {
            if (level.m_7702_(pos.m_121945_(d)) instanceof PerchBlockEntity near && near.told() && !near.forBats()) {
                return new BlockState[] { near.bark(), near.leaves() };
            }
        }
        // With no usable perch nearby, the block at from is used only if Perches.goodBark accepts
        // it, and Perches.leavesFor fills the leaves slot.
        BlockState trunk = level.m_8055_(from);
        if (Perches.goodBark(trunk)) {
            return new BlockState[] { trunk.m_60734_().m_49966_(), Perches.leavesFor(trunk) };
        }
        // Index 1 is null here, so a perch reaching this case gets no leaf tufts.
        return new BlockState[] { Blocks.f_49999_.m_49966_(), null };
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        // One render type for every state and data, so bark and leaf quads share a layer.
        return ChunkRenderTypeSet.of(RenderType.m_110457_());
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData data) {
        BlockState bark = data.get(BARK);
        return sprite(bark == null ? Blocks.f_49999_.m_49966_() : bark, Direction.NORTH);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand,
                                    ModelData data, @Nullable RenderType renderType) {
        // A null state or any non-BranchBlock state goes to the wrapped placeholder model.
        if (state == null || !(state.m_60734_() instanceof BranchBlock)) {
            return super.getQuads(state, side, rand, data, renderType);
        }
        // Everything is returned for the null side only, so no quad is culled against neighbours
        // and each per-side query gets an empty list.
        if (side != null) {
            return List.of();
        }
        BlockState bark = data.get(BARK);
        // A missing BARK gets the same fallback as getParticleIcon; a missing LEAVES leaves the
        // key's leaves null, giving a bare branch.
        Key key = new Key(state, bark == null ? Blocks.f_49999_.m_49966_() : bark, data.get(LEAVES));
        return MADE.computeIfAbsent(key, BranchModel::make);
    }

    /** The texture a block shows on one face, asking the models at hand instead of guessing the sheet where the sprite lives. */
    static TextureAtlasSprite sprite(BlockState state, Direction face) {
        BakedModel model = Minecraft.m_91087_().m_91289_().m_110910_(state);
        // The fixed seed keeps the pick stable between calls, and only the first quad on that face
        // is used.
        List<BakedQuad> quads = model.getQuads(state, face, RandomSource.m_216335_(42L), ModelData.EMPTY, null);
        return quads.isEmpty() ? model.getParticleIcon(ModelData.EMPTY) : quads.get(0).m_173410_();
    }

    /** The tint index of a block's face, or -1 if that face is not tinted. */
    static int tint(BlockState state, Direction face) {
        BakedModel model = Minecraft.m_91087_().m_91289_().m_110910_(state);
        List<BakedQuad> quads = model.getQuads(state, face, RandomSource.m_216335_(42L), ModelData.EMPTY, null);
        return !quads.isEmpty() && quads.get(0).m_111304_() ? quads.get(0).m_111305_() : -1;
    }

    private static List<BakedQuad> make(Key key) {
        List<BakedQuad> out = new ArrayList<>();
        BlockState state = key.state();
        TextureAtlasSprite bark = sprite(key.bark(), Direction.NORTH);
        TextureAtlasSprite end = sprite(key.bark(), Direction.UP);
        // Our own tint indices go into the quads only when the bark block tints that face, so the
        // colour handler is asked only for faces that have a colour to copy.
        int side = tint(key.bark(), Direction.NORTH) >= 0 ? BARK_SIDE_TINT : -1;
        int top = tint(key.bark(), Direction.UP) >= 0 ? BARK_END_TINT : -1;
        Direction grows = state.m_61143_(BranchBlock.FACING);

        // The centre cube spans pixels 6 to 10 on every axis; full arms reuse this 4-pixel
        // cross-section.
        float low = 6;
        float high = 10;
        int reach = 0;
        List<Direction> covered = new ArrayList<>();
        for (Direction d : Direction.values()) {
            // Each reached side gets an arm from the cube to the block edge with its two end faces
            // skipped, and the bark runs along the arm's axis.
            if (BranchBlock.reaches(state, d)) {
                reach++;
                covered.add(d);
                float[] b = arm(d, low, high, 0);
                QuadKit.box(out, b[0], b[1], b[2], b[3], b[4], b[5], bark, side, -1, d.m_122434_(), d, d.m_122424_());
                // Only the arm toward grows can get an end-grain cap, and only when the
                // BranchBlock.arm(d) property is false.
                if (d == grows && !state.m_61143_(BranchBlock.arm(d))) {
                    out.add(QuadKit.face(d, b[0], b[1], b[2], b[3], b[4], b[5], end, top, -1, null));
                }
            }
        }

        Direction tip = null;
        // With at most one reached side, a stub grows opposite grows: 3 pixels thick (6.5 to 9.5)
        // and stopping 2.5 short of the edge, so tip UP spans y 10 to 13.5, then gets an end-grain
        // cap.
        if (reach <= 1) {
            tip = grows.m_122424_();
            float[] b = arm(tip, low + 0.5F, high - 0.5F, 2.5F);
            QuadKit.box(out, b[0], b[1], b[2], b[3], b[4], b[5], bark, side, -1, tip.m_122434_(), tip, tip.m_122424_());
            out.add(QuadKit.face(tip, b[0], b[1], b[2], b[3], b[4], b[5], end, top, -1, null));
        }

        // Cube faces under an arm are skipped; the stub is not in covered, so the cube face
        // beneath it is still drawn.
        Direction[] skip = covered.toArray(new Direction[0]);
        QuadKit.box(out, low, low, low, high, high, high, bark, side, -1, grows.m_122434_(), skip);

        if (key.leaves() != null) {
            leaves(out, key.leaves(), state, tip, grows);
        }
        // Immutable, because the one cached list is handed to every caller.
        return List.copyOf(out);
    }

    /** Box corners of an arm running from the centre cube toward face d, stopping inset pixels short of the block edge. */
    private static float[] arm(Direction d, float lo, float hi, float inset) {
        // outer and mid stay at the cube faces 10 and 6, so only the cross-section follows lo and
        // hi; EAST with inset 0 gives x 10 to 16, with y and z from lo to hi.
        float outer = 10;
        float flip = 16 - inset;
        float mid = 6;
        float e = inset;
        return switch (d) {
            case NORTH -> new float[] { lo, lo, e, hi, hi, mid };
            case SOUTH -> new float[] { lo, lo, outer, hi, hi, flip };
            case WEST -> new float[] { e, lo, lo, mid, hi, hi };
            case EAST -> new float[] { outer, lo, lo, flip, hi, hi };
            case DOWN -> new float[] { lo, e, lo, hi, mid, hi };
            case UP -> new float[] { lo, outer, lo, hi, flip, hi };
        };
    }

    /**
     * Adds at most two leaf tufts: a 6-pixel box around the stub when there is one, and a 4-pixel
     * cube on the first side in Direction.Plane.HORIZONTAL that holds no arm and is not tip.
     */
    private static void leaves(List<BakedQuad> out, BlockState leaves, BlockState state, @Nullable Direction tip, Direction grows) {
        TextureAtlasSprite sprite = sprite(leaves, Direction.NORTH);
        int tint = tint(leaves, Direction.NORTH) >= 0 ? LEAF_TINT : -1;
        if (tip != null) {
            float[] c = { 8, 8, 8 };
            // c is indexed by axis ordinal, X, Y, Z matching x, y, z; only the tip's axis moves,
            // to 13 or 3, and the box runs from 2.5 below to 3.5 above c[1], so tip UP spans y
            // 10.5 to 16.5.
            c[tip.m_122434_().ordinal()] = tip.m_122421_() == Direction.AxisDirection.POSITIVE ? 13 : 3;
            QuadKit.box(out, c[0] - 3, c[1] - 2.5F, c[2] - 3, c[0] + 3, c[1] + 3.5F, c[2] + 3, sprite, tint, -1, null);
        }
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (!BranchBlock.reaches(state, d) && d != tip) {
                float[] c = { 8, 8.5F, 8 };
                // The free side's axis moves 4 pixels in from the edge; WEST gives centre (4, 8.5,
                // 8) and a cube x 2 to 6, y 6.5 to 10.5, and the break stops after this one.
                c[d.m_122434_().ordinal()] = d.m_122421_() == Direction.AxisDirection.POSITIVE ? 12 : 4;
                QuadKit.box(out, c[0] - 2, c[1] - 2, c[2] - 2, c[0] + 2, c[1] + 2, c[2] + 2, sprite, tint, -1, null);
                break;
            }
        }
    }
}
