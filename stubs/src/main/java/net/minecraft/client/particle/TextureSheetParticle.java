// Stand-in for Minecraft's TextureSheetParticle (not available here): a particle drawn as one sprite.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.jetbrains.annotations.Nullable;

public abstract class TextureSheetParticle extends Particle {
    protected float f_107663_ = 0.1F;
    @Nullable protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    public void pickSprite(SpriteSet sprites) { sprite = sprites.get(level.random); }

    public void m_108335_(SpriteSet sprites) { pickSprite(sprites); }
}
