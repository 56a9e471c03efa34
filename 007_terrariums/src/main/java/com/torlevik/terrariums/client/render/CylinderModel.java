/*
 * Replaces a tank's cube with one fixed round model built once in the constructor. The model has a
 * sixteen-sided glass wall from height 0 to 16, a disc on top facing up and a disc on the bottom
 * facing down, and for aquariums a water disc at height 14. Both collectParts overloads return
 * that single part for every position.
 */
package com.torlevik.terrariums.client.render;

import com.torlevik.terrariums.platform.DelegateBlockStateModel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** A round tank: a sixteen-sided glass wall with its top and bottom in place of the cube, and for an aquarium the water's surface. */
public class CylinderModel extends DelegateBlockStateModel {
    /**
     * More sides give a smoother wall at the cost of more quads.
     */
    static final int SIDES = 16;
    private final BlockStateModelPart cylinder;

    public CylinderModel(BlockStateModel delegate, boolean aquarium) {
        super(delegate);
        var glass = delegate.particleMaterial().sprite();
        // The glass takes the delegate's particle sprite, untinted (-1), in the translucent layer.
        List<BakedQuad> quads = new ArrayList<>(QuadKit.ring(SIDES, 8, 0, 0, 16, glass, -1, ChunkSectionLayer.TRANSLUCENT));
        quads.addAll(QuadKit.disc(SIDES, 8, 0, 16, true, glass, -1, ChunkSectionLayer.TRANSLUCENT));
        quads.addAll(QuadKit.disc(SIDES, 8, 0, 0, false, glass, -1, ChunkSectionLayer.TRANSLUCENT));
        if (aquarium) {
            // Slightly narrower than the glass (7.5 against 8) and below the top, with tint index
            // 0 so it is coloured like water.
            quads.addAll(QuadKit.disc(SIDES, 7.5F, 0, 14, true, WaterSpeeds.sprite("water_still", 0), 0, ChunkSectionLayer.TRANSLUCENT));
        }
        this.cylinder = QuadKit.part(quads);
    }

    @Override
    public void collectParts(RandomSource random, List<BlockStateModelPart> parts) {
        // The delegate's parts are never collected, so the block model's cube is dropped.
        parts.add(cylinder);
    }

    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> parts) {
        parts.add(cylinder);
    }
}
