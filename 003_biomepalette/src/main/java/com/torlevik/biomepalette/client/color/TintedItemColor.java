package com.torlevik.biomepalette.client.color;

import com.torlevik.biomepalette.client.BiomeStandIn;
import com.torlevik.biomepalette.tint.BiomeLookup;
import com.torlevik.biomepalette.tint.BiomeOverrideGetter;
import com.torlevik.biomepalette.tint.TintData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Paints an item with the colour its source block has in the recorded biome.
 *
 * This keeps biome blocks in inventories, on cursors and in hands the colour of the biome
 * they were recorded in, wherever the player is now.
 *
 * The colour is not recomputed here. BlockColors is asked, under a BiomeStandIn, so each
 * block's colour provider answers as it would in the world.
 */
public class TintedItemColor implements ItemColor {
    private static final BlockPos ANCHOR = BlockPos.f_121853_;

    @Override
    public int m_92671_(ItemStack stack, int tintIndex) {
        Block source = TintData.sourceBlock(stack);
        ResourceLocation biomeId = TintData.biome(stack);
        if (source == null || biomeId == null) {
            return -1;
        }

        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return -1;
        }
        Holder<Biome> biome = BiomeLookup.resolve(level.m_9598_(), biomeId);
        if (biome == null) {
            return -1;
        }

        BlockState state = source.m_49966_();
        try {
            int color = BiomeStandIn.with(biome, () ->
                    Minecraft.m_91087_().m_91298_().m_92577_(state,
                            new BiomeOverrideGetter(level, biome, ANCHOR, state),
                            ANCHOR, tintIndex));
            return 0xFF000000 | color;
        } catch (Throwable t) {
            // A failing colour provider leaves the item untinted.
            return -1;
        }
    }
}
