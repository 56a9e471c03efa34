// Stand-in for Forge's IForgeRegistry (not available here).
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface IForgeRegistry<T> {
    ResourceKey<Registry<T>> getRegistryKey();

    @Nullable T getValue(ResourceLocation id);

    @Nullable ResourceLocation getKey(T value);
}
