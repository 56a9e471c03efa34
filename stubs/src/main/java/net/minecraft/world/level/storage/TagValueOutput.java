// Stand-in for Minecraft's TagValueOutput (not available here): values saved into a compound tag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public class TagValueOutput implements ValueOutput {
    private final CompoundTag tag = new CompoundTag();

    @Override public <T> void store(String key, Codec<T> codec, T value) { tag.put(key, codec.toTag(value)); }

    public CompoundTag buildResult() { return tag; }
}
