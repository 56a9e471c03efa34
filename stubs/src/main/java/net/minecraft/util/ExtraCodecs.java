// Stand-in for Minecraft's ExtraCodecs (not available here): only the id mapper that lets types
// be added late.
package net.minecraft.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class ExtraCodecs {
    private ExtraCodecs() {}

    public static final class LateBoundIdMapper<I, V> {
        private final Map<I, V> values = new LinkedHashMap<>();

        public LateBoundIdMapper<I, V> put(I id, V value) {
            if (values.putIfAbsent(id, value) != null) throw new IllegalArgumentException("Duplicate id " + id);
            return this;
        }

        @Nullable public V getValue(I id) { return values.get(id); }
    }
}
