// Stand-in for Mojang DataFixerUpper's MapCodec (not available here): reads a value from the
// fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract A decode(JsonObject json);

    /** This codec as a record field, read from the same object. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.field0(this::decode); }

    /** A codec of one value, whatever the fields. */
    public static <A> MapCodec<A> unit(A value) { return of(json -> value); }

    public static <A> MapCodec<A> of(Function<JsonObject, A> read) {
        return new MapCodec<>() {
            @Override public A decode(JsonObject json) { return read.apply(json); }
        };
    }
}
