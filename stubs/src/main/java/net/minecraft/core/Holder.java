// Stand-in for Minecraft's Holder (not available here).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    default T m_203334_() { return value(); }

    /** The key of a registered holder; empty for a direct one. */
    default java.util.Optional<ResourceKey<T>> unwrapKey() { return java.util.Optional.empty(); }

    default java.util.Optional<ResourceKey<T>> m_203543_() { return unwrapKey(); }

    static <T> Holder<T> direct(T value) { return () -> value; }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }
        @Override public java.util.Optional<ResourceKey<T>> unwrapKey() { return java.util.Optional.of(key); }
        @Override public T value() { return value; }
        @Override public String toString() { return "Reference{" + key + "}"; }
    }
}
