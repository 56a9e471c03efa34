// Stand-in for Minecraft's DynamicTexture (not available here): a texture made from an image
// in memory; closing it frees the image.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import org.jetbrains.annotations.Nullable;

public class DynamicTexture extends AbstractTexture {
    @Nullable private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }

    @Nullable public NativeImage getPixels() { return pixels; }

    /** Sends the pixels to the graphics card (there is none here). */
    public void upload() {}

    @Nullable public NativeImage m_117991_() { return getPixels(); }
    public void m_117985_() { upload(); }

    @Override
    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
        super.close();
    }
}
