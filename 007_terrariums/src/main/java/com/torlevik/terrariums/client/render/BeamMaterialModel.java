package com.torlevik.terrariums.client.render;

import com.torlevik.terrariums.platform.DelegateBlockStateModel;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;

/** A beam tank, drawn as its block model. */
public class BeamMaterialModel extends DelegateBlockStateModel {
    public BeamMaterialModel(BlockStateModel delegate) {
        super(delegate);
    }
}
