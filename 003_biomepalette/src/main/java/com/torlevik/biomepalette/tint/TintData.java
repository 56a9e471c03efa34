package com.torlevik.biomepalette.tint;

import com.torlevik.biomepalette.registry.BPItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes the tint attached to a tinted item stack.
 *
 * <p>The tint is stored in the stack's NBT under {@code BiomePalette}, holding the source item id
 * and the biome id. The blend strength is stored separately under {@code BiomePaletteBlend}.
 */
public final class TintData {
    private static final String TAG_ROOT = "BiomePalette";
    private static final String TAG_SOURCE = "Source";
    private static final String TAG_BIOME = "Biome";

    private TintData() {
    }

    /**
     * The carrier item to hold a tint of a {@code source} item: the tinted bucket for buckets,
     * the generic tinted block for everything else.
     */
    private static Item carrierFor(Item source) {
        return source instanceof BucketItem
                ? BPItems.TINTED_BUCKET.get()
                : BPItems.TINTED_BLOCK.get();
    }

    // ===================== Blend =====================

    /** Create a tinted stack with an explicit blend strength. */
    public static ItemStack create(Item source, ResourceLocation biome, int count, int blend) {
        ItemStack tinted = create(source, biome, count);
        tinted.m_41784_().m_128405_("BiomePaletteBlend", blend);
        return tinted;
    }

    /** Blend strength stored on a stack (clamped 0..2); 0 for a stack without a tag. */
    public static int blend(ItemStack stack) {
        return stack.m_41783_() == null ? 0 : Math.max(0, Math.min(2, stack.m_41783_().m_128451_("BiomePaletteBlend")));
    }

    // ===================== Creation =====================

    /** Create a BiomePalette-tinted stack carrying {@code source} and tinted for {@code biome}. */
    public static ItemStack create(Item source, ResourceLocation biome, int count) {
        ItemStack stack = new ItemStack(carrierFor(source), count);
        CompoundTag root = new CompoundTag();
        root.m_128359_(TAG_SOURCE, BuiltInRegistries.f_257033_.m_7981_(source).toString());
        root.m_128359_(TAG_BIOME, biome.toString());
        stack.m_41784_().m_128365_(TAG_ROOT, root);
        return stack;
    }

    /** Single-item convenience for {@link #create(Item, ResourceLocation, int)}. */
    public static ItemStack create(Item source, ResourceLocation biome) {
        return create(source, biome, 1);
    }

    // ===================== Reading =====================

    /** The {@code BiomePalette} compound of a stack, or null if absent. */
    @Nullable
    private static CompoundTag root(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128425_(TAG_ROOT, 10) ? tag.m_128469_(TAG_ROOT) : null;
    }

    /** The source item a stack carries, or null if it has none or it is unknown. */
    @Nullable
    public static Item sourceItem(ItemStack stack) {
        CompoundTag root = root(stack);
        if (root == null) return null;
        ResourceLocation key = ResourceLocation.m_135820_(root.m_128461_(TAG_SOURCE));
        if (key == null) return null;
        Item item = BuiltInRegistries.f_257033_.m_7745_(key);
        return item == Items.f_41852_ ? null : item;
    }

    /** The source block of a tinted stack, or null if the source item isn't a block item. */
    @Nullable
    public static Block sourceBlock(ItemStack stack) {
        Item item = sourceItem(stack);
        return item instanceof BlockItem bi ? bi.m_40614_() : null;
    }

    /** The biome a stack is tinted for, or null if it has none. */
    @Nullable
    public static ResourceLocation biome(ItemStack stack) {
        CompoundTag root = root(stack);
        if (root == null) return null;
        return ResourceLocation.m_135820_(root.m_128461_(TAG_BIOME));
    }

    /** True if the stack is a tinted carrier carrying valid source + biome data. */
    public static boolean isTinted(ItemStack stack) {
        boolean carrier = stack.m_150930_(BPItems.TINTED_BLOCK.get())
                || stack.m_150930_(BPItems.TINTED_BUCKET.get());
        return carrier && sourceItem(stack) != null && biome(stack) != null;
    }

    /**
     * The item a stack derives from: its source item if it carries one, otherwise the stack's own item.
     */
    public static Item baseItemOf(ItemStack stack) {
        Item source = sourceItem(stack);
        return source != null ? source : stack.m_41720_();
    }

}
