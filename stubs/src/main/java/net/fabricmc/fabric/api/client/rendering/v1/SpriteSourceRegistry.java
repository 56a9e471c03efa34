// Stand-in for Fabric API's SpriteSourceRegistry (not available here): sprite source types by id.
package net.fabricmc.fabric.api.client.rendering.v1;

import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.resources.Identifier;

public final class SpriteSourceRegistry {
    private static final Map<Identifier, MapCodec<? extends SpriteSource>> TYPES = new LinkedHashMap<>();

    private SpriteSourceRegistry() {}

    public static void register(Identifier id, MapCodec<? extends SpriteSource> codec) { TYPES.put(id, codec); }

    public static Map<Identifier, MapCodec<? extends SpriteSource>> types() { return TYPES; }
}
