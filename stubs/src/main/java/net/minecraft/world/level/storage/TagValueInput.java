// Stand-in for Minecraft's TagValueInput (not available here): values loaded from a compound tag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class TagValueInput implements ValueInput {
    /** Any tag, as it is: the stand-in's bridge between the value hooks and the tag hooks of 1.20. */
    public static final Codec<Tag> ANY = Codec.ofTag(tag -> tag, tag -> tag);

    private final HolderLookup.Provider lookup;
    private final CompoundTag tag;

    private TagValueInput(HolderLookup.Provider lookup, CompoundTag tag) {
        this.lookup = lookup;
        this.tag = tag;
    }

    /** The whole input as one compound tag. */
    public static CompoundTag asTag(ValueInput in) {
        CompoundTag tag = new CompoundTag();
        for (String key : in.keySet()) in.read(key, ANY).ifPresent(value -> tag.put(key, value));
        return tag;
    }

    public static ValueInput create(HolderLookup.Provider lookup, CompoundTag tag) { return new TagValueInput(lookup, tag); }

    @Override public HolderLookup.Provider lookup() { return lookup; }

    @Override public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag value = tag.get(key);
        return value == null ? Optional.empty() : Optional.of(codec.fromTag(value));
    }

    @Override public Set<String> keySet() { return tag.keySet(); }
}
