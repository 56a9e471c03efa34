// Stand-in for Minecraft's BlockRenderDispatcher (not available here): only its model lookup.
package net.minecraft.client.renderer.block;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Looks up the shaper per call; Minecraft's keeps one.
 */
public class BlockRenderDispatcher {
    public BlockModelShaper getBlockModelShaper() { return Minecraft.getInstance().getModelManager().getBlockModelShaper(); }

    public BakedModel getBlockModel(BlockState state) { return getBlockModelShaper().getBlockModel(state); }

    public BakedModel m_110910_(BlockState state) { return getBlockModel(state); }
}
