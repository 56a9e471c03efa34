// Stand-in for Minecraft's TagValueInput (not available here): values loaded from a compound tag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class TagValueInput implements ValueInput {
    private final HolderLookup.Provider lookup;
    private final CompoundTag tag;

    private TagValueInput(HolderLookup.Provider lookup, CompoundTag tag) {
        this.lookup = lookup;
        this.tag = tag;
    }

    public static ValueInput create(HolderLookup.Provider lookup, CompoundTag tag) { return new TagValueInput(lookup, tag); }

    @Override public HolderLookup.Provider lookup() { return lookup; }

    @Override public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag value = tag.get(key);
        return value == null ? Optional.empty() : Optional.of(codec.fromTag(value));
    }

    @Override public Set<String> keySet() { return tag.keySet(); }
}
