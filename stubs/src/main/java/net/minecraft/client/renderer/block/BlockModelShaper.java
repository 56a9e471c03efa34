// Stand-in for Minecraft's BlockModelShaper (not available here): block models by state.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelShaper {
    private final ModelManager modelManager;

    public BlockModelShaper(ModelManager modelManager) { this.modelManager = modelManager; }

    /** The state's baked model (as a mod may have replaced it), else its block's. */
    public BakedModel getBlockModel(BlockState state) {
        BakedModel baked = modelManager.getModels().get(ModelManager.stateModel(state));
        return baked != null ? baked : modelManager.getBlockModel(state.getBlock());
    }

    public TextureAtlasSprite getParticleIcon(BlockState state) { return getBlockModel(state).m_6160_(); }

    public TextureAtlasSprite m_110882_(BlockState state) { return getParticleIcon(state); }
}
