// Stand-in for Minecraft's Identifier (not available here): the newest versions' name for a
// ResourceLocation. Every id is a ResourceLocation, so ids pass between mods of both versions.
package net.minecraft.resources;

import com.mojang.serialization.Codec;

import org.jetbrains.annotations.Nullable;

public abstract class Identifier {
    public static final Codec<Identifier> CODEC = json -> new ResourceLocation(json.getAsString());

    Identifier() {}

    public abstract String getNamespace();

    public abstract String getPath();

    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }

    @Nullable public static Identifier tryParse(String id) { return ResourceLocation.tryParse(id); }
}
