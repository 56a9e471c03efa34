// Stand-in for Minecraft's ItemColors (not available here): the colour providers by item.
package net.minecraft.client.color.item;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public class ItemColors {
    private final Map<Item, ItemColor> colors = new IdentityHashMap<>();

    public void register(ItemColor color, ItemLike... items) {
        for (ItemLike item : items) colors.put(item.asItem(), color);
    }

    /** The colour of one tint index of a stack, or -1 (white) if nothing colours it. */
    public int getColor(ItemStack stack, int tintIndex) {
        ItemColor color = colors.get(stack.getItem());
        return color == null ? -1 : color.m_92671_(stack, tintIndex);
    }

    /** The provider registered for an item, if any. */
    @Nullable public ItemColor get(ItemLike item) { return colors.get(item.asItem()); }

}
