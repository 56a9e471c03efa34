// Stand-in for Forge's RegistryObject (not available here).
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    @Nullable private T value;

    @Nullable private final ResourceKey<T> key;

    RegistryObject(ResourceLocation id, @Nullable ResourceKey<T> key) {
        this.id = id;
        this.key = key;
    }

    void set(T value) { this.value = value; }

    public ResourceLocation getId() { return id; }

    /** The entry's key in its registry, once its register knows the registry. */
    @Nullable public ResourceKey<T> getKey() { return key; }

    @Override
    public T get() { return Objects.requireNonNull(value, () -> "Registry Object not present: " + id); }
}
