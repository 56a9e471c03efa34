/*
 * A water bucket that runs the standard emptying and then, on the server only, writes the biome
 * and blend from the bucket stack into the server tint store at the emptied position and marks it
 * in TintPlacements. With no biome nothing is stored, and the name and tooltip fall back to the
 * defaults. The stored tint is read from the container stack passed in.
 */
package com.torlevik.biomepalette.item;

import com.torlevik.biomepalette.tint.BiomeNames;
import com.torlevik.biomepalette.tint.ServerTintStore;
import com.torlevik.biomepalette.tint.TintData;
import com.torlevik.biomepalette.tint.TintPlacements;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A water bucket whose emptied water source gets the biome tint stored on the
 * bucket, persisted in the server tint store.
 */
public class TintedWaterBucketItem extends BucketItem {
    public TintedWaterBucketItem(Item.Properties properties) {
        super(Fluids.f_76193_, properties);
    }

    @Override
    public boolean emptyContents(@Nullable Player player, Level level, BlockPos pos,
            @Nullable BlockHitResult hit, @Nullable ItemStack container) {
        // The tint is written only after super reports that water was placed, so a failed emptying
        // leaves the store unchanged.
        boolean placed = super.emptyContents(player, level, pos, hit, container);
        // A null container or a client-side level stores no tint.
        if (placed && container != null && level instanceof ServerLevel serverLevel) {
            ResourceLocation biome = TintData.biome(container);
            if (biome != null) {
                ServerTintStore.get(serverLevel).set(pos, biome, TintData.blend(container));
                TintPlacements.mark(pos);
            }
        }
        return placed;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        ResourceLocation biome = TintData.biome(stack);
        if (biome == null) {
            return super.m_7626_(stack);
        }
        return Component.m_237110_("item.biomepalette.tinted_bucket.named", BiomeNames.display(biome));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Unlike TintedBlockItem, the base tooltip lines are not added; the raw id line appears
        // only when flag.m_7050_ holds and a biome is set.
        ResourceLocation biome = TintData.biome(stack);
        if (biome != null) {
            tooltip.add(Component.m_237110_("tooltip.biomepalette.tinted_from",
                    BiomeNames.display(biome)).m_130940_(ChatFormatting.GRAY));
        }
        if (flag.m_7050_() && biome != null) {
            tooltip.add(Component.m_237113_(biome.toString()).m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
