// Stand-in for WorldEdit's jnbt CompoundTag (not available here).
package com.sk89q.jnbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** An immutable map of named tags. */
public final class CompoundTag extends Tag {
    private final Map<String, Tag> value;

    public CompoundTag(Map<String, Tag> value) {
        this.value = Collections.unmodifiableMap(new LinkedHashMap<>(value));
    }

    @Override public Map<String, Tag> getValue() { return value; }

    public boolean containsKey(String key) { return value.containsKey(key); }

    /** The string under this key, or "" when there is none. */
    public String getString(String key) {
        return value.get(key) instanceof StringTag tag ? tag.getValue() : "";
    }

    /** The int under this key, or 0 when there is none. */
    public int getInt(String key) {
        return value.get(key) instanceof IntTag tag ? tag.getValue() : 0;
    }

    /** A builder holding a copy of this tag's entries. */
    public CompoundTagBuilder createBuilder() { return new CompoundTagBuilder(value); }
}
