/*
 * Draws a form-design tank as its block model and adds the water surface on top for forms that are
 * aquariums. Both collectParts overloads first collect the delegate's parts and then append the
 * water.
 */
package com.torlevik.terrariums.client.render;

import com.torlevik.terrariums.habitat.TankForm;
import com.torlevik.terrariums.platform.DelegateBlockStateModel;

import java.util.List;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** A tank of a form design: its block model, and for the aquarium designs the water's surface inside the glass, tinted like water. */
public class FormModel extends DelegateBlockStateModel {
    private final TankForm form;

    public FormModel(BlockStateModel delegate, TankForm form) {
        super(delegate);
        this.form = form;
    }

    @Override
    public void collectParts(RandomSource random, List<BlockStateModelPart> parts) {
        super.collectParts(random, parts);
        // Appended after the delegate, so the water is drawn together with the block model, not in
        // its place.
        water(parts);
    }

    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> parts) {
        super.collectParts(level, pos, state, random, parts);
        water(parts);
    }

    private void water(List<BlockStateModelPart> parts) {
        if (form.isAquarium()) {
            // A four-sided disc at radius 7√2, turned by π/4, puts its corners 7 pixels off the
            // centre on each axis, so the surface is an axis-aligned square 14 pixels wide at
            // height 14. It is built anew on each call, with tint index 0.
            parts.add(QuadKit.part(QuadKit.disc(4, 7 * (float) Math.sqrt(2), (float) Math.PI / 4, 14, true,
                    WaterSpeeds.sprite("water_still", 0), 0, ChunkSectionLayer.TRANSLUCENT)));
        }
    }
}
