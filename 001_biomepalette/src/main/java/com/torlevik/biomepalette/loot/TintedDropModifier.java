package com.torlevik.biomepalette.loot;

import com.torlevik.biomepalette.tint.ServerTintStore;
import com.torlevik.biomepalette.tint.TintData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Applies block-loot tinting (called from {@code BlockDropsMixin}): if a tint is stored at {@code pos},
 * every drop stack of the block's own item is swapped for that item's biome-tinted form.
 */
public class TintedDropModifier {

    public static List<ItemStack> apply(List<ItemStack> loot, ServerLevel level, BlockPos pos, BlockState state) {
        Identifier biome = ServerTintStore.get(level).get(pos);
        if (biome == null) return loot;

        Item expected = state.getBlock().asItem();
        if (expected == null) return loot;

        for (int i = 0; i < loot.size(); i++) {
            ItemStack stack = loot.get(i);
            if (stack.is(expected)) {
                loot.set(i, TintData.create(expected, biome, stack.getCount(), ServerTintStore.get(level).blendAt(pos)));
            }
        }
        return loot;
    }
}
