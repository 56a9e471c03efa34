/*
 * Replaces dropped stacks of the broken block's own item with tinted copies, using the biome that
 * ServerTintStore holds for the drop position. The codec carries only the loot conditions that
 * codecStart reads, and memoizing it makes codec() return the same instance on every call. doApply
 * returns the loot list untouched unless both context values, a stored biome and the block's item
 * are all present.
 */
package com.torlevik.biomepalette.loot;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torlevik.biomepalette.tint.ServerTintStore;
import com.torlevik.biomepalette.tint.TintData;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

public class TintedDropModifier extends LootModifier {

    public static final Supplier<Codec<TintedDropModifier>> CODEC = Suppliers.memoize(() -> RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, TintedDropModifier::new)));

    public TintedDropModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        Vec3 origin = context.m_78953_(LootContextParams.f_81460_);
        BlockState state = context.m_78953_(LootContextParams.f_81461_);
        if (origin == null || state == null) return loot;

        ServerLevel level = context.m_78952_();
        // The vector origin is turned into a block position so that the store lookup and the later
        // blendAt read the same block; a null biome means nothing is stored there, so the drops
        // stay plain.
        BlockPos pos = BlockPos.m_274446_(origin);
        ResourceLocation biome = ServerTintStore.get(level).get(pos);
        if (biome == null) return loot;

        Item expected = state.m_60734_().m_5456_();
        if (expected == null) return loot;

        // Matching stacks are replaced at the same index, so list order and size stay the same.
        // Each copy keeps the stack's count and takes the blend value at pos, so two matching
        // stacks of 1 and 3 become tinted stacks of 1 and 3.
        for (int i = 0; i < loot.size(); i++) {
            ItemStack stack = loot.get(i);
            // Only the broken block's own item is re-coloured; other drops stay as they are.
            if (stack.m_150930_(expected)) {
                loot.set(i, TintData.create(expected, biome, stack.m_41613_(), ServerTintStore.get(level).blendAt(pos)));
            }
        }
        return loot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
