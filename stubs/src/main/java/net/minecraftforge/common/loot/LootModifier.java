// Stand-in for Forge's LootModifier (not available here).
package net.minecraftforge.common.loot;

import com.mojang.datafixers.Products;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** A global loot modifier that acts only when all its conditions hold. */
public abstract class LootModifier implements IGlobalLootModifier {
    private final Predicate<LootContext> combined;

    protected LootModifier(LootItemCondition[] conditions) {
        Predicate<LootContext> all = context -> true;
        for (LootItemCondition condition : conditions) all = all.and(condition);
        this.combined = all;
    }

    /** The codec field every loot modifier starts with: its "conditions" list. */
    protected static <T extends LootModifier> Products.P1<RecordCodecBuilder.Mu<T>, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        // This stub accepts only an empty conditions array and throws on anything else, unlike
        // Forge, which decodes any list of loot conditions here.
        return instance.group(RecordCodecBuilder.field("conditions", json -> {
            if (!json.isJsonArray() || json.getAsJsonArray().size() > 0) {
                throw new IllegalArgumentException("The stand-in reads only an empty conditions list");
            }
            return new LootItemCondition[0];
        }));
    }

    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        return combined.test(context) ? doApply(generatedLoot, context) : generatedLoot;
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
