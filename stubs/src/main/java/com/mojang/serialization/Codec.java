// Stand-in for Mojang DataFixerUpper's Codec (not available here): reads a value from JSON, and
// (for codecs built on NBT) writes it to and reads it from a tag.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

import net.minecraft.nbt.Tag;

@FunctionalInterface
public interface Codec<A> {
    A decode(JsonElement json);

    /**
     * Encoding throws here unless the codec was built by ofTag, unlike DataFixerUpper codecs,
     * which encode through any DynamicOps.
     */
    default Tag toTag(A value) { throw new UnsupportedOperationException("This codec reads JSON only"); }

    default A fromTag(Tag tag) { throw new UnsupportedOperationException("This codec reads JSON only"); }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public B decode(JsonElement json) { return to.apply(self.decode(json)); }
            @Override public Tag toTag(B value) { return self.toTag(from.apply(value)); }
            @Override public B fromTag(Tag tag) { return to.apply(self.fromTag(tag)); }
        };
    }

    /** This codec as the value of one field of an object. */
    default MapCodec<A> fieldOf(String name) { return MapCodec.of(RecordCodecBuilder.<Object, A>field(name, this::decode)::read); }

    /** A codec that reads and writes tags. */
    static <A> Codec<A> ofTag(Function<Tag, A> read, Function<A, Tag> write) {
        return new Codec<>() {
            @Override public A decode(JsonElement json) { throw new UnsupportedOperationException("This codec reads tags only"); }
            @Override public Tag toTag(A value) { return write.apply(value); }
            @Override public A fromTag(Tag tag) { return read.apply(tag); }
        };
    }
}
