/*
 * Builds an item's quads from the block model of its block's default state. It gathers every
 * part's quads for each side, plus the unculled set, into one list. An item that is not a block
 * item gets an empty list.
 */
package com.torlevik.terrariums.client.render;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.renderer.v1.model.ModelHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Item model type {@code terrariums:tank}: a tank item is drawn as its tank's block model. */
public final class TankItemModel implements ItemModel {
    @Override
    public List<BakedQuad> quads(ItemStack stack, @Nullable ClientLevel level) {
        List<BakedQuad> quads = new ArrayList<>();
        if (!(stack.getItem() instanceof BlockItem item)) return quads;
        List<BlockStateModelPart> parts = new ArrayList<>();
        // The fixed seed keeps random model variants the same every time the item is drawn.
        Minecraft.getInstance().getModelManager().getBlockStateModel(item.getBlock().defaultBlockState())
                .collectParts(RandomSource.create(42L), parts);
        for (BlockStateModelPart part : parts) {
            // Indices 0 to 5 are the six directions, and ModelHelper maps index 6 to null, which
            // returns the part's unculled quads.
            for (int i = 0; i <= 6; i++) quads.addAll(part.getQuads(ModelHelper.faceFromIndex(i)));
        }
        return quads;
    }

    /** The model as an item model definition names it. */
    public static final class Unbaked implements ItemModel.Unbaked {
        /**
         * Has no settings, so the codec stands for one shared instance, and each bake makes a new
         * model.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(new Unbaked());

        @Override
        public ItemModel bake() {
            return new TankItemModel();
        }
    }
}
