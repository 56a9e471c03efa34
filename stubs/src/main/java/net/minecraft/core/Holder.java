// Stand-in for Minecraft's Holder (not available here).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    default T m_203334_() { return value(); }

    /** The key of a registered holder; empty for a direct one. */
    default java.util.Optional<ResourceKey<T>> unwrapKey() { return java.util.Optional.empty(); }

    default java.util.Optional<ResourceKey<T>> m_203543_() { return unwrapKey(); }

    /**
     * Every holder counts as bound in this stub, even a Reference whose value is null; Minecraft's
     * Reference is bound only once both its key and its value are set.
     */
    default boolean isBound() { return true; }
    default boolean is(net.minecraft.resources.ResourceLocation id) { return unwrapKey().map(k -> k.location().equals(id)).orElse(false); }

    /** Whether the entry is in the tag (of the registry it belongs to; a direct holder is in none). */
    default boolean is(net.minecraft.tags.TagKey<T> tag) { return false; }

    default boolean m_203633_() { return isBound(); }
    default boolean m_203373_(net.minecraft.resources.ResourceLocation id) { return is(id); }
    default boolean m_203656_(net.minecraft.tags.TagKey<T> tag) { return is(tag); }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        @org.jetbrains.annotations.Nullable private final Registry<T> owner;

        public Reference(ResourceKey<T> key, T value) { this(key, value, null); }

        public Reference(ResourceKey<T> key, T value, @org.jetbrains.annotations.Nullable Registry<T> owner) {
            this.key = key;
            this.value = value;
            this.owner = owner;
        }

        @Override public boolean is(net.minecraft.tags.TagKey<T> tag) { return owner != null && owner.isIn(tag, value); }

        public ResourceKey<T> key() { return key; }
        public ResourceKey<T> m_205785_() { return key(); }
        @Override public java.util.Optional<ResourceKey<T>> unwrapKey() { return java.util.Optional.of(key); }
        @Override public T value() { return value; }
        @Override public String toString() { return "Reference{" + key + "}"; }
    }
}
