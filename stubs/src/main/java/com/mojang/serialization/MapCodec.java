// Stand-in for Mojang DataFixerUpper's MapCodec (not available here): reads a value from the
// fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;

@FunctionalInterface
public interface MapCodec<A> {
    A decode(JsonObject json);

    /** A codec of one value, whatever the fields. */
    static <A> MapCodec<A> unit(A value) { return json -> value; }
}
