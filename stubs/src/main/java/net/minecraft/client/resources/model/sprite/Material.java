// Stand-in for the newest Minecraft's Material (not available here): a baked material is a sprite.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public final class Material {
    private Material() {}

    public record Baked(TextureAtlasSprite sprite) {
    }
}
