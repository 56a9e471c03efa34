// Stand-in for Minecraft's TextureAtlas (not available here): the sprites stitched into one texture.
package net.minecraft.client.renderer.texture;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    private final Function<ResourceLocation, TextureAtlasSprite> sprites;

    public TextureAtlas(ResourceLocation location, Function<ResourceLocation, TextureAtlasSprite> sprites) {
        this.sprites = sprites;
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) { return sprites.apply(name); }

    public TextureAtlasSprite m_118316_(ResourceLocation name) { return getSprite(name); }
}
