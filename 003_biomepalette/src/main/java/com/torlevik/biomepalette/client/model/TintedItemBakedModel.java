package com.torlevik.biomepalette.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torlevik.biomepalette.tint.TintData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Renders a recoloured item with the model of the item it was taken from.
 *
 * When the source item has its own item texture but its block is drawn with a single
 * tinted block sprite, the item is drawn instead as a flat sheet of that block sprite, so
 * the item tint colours the block's art. Resolved models are cached per source item.
 */
public class TintedItemBakedModel implements BakedModel {
    private final BakedModel fallback;
    private final Map<Item, BakedModel> cache = new HashMap<>();
    private final ItemOverrides overrides = new ItemOverrides() {
        @Override
        public BakedModel m_173464_(BakedModel model, ItemStack stack, @Nullable ClientLevel level,
                                    @Nullable LivingEntity entity, int seed) {
            Item source = TintData.sourceItem(stack);
            if (source == null) {
                return fallback;
            }
            try {
                return cache.computeIfAbsent(source, item -> {
                    ItemStack sourceStack = new ItemStack(item);
                    if (sourceStack.m_41619_()) {
                        return fallback;
                    }
                    BakedModel sourceModel = Minecraft.m_91087_().m_91291_()
                            .m_174264_(sourceStack, null, null, 0);
                    TextureAtlasSprite flat = flatLook(item, sourceModel);
                    if (flat != null) {
                        return new SourceItemModel(new FlatModel(sourceModel, flat), sourceStack);
                    }
                    return new SourceItemModel(sourceModel, sourceStack);
                });
            } catch (Throwable t) {
                // Anything the source model cannot survive renders with the fallback model.
                return fallback;
            }
        }
    };

    public TintedItemBakedModel(BakedModel fallback) {
        this.fallback = fallback;
    }

    @Override
    public ItemOverrides m_7343_() {
        return overrides;
    }

    // Without an override match, the fallback model is drawn.
    @Override
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
        return fallback.m_213637_(state, side, rand);
    }

    @Override
    public boolean m_7541_() {
        return fallback.m_7541_();
    }

    @Override
    public boolean m_7539_() {
        return fallback.m_7539_();
    }

    @Override
    public boolean m_7547_() {
        return fallback.m_7547_();
    }

    @Override
    public boolean m_7521_() {
        return false;
    }

    @Override
    public TextureAtlasSprite m_6160_() {
        return fallback.m_6160_();
    }

    @Override
    public ItemTransforms m_7442_() {
        return fallback.m_7442_();
    }

    /**
     * The one tinted sprite all quads of the item's block model use, if the item's own
     * icon is a separate item texture; otherwise null.
     */
    @Nullable
    private static TextureAtlasSprite flatLook(Item item, BakedModel itemModel) {
        if (!(item instanceof BlockItem blockItem)) {
            return null;
        }
        BlockState state = blockItem.m_40614_().m_49966_();
        BakedModel blockModel = Minecraft.m_91087_().m_91289_().m_110910_(state);
        TextureAtlasSprite tinted = null;
        RandomSource random = RandomSource.m_216335_(0L);
        List<Direction> sides = new ArrayList<>(Arrays.asList(Direction.values()));
        sides.add(0, null);
        for (Direction side : sides) {
            for (BakedQuad quad : blockModel.m_213637_(state, side, random)) {
                if (!quad.m_111304_() || (tinted != null && tinted != quad.m_173410_())) {
                    return null;
                }
                tinted = quad.m_173410_();
            }
        }
        TextureAtlasSprite own = itemModel.m_6160_();
        if (tinted == null || own == null) {
            return null;
        }
        ResourceLocation ownPath = own.m_245424_().m_246162_();
        ResourceLocation tintedPath = tinted.m_245424_().m_246162_();
        // Only when the item icon is an item/ texture that differs from the block/ sprite.
        if (ownPath.equals(tintedPath)
                || !ownPath.m_135815_().startsWith("item/") || !tintedPath.m_135815_().startsWith("block/")) {
            return null;
        }
        return tinted;
    }

    /** A flat sheet of one sprite, keeping the source model's transforms and particle. */
    private static class FlatModel implements BakedModel {
        private final BakedModel shape;
        private final List<BakedQuad> quads;

        FlatModel(BakedModel shape, TextureAtlasSprite sprite) {
            this.shape = shape;
            // Front face at z=8.5 facing +z, back face at z=7.5 facing -z, mirrored in U.
            float[][] frontCorners = {{0, 0, 8.5f}, {16, 0, 8.5f}, {16, 16, 8.5f}, {0, 16, 8.5f}};
            float[][] backCorners = {{16, 0, 7.5f}, {0, 0, 7.5f}, {0, 16, 7.5f}, {16, 16, 7.5f}};
            float[][] frontUv = {{0, 16}, {16, 16}, {16, 0}, {0, 0}};
            float[][] backUv = {{16, 16}, {0, 16}, {0, 0}, {16, 0}};
            quads = List.of(
                    FlatQuads.quad(frontCorners, new float[]{0, 0, 1}, frontUv, sprite, 0, -1),
                    FlatQuads.quad(backCorners, new float[]{0, 0, -1}, backUv, sprite, 0, -1));
        }

        @Override
        public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
            // All quads are unculled.
            return side == null ? quads : List.of();
        }

        @Override
        public boolean m_7541_() {
            return false;
        }

        @Override
        public boolean m_7539_() {
            return false;
        }

        @Override
        public boolean m_7547_() {
            return false;
        }

        @Override
        public boolean m_7521_() {
            return false;
        }

        @Override
        public TextureAtlasSprite m_6160_() {
            return shape.m_6160_();
        }

        @Override
        public ItemOverrides m_7343_() {
            return ItemOverrides.f_111734_;
        }

        @Override
        public ItemTransforms m_7442_() {
            return shape.m_7442_();
        }
    }

    /**
     * Wraps a resolved model so that render types are picked for the source item's stack
     * and no further overrides are resolved.
     */
    private static class SourceItemModel implements BakedModel {
        private final BakedModel delegate;
        private final ItemStack sourceStack;

        SourceItemModel(BakedModel delegate, ItemStack sourceStack) {
            this.delegate = delegate;
            this.sourceStack = sourceStack;
        }

        @Override
        public List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
            // Render types are the ones the source item is rendered with.
            return delegate.getRenderTypes(sourceStack, fabulous);
        }

        @Override
        public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
            return delegate.m_213637_(state, side, rand);
        }

        @Override
        public BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) {
            delegate.applyTransform(context, poseStack, applyLeftHandTransform);
            return this;
        }

        @Override
        public boolean m_7541_() {
            return delegate.m_7541_();
        }

        @Override
        public boolean m_7539_() {
            return delegate.m_7539_();
        }

        @Override
        public boolean m_7547_() {
            return delegate.m_7547_();
        }

        @Override
        public boolean m_7521_() {
            return delegate.m_7521_();
        }

        @Override
        public TextureAtlasSprite m_6160_() {
            return delegate.m_6160_();
        }

        @Override
        public ItemOverrides m_7343_() {
            return ItemOverrides.f_111734_;
        }

        @Override
        public ItemTransforms m_7442_() {
            return delegate.m_7442_();
        }
    }
}
