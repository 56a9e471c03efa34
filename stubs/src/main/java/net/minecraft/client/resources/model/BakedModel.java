// Stand-in for Minecraft's BakedModel (not available here), with the two Forge additions the
// mods use. Models are written against the SRG names, so those are abstract and the Mojang
// names delegate to them.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public interface BakedModel {
    List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource random);

    boolean m_7541_();

    boolean m_7539_();

    boolean m_7547_();

    boolean m_7521_();

    TextureAtlasSprite m_6160_();

    ItemTransforms m_7442_();

    ItemOverrides m_7343_();

    default List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random) { return m_213637_(state, side, random); }
    default boolean useAmbientOcclusion() { return m_7541_(); }
    default boolean isGui3d() { return m_7539_(); }
    default boolean usesBlockLight() { return m_7547_(); }
    default boolean isCustomRenderer() { return m_7521_(); }
    default TextureAtlasSprite getParticleIcon() { return m_6160_(); }
    default ItemTransforms getTransforms() { return m_7442_(); }
    default ItemOverrides getOverrides() { return m_7343_(); }

    /** Forge: the quads for a state, side and layer, given the model data of the block entity. */
    default List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random,
                                     net.minecraftforge.client.model.data.ModelData data, @Nullable RenderType renderType) {
        return m_213637_(state, side, random);
    }

    /** Forge: the model data to draw the block at a position with. */
    default net.minecraftforge.client.model.data.ModelData getModelData(net.minecraft.world.level.BlockAndTintGetter level, net.minecraft.core.BlockPos pos,
                                                                        BlockState state, net.minecraftforge.client.model.data.ModelData data) {
        return data;
    }

    /** Forge: the layers a block state is drawn in. */
    default net.minecraftforge.client.ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, net.minecraftforge.client.model.data.ModelData data) {
        return net.minecraftforge.client.ChunkRenderTypeSet.of(RenderType.solid());
    }

    default TextureAtlasSprite getParticleIcon(net.minecraftforge.client.model.data.ModelData data) { return m_6160_(); }

    default boolean useAmbientOcclusion(BlockState state, RenderType renderType) { return m_7541_(); }

    /** Forge: the render types an item stack is drawn with. */
    default List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) { return List.of(RenderType.cutout()); }

    /** Forge: applies the display transform for a context; the stand-in draws nothing, so none. */
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) { return this; }
}
