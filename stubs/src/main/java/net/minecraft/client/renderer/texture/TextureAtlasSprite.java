// Stand-in for Minecraft's TextureAtlasSprite (not available here): a sprite's place in an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final SpriteContents contents;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    public TextureAtlasSprite(ResourceLocation atlasLocation, SpriteContents contents, int atlasWidth, int atlasHeight, int x, int y) {
        this.atlasLocation = atlasLocation;
        this.contents = contents;
        this.u0 = (float) x / atlasWidth;
        this.u1 = (float) (x + contents.width()) / atlasWidth;
        this.v0 = (float) y / atlasHeight;
        this.v1 = (float) (y + contents.height()) / atlasHeight;
    }

    public ResourceLocation atlasLocation() { return atlasLocation; }
    public SpriteContents contents() { return contents; }
    public float getU0() { return u0; }
    public float getU1() { return u1; }
    public float getV0() { return v0; }
    public float getV1() { return v1; }

    @Override public String toString() { return "TextureAtlasSprite{" + contents.name() + "}"; }

    public ResourceLocation m_247685_() { return atlasLocation(); }
    public SpriteContents m_245424_() { return contents(); }
    public float m_118409_() { return getU0(); }
    public float m_118410_() { return getU1(); }
    public float m_118411_() { return getV0(); }
    public float m_118412_() { return getV1(); }

    /** The u at a pixel of the sprite (0..16). */
    public float getU(double pixel) { return u0 + (u1 - u0) * (float) pixel / 16F; }
    public float getV(double pixel) { return v0 + (v1 - v0) * (float) pixel / 16F; }

    public float m_118367_(double pixel) { return getU(pixel); }
    public float m_118393_(double pixel) { return getV(pixel); }
}
