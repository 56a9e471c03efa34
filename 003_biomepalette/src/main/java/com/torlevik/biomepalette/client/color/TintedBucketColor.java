package com.torlevik.biomepalette.client.color;

import com.torlevik.biomepalette.tint.BiomeLookup;
import com.torlevik.biomepalette.tint.TintData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;

/**
 * Colours the fluid layer of a bucket with the water colour of the biome recorded on the
 * stack. Every other layer stays untinted.
 */
public class TintedBucketColor implements ItemColor {
    /** The item model's fluid layer. Other layers stay untinted. */
    private static final int FLUID_LAYER = 1;

    @Override
    public int m_92671_(ItemStack stack, int tintIndex) {
        if (tintIndex != FLUID_LAYER) {
            return 0xFFFFFFFF;
        }
        ResourceLocation id = TintData.biome(stack);
        if (id == null) {
            return 0xFFFFFFFF;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            // Item colours can be asked for while menus render with no level loaded.
            return 0xFFFFFFFF;
        }
        Holder<Biome> biome = BiomeLookup.resolve(level.m_9598_(), id);
        if (biome == null) {
            return 0xFFFFFFFF;
        }
        return 0xFF000000 | biome.m_203334_().m_47560_();
    }
}
