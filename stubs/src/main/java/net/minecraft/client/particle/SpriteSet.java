// Stand-in for Minecraft's SpriteSet (not available here): the sprites a particle type animates through.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

public interface SpriteSet {
    /** One of the sprites, or none where no textures are loaded. */
    @Nullable TextureAtlasSprite get(RandomSource random);
}
