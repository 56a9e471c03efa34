/*
 * Holds a paint tool's settings and moves them to and from a BiomePaint compound on an item stack.
 * read clamps each stored number into range and treats a missing Biome key as null. save replaces
 * the whole compound and sets Configured, which callers check with configured before relying on
 * read.
 */
package com.torlevik.biomepalette.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public record PaintToolData(
        @Nullable ResourceLocation biome,
        int radius,
        int target,
        int blend
) {
    /**
     * Codes for target; read clamps Target into BOTH..WATER.
     */
    public static final int BOTH = 0;
    public static final int BLOCKS = 1;
    public static final int WATER = 2;
    public static final int MIN_BUCKET_RADIUS = 2;
    public static final int MAX_RADIUS = 8;

    /** Convenience constructor with no blend. */
    public PaintToolData(@Nullable ResourceLocation biome, int radius, int target) {
        this(biome, radius, target, 0);
    }

    public static PaintToolData read(ItemStack stack) {
        CompoundTag tag = readTag(stack);
        ResourceLocation biome = tag.m_128441_("Biome") ? ResourceLocation.m_135820_(tag.m_128461_("Biome")) : null;
        // Out-of-range values are clamped: Radius 12 reads as 8 and -3 as 0. A missing key reads
        // as 0.
        int radius = Math.max(0, Math.min(MAX_RADIUS, tag.m_128451_("Radius")));
        int target = Math.max(0, Math.min(WATER, tag.m_128451_("Target")));
        // Blend is kept in 0..2 the same way.
        int blend = Math.max(0, Math.min(2, tag.m_128451_("Blend")));
        return new PaintToolData(biome, radius, target, blend);
    }

    public static boolean configured(ItemStack stack) {
        return readTag(stack).m_128471_("Configured");
    }

    public void save(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("Configured", true);
        if (biome != null) {
            tag.m_128359_("Biome", biome.toString());
        }
        tag.m_128405_("Radius", radius);
        tag.m_128405_("Target", target);
        tag.m_128405_("Blend", blend);
        writeTag(stack, tag);
    }

    private static CompoundTag readTag(ItemStack stack) {
        CompoundTag root = stack.m_41783_();
        // A stack without a tag gives an empty compound, so configured is false and read returns a
        // null biome with all numbers 0.
        return root == null ? new CompoundTag() : root.m_128469_("BiomePaint");
    }

    private static void writeTag(ItemStack stack, CompoundTag tag) {
        stack.m_41784_().m_128365_("BiomePaint", tag);
    }
}
