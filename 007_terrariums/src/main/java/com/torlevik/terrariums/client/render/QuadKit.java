package com.torlevik.terrariums.client.render;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;

/** Small helpers for building baked quads. */
public final class QuadKit {
    private QuadKit() {
    }

    /** The material of a quad: its sprite, tint index, whether the game shades it, the light it gives off and its layer. */
    public static BakedQuad.MaterialInfo material(TextureAtlasSprite sprite, int tint, boolean shade, int lightEmission,
            ChunkSectionLayer layer) {
        return new BakedQuad.MaterialInfo(sprite, tint, shade, lightEmission, layer);
    }
}
