/*
 * Builds a glass panel's model in three steps. First comes its glass, either passed through as it
 * is or, when see-through, copied quad by quad into the translucent layer. A one-pixel border in
 * the panel's colour is then added just outside both faces, and in the world a waterlogged panel
 * also gets a water surface at its depth. The water's sprite and speed come from the ShapedWater
 * view entry for that position.
 */
package com.torlevik.terrariums.client.render;

import com.torlevik.terrariums.block.GlassPanelBlock;
import com.torlevik.terrariums.platform.DelegateBlockStateModel;
import com.torlevik.terrariums.platform.QuadExtras;
import com.torlevik.terrariums.tunnel.client.TunnelQuads;
import com.torlevik.terrariums.world.ShapedWater;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.renderer.v1.model.ModelHelper;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A glass panel: its glass (in the translucent layer when see-through), a border of its colour
 * round both faces' edges (leaded glass), and, standing in water, the water's surface at the
 * panel's own depth, tinted like water and flowing as the shaped water there says.
 */
public class GlassPanelModel extends DelegateBlockStateModel {
    /**
     * Fully opaque ARGB colour for leaded panels.
     */
    private static final int LEAD = 0xFF3C3C40;

    private final boolean seeThrough;
    private final int border;

    public GlassPanelModel(BlockStateModel delegate, boolean seeThrough, int border) {
        super(delegate);
        this.seeThrough = seeThrough;
        this.border = border;
    }

    /** The border colour of a panel by its block name; 0 for none. */
    public static int borderFor(String blockName) {
        // Only block names beginning with "leaded_" get a border.
        return blockName.startsWith("leaded_") ? LEAD : 0;
    }

    @Override
    public void collectParts(RandomSource random, List<BlockStateModelPart> parts) {
        // The delegate's parts go into a scratch list so that panel can re-layer them before they
        // reach the output.
        List<BlockStateModelPart> glass = new ArrayList<>();
        super.collectParts(random, glass);
        panel(glass, parts);
    }

    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> parts) {
        List<BlockStateModelPart> glass = new ArrayList<>();
        super.collectParts(level, pos, state, random, glass);
        panel(glass, parts);
        // Panels without the WATERLOGGED property, or not waterlogged, get no water surface.
        if (!state.hasProperty(GlassPanelBlock.WATERLOGGED) || !state.getValue(GlassPanelBlock.WATERLOGGED)) return;
        // Each depth step is 2 pixels, so a depth of 4 puts the surface at y=8, halfway up.
        float y = state.getValue(GlassPanelBlock.WATER_DEPTH) * 2;
        Integer code = ShapedWater.VIEW.get(pos.asLong());
        // With no view entry the water is still; otherwise a look of 0 is still water and any
        // other look is flowing water at the entry's speed.
        var water = code == null ? WaterSpeeds.sprite("water_still", 0)
                : WaterSpeeds.sprite(ShapedWater.lookOf(code) == 0 ? "water_still" : "water_flow", ShapedWater.speedOf(code));
        // A single full 16×16 quad facing up at height y, with tint index 0 and in the translucent
        // layer.
        parts.add(QuadKit.part(List.of(TunnelQuads.quad(new float[][] {{0, y, 0}, {16, y, 0}, {16, y, 16}, {0, y, 16}}, new float[] {0, 1, 0},
                new float[][] {{0, 0}, {16, 0}, {16, 16}, {0, 16}}, water, 0, -1, ChunkSectionLayer.TRANSLUCENT))));
    }

    private void panel(List<BlockStateModelPart> glass, List<BlockStateModelPart> parts) {
        if (!seeThrough) {
            parts.addAll(glass);
        } else {
            List<BakedQuad> translucent = new ArrayList<>();
            for (BlockStateModelPart part : glass) {
                // Index 6 reaches the quads that are not culled by any face, in addition to the
                // six faces.
                for (int i = 0; i <= 6; i++) {
                    for (BakedQuad q : part.getQuads(ModelHelper.faceFromIndex(i))) {
                        var m = q.materialInfo();
                        // Keeps the vertices, UVs, direction, sprite, tint, shade and light
                        // emission, and changes only the render layer to translucent.
                        translucent.add(QuadExtras.carry(q, new BakedQuad(q.position(0), q.position(1), q.position(2), q.position(3),
                                q.packedUV(0), q.packedUV(1), q.packedUV(2), q.packedUV(3), q.direction(),
                                QuadKit.material(m.sprite(), m.tintIndex(), m.shade(), m.lightEmission(), ChunkSectionLayer.TRANSLUCENT))));
                    }
                }
            }
            parts.add(QuadKit.part(translucent));
        }
        // A border colour of 0 means no border.
        if (border == 0) return;
        var sprite = delegate.particleMaterial().sprite();
        List<BakedQuad> quads = new ArrayList<>();
        // Placed 0.05 pixels outside each face so the border does not sit in the same plane as the
        // glass.
        for (float z : new float[] {-0.05F, 16.05F}) {
            float[] normal = {0, 0, z < 0 ? -1 : 1};
            // Bottom and top strips span the full width, and the side strips run only from 1 to
            // 15, so the corners are not drawn twice.
            for (float[] r : new float[][] {{0, 0, 16, 1}, {0, 15, 16, 16}, {0, 1, 1, 15}, {15, 1, 16, 15}}) {
                // The UVs match the positions, and the quad carries the border colour in the
                // cutout layer.
                quads.add(TunnelQuads.quad(new float[][] {{r[0], r[1], z}, {r[2], r[1], z}, {r[2], r[3], z}, {r[0], r[3], z}}, normal,
                        new float[][] {{r[0], r[1]}, {r[2], r[1]}, {r[2], r[3]}, {r[0], r[3]}}, sprite, -1, border, ChunkSectionLayer.CUTOUT));
            }
        }
        parts.add(QuadKit.part(quads));
    }
}
