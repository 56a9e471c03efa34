/*
 * Places the block of the stack's source item, then records the stack's biome and blend at the
 * placed position and at the upper half of a two-part block. Placement is handed to the source
 * BlockItem with a one-item proxy, so the tinted stack is shrunk here, and only after placement
 * reports success. The display name, tooltip and maximum stack size are derived from the source
 * item and the biome.
 */
package com.torlevik.biomepalette.item;

import com.torlevik.biomepalette.BPDebug;
import com.torlevik.biomepalette.client.ClientTintStore;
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
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.Nullable;

/**
 * An item standing in for a block with a biome tint. Placing it places the
 * source block, then stores the tint at the placed position. One item is used
 * up unless the player builds instantly.
 */
public class TintedBlockItem extends Item {
    public TintedBlockItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        ItemStack held = context.m_43722_();
        Item source = TintData.sourceItem(held);
        ResourceLocation biome = TintData.biome(held);
        // Without a BlockItem source or a biome, the item does nothing and passes.
        if (!(source instanceof BlockItem sourceBlockItem) || biome == null) {
            return InteractionResult.PASS;
        }

        Level level = context.m_43725_();
        Player player = context.m_43723_();
        // Place through the source block item with a one-item proxy stack.
        BlockHitResult hit = new BlockHitResult(
                context.m_43720_(), context.m_43719_(), context.m_8083_(), context.m_43721_());
        // The source item consumes from this proxy, not the held stack, so the held stack changes
        // only through the shrink below.
        ItemStack proxy = new ItemStack(source, 1);
        BlockPlaceContext placeContext = new BlockPlaceContext(
                level, player, context.m_43724_(), proxy, hit);
        InteractionResult result = sourceBlockItem.m_40576_(placeContext);
        // A placement that does not succeed returns early, storing no tint and consuming nothing.
        if (!result.m_19077_()) {
            return result;
        }

        // Uses the position from the place context, which may differ from the clicked block.
        applyTint(level, placeContext.m_8083_(), biome, TintData.blend(held));
        // A null player also consumes one.
        if (player == null || !player.m_150110_().f_35937_) {
            held.m_41774_(1); // consume one
        }
        return result;
    }

    /**
     * Stores the tint of a freshly placed block: on the server in the
     * persistent store, on the client in the client store right away.
     */
    private static void applyTint(Level level, BlockPos pos, ResourceLocation biome, int blend) {
        if (level instanceof ServerLevel serverLevel) {
            ServerTintStore store = ServerTintStore.get(serverLevel);
            store.set(pos, biome, blend);
            TintPlacements.mark(pos);
            BPDebug.trace("place-server", "stored %s at %s", biome, pos);
            // Double-tall blocks get the same tint on their upper half.
            BlockPos second = secondHalfOf(level, pos);
            if (second != null) {
                store.set(second, biome, blend);
                TintPlacements.mark(second);
            }
        } else if (level.f_46443_) {
            // The nested supplier keeps the client store out of the server path; DistExecutor runs
            // the body only on Dist.CLIENT.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                BPDebug.trace("place-client", "applied %s at %s", biome, pos);
                ClientTintStore.put(pos, biome, blend);
                BlockPos second = secondHalfOf(level, pos);
                if (second != null) {
                    ClientTintStore.put(second, biome, blend);
                }
            });
        }
    }

    @Nullable
    private static BlockPos secondHalfOf(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (!state.m_61138_(BlockStateProperties.f_61401_)
                || state.m_61143_(BlockStateProperties.f_61401_) != DoubleBlockHalf.LOWER) {
            return null;
        }
        BlockPos above = pos.m_7494_();
        return level.m_8055_(above).m_60713_(state.m_60734_()) ? above : null;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        Item source = TintData.sourceItem(stack);
        ResourceLocation biome = TintData.biome(stack);
        // Without a source or a biome, the default name is used.
        if (source == null || biome == null) {
            return super.m_7626_(stack);
        }
        return Component.m_237110_("item.biomepalette.tinted_block.named",
                BiomeNames.display(biome), source.m_41466_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Adds the base lines, then the biome name, and the raw id only when flag.m_7050_ holds.
        super.m_7373_(stack, level, tooltip, flag);
        ResourceLocation biome = TintData.biome(stack);
        if (biome != null) {
            tooltip.add(Component.m_237110_("tooltip.biomepalette.tinted_from",
                    BiomeNames.display(biome)).m_130940_(ChatFormatting.GRAY));
        }
        if (flag.m_7050_() && biome != null) {
            tooltip.add(Component.m_237113_(biome.toString()).m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        Item source = TintData.sourceItem(stack);
        // Tinted copies stack like their source item; without a source, the default maximum
        // applies.
        return source == null ? super.getMaxStackSize(stack) : source.m_41459_();
    }
}
