// Stand-in for Forge's BakedModelWrapper (not available here): a model that answers as the one it wraps.
package net.minecraftforge.client.model;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike Forge's wrapper, this stub does not pass applyTransform, the item render types and render
 * passes, or the one-argument useAmbientOcclusion on to the wrapped model.
 */
public abstract class BakedModelWrapper<T extends BakedModel> implements BakedModel {
    protected final T originalModel;

    public BakedModelWrapper(T originalModel) { this.originalModel = originalModel; }

    @Override public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource random) { return originalModel.getQuads(state, side, random); }
    @Override public boolean m_7541_() { return originalModel.useAmbientOcclusion(); }
    @Override public boolean m_7539_() { return originalModel.isGui3d(); }
    @Override public boolean m_7547_() { return originalModel.usesBlockLight(); }
    @Override public boolean m_7521_() { return originalModel.isCustomRenderer(); }
    @Override public TextureAtlasSprite m_6160_() { return originalModel.getParticleIcon(); }
    @Override public ItemTransforms m_7442_() { return originalModel.getTransforms(); }
    @Override public ItemOverrides m_7343_() { return originalModel.getOverrides(); }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random, ModelData data, @Nullable RenderType renderType) {
        return originalModel.getQuads(state, side, random, data, renderType);
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData data) { return originalModel.getModelData(level, pos, state, data); }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData data) { return originalModel.getRenderTypes(state, random, data); }

    @Override public TextureAtlasSprite getParticleIcon(ModelData data) { return originalModel.getParticleIcon(data); }

    @Override public boolean useAmbientOcclusion(BlockState state, RenderType renderType) { return originalModel.useAmbientOcclusion(state, renderType); }
}
