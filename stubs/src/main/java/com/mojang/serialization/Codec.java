// Stand-in for Mojang DataFixerUpper's Codec (not available here): reads a value from JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Codec<A> {
    A decode(JsonElement json);
}
