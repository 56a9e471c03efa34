package com.torlevik.terrariums.block.entity;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Bridges code written against {@link CompoundTag} to the value input/output that saving
 * now goes through. A tag is written key by key at the top level, so {@link #read} reads
 * saved data and bare sync tags alike.
 */
public final class LegacyTags {
    /** Any tag, as it is. */
    private static final Codec<Tag> TAG = Codec.ofTag(tag -> tag, tag -> tag);

    private LegacyTags() {
    }

    public static void write(ValueOutput out, CompoundTag tag) {
        for (String key : tag.keySet()) out.store(key, TAG, tag.get(key));
    }

    public static CompoundTag read(ValueInput in) {
        CompoundTag tag = new CompoundTag();
        for (String key : in.keySet()) in.read(key, TAG).ifPresent(value -> tag.put(key, value));
        return tag;
    }

    public static ValueInput input(CompoundTag tag, HolderLookup.Provider registries) {
        return TagValueInput.create(registries, tag);
    }
}
