// Stand-in for WorldEdit's jnbt CompoundTagBuilder (not available here).
package com.sk89q.jnbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTagBuilder {
    private final Map<String, Tag> entries;

    CompoundTagBuilder(Map<String, Tag> entries) { this.entries = new LinkedHashMap<>(entries); }

    public static CompoundTagBuilder create() { return new CompoundTagBuilder(Map.of()); }

    /**
     * Null keys and values are accepted here; WorldEdit's builder rejects them.
     */
    public CompoundTagBuilder put(String key, Tag value) {
        entries.put(key, value);
        return this;
    }

    public CompoundTagBuilder putString(String key, String value) { return put(key, new StringTag(value)); }

    public CompoundTagBuilder putInt(String key, int value) { return put(key, new IntTag(value)); }

    public CompoundTag build() { return new CompoundTag(entries); }
}
