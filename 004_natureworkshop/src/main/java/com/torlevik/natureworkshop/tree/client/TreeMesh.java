package com.torlevik.natureworkshop.tree.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/**
 * Meshes a ghost tree from the baked block models, leaving out faces hidden
 * by a neighbour in the same shape.
 */
final class TreeMesh {
    private TreeMesh() {
    }

    /** All six directions. */
    private static final Direction[] SIDES = Direction.values();

    private record Face(int x, int y, int z, BakedQuad quad, float r, float g, float b) {}

    /**
     * Faces built once per key, so later draws only position them. Weak keys
     * let an entry go with its owner.
     */
    private static final Map<Object, List<Face>> PAPER =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Draws the cached faces for {@code key} at full opacity, tinted without a
     * level, relative to the current pose. The pose is left as it was.
     */
    static void drawPlain(Object key, PoseStack pose, VertexConsumer out,
                          BlockPos[] at, BlockState[] states, int light) {
        List<Face> faces = PAPER.computeIfAbsent(key, k -> faces(at, states));
        int lx = Integer.MIN_VALUE, ly = 0, lz = 0;
        PoseStack.Pose last = pose.m_85850_();
        for (Face f : faces) {
            if (f.x != lx || f.y != ly || f.z != lz) {
                if (lx != Integer.MIN_VALUE) {
                    pose.m_85849_();
                }
                pose.m_85836_();
                pose.m_252880_(f.x, f.y, f.z);
                last = pose.m_85850_();
                lx = f.x;
                ly = f.y;
                lz = f.z;
            }
            out.putBulkData(last, f.quad, f.r, f.g, f.b, 1.0F, light, OverlayTexture.f_118083_, false);
        }
        if (lx != Integer.MIN_VALUE) {
            pose.m_85849_();
        }
    }

    /** Collects the exposed quads of every block together with their colour. */
    private static List<Face> faces(BlockPos[] at, BlockState[] states) {
        Map<BlockPos, BlockState> by = new HashMap<>();
        for (int i = 0; i < at.length; i++) {
            by.put(at[i], states[i]);
        }
        Minecraft mc = Minecraft.m_91087_();
        RandomSource random = RandomSource.m_216327_();
        List<Face> out = new ArrayList<>();
        for (int i = 0; i < at.length; i++) {
            BlockState state = states[i];
            if (state.m_60795_()) {
                continue;
            }
            BakedModel model = mc.m_91289_().m_110910_(state);
            for (int s = -1; s < SIDES.length; s++) {
                Direction side = s < 0 ? null : SIDES[s];
                if (side != null && hidden(state, by.get(at[i].m_121945_(side)))) {
                    continue;
                }
                random.m_188584_(42L);
                for (BakedQuad quad : model.getQuads(state, side, random,
                        ModelData.EMPTY, null)) {
                    float r = 1F, g = 1F, b = 1F;
                    if (quad.m_111304_()) {
                        int c = mc.m_91298_().m_92577_(state, null, null, quad.m_111305_());
                        r = ((c >> 16) & 0xFF) / 255F;
                        g = ((c >> 8) & 0xFF) / 255F;
                        b = (c & 0xFF) / 255F;
                    }
                    out.add(new Face(at[i].m_123341_(), at[i].m_123342_(), at[i].m_123343_(), quad, r, g, b));
                }
            }
        }
        return out;
    }

    /**
     * Draws the blocks at their offsets with the given light and opacity,
     * tinted for their place at {@code origin} in {@code level} when one is
     * given. The pose is left as it was.
     */
    static void draw(PoseStack pose, VertexConsumer out, BlockPos[] at, BlockState[] states,
                     @Nullable BlockAndTintGetter level, BlockPos origin, int light, float alpha) {
        Map<BlockPos, BlockState> by = new HashMap<>();
        for (int i = 0; i < at.length; i++) {
            by.put(at[i], states[i]);
        }
        Minecraft mc = Minecraft.m_91087_();
        RandomSource random = RandomSource.m_216327_();

        for (int i = 0; i < at.length; i++) {
            BlockState state = states[i];
            if (state.m_60795_()) {
                continue;
            }
            BakedModel model = mc.m_91289_().m_110910_(state);
            BlockPos world = origin.m_121955_(at[i]);

            pose.m_85836_();
            pose.m_252880_(at[i].m_123341_(), at[i].m_123342_(), at[i].m_123343_());
            PoseStack.Pose last = pose.m_85850_();

            // A side facing a neighbour that hides it is skipped.
            for (int s = -1; s < SIDES.length; s++) {
                Direction side = s < 0 ? null : SIDES[s];
                if (side != null && hidden(state, by.get(at[i].m_121945_(side)))) {
                    continue;
                }
                // Fixed seed so random model variants stay the same every frame.
                random.m_188584_(42L);
                for (BakedQuad quad : model.getQuads(state, side, random,
                        ModelData.EMPTY, null)) {
                    float r = 1F, g = 1F, b = 1F;
                    if (quad.m_111304_()) {
                        int c = mc.m_91298_().m_92577_(state, level,
                                level == null ? null : world, quad.m_111305_());
                        r = ((c >> 16) & 0xFF) / 255F;
                        g = ((c >> 8) & 0xFF) / 255F;
                        b = (c & 0xFF) / 255F;
                    }
                    out.putBulkData(last, quad, r, g, b, alpha, light, OverlayTexture.f_118083_, false);
                }
            }
            pose.m_85849_();
        }
    }

    /** Would this side of {@code self} be drawn over by whatever {@code next} is? */
    private static boolean hidden(BlockState self, @Nullable BlockState next) {
        if (next == null || next.m_60795_()) {
            return false;
        }
        // Neighbours of the same block, such as leaves, hide each other.
        if (next.m_60734_() == self.m_60734_()) {
            return true;
        }
        return next.m_60804_(EmptyBlockGetter.INSTANCE,
                BlockPos.f_121853_);
    }
}
