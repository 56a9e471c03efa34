/*
 * Draws the delegate's block model, then adds one flat cut-out frame quad for each housed tank
 * slot. The number of slots comes from the block state. The frame numbers come from the block
 * entity's model data, and each number picks the sprite `nano_frame_<number>`.
 */
package com.torlevik.terrariums.client.render;

import com.torlevik.terrariums.TerrariumsMod;
import com.torlevik.terrariums.block.NanoTankBlock;
import com.torlevik.terrariums.block.entity.NanoTankBlockEntity;
import com.torlevik.terrariums.platform.DelegateBlockStateModel;
import com.torlevik.terrariums.platform.ModelData;
import com.torlevik.terrariums.tunnel.client.TunnelQuads;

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

/**
 * A nano tank: its block model, and on the front (north) face the window frame of each housed
 * tank that has one (the first three), in that tank's quarter (slots left to right, bottom to top).
 */
public class NanoBlockModel extends DelegateBlockStateModel {
    public NanoBlockModel(BlockStateModel delegate) {
        super(delegate);
    }

    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> parts) {
        super.collectParts(level, pos, state, random, parts);
        int[] frames = ModelData.at(level, pos).get(NanoTankBlockEntity.FRAMES);
        if (frames == null) frames = NanoTankBlockEntity.DEFAULT_FRAMES;
        List<BakedQuad> quads = new ArrayList<>();
        // The loop stops at the smaller of the state's count and the frames array's length, so a
        // short array is never read past its end.
        for (int slot = 0; slot < Math.min(NanoTankBlock.count(state), frames.length); slot++) {
            // Bit 0 of the slot picks the column and bit 1 picks the row. For example, slot 3
            // gives x0 = 8 and y0 = 8, which is the square from 8 to 16 on both axes.
            float x0 = (slot & 1) * 8;
            float y0 = (slot >> 1) * 8;
            // The quad sits 0.05 in front of the north face, at negative z, with a normal pointing
            // north. It stretches the whole sprite over its eight-pixel quarter.
            quads.add(TunnelQuads.quad(new float[][] {{x0, y0, -0.05F}, {x0 + 8, y0, -0.05F}, {x0 + 8, y0 + 8, -0.05F}, {x0, y0 + 8, -0.05F}},
                    new float[] {0, 0, -1}, new float[][] {{0, 16}, {16, 16}, {16, 0}, {0, 0}},
                    QuadKit.sprite(TerrariumsMod.id("block/nano_frame_" + frames[slot])), -1, -1, ChunkSectionLayer.CUTOUT));
        }
        parts.add(QuadKit.part(quads));
    }
}
