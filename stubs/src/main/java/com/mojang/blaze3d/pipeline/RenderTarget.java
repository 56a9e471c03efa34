// Stand-in for Mojang's RenderTarget (not available here): a frame buffer of ABGR pixels, kept
// as the GPU keeps it (the bottom row first), which the stand-in's buffers draw into.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.systems.RenderSystem;

public abstract class RenderTarget {
    public final int width;
    public final int height;
    final int[] pixels;
    private final int textureId;
    private int clearColour;

    protected RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
        this.textureId = RenderSystem.registerTarget(this);
    }

    /** The colour cleared to, as red, green, blue and alpha from 0 to 1. */
    public void setClearColor(float r, float g, float b, float a) {
        clearColour = (int) (a * 255) << 24 | (int) (b * 255) << 16 | (int) (g * 255) << 8 | (int) (r * 255);
    }

    public void clear(boolean onOsx) { java.util.Arrays.fill(pixels, clearColour); }

    /** Makes this the target that drawing goes to. */
    public void bindWrite(boolean setViewport) { RenderSystem.bindWrite(this); }

    public int getColorTextureId() { return textureId; }

    /** The pixel at column x of row y, counted from the bottom. */
    public int getPixel(int x, int y) { return pixels[y * width + x]; }

    public void setPixel(int x, int y, int abgr) { pixels[y * width + x] = abgr; }

    public void m_83931_(float r, float g, float b, float a) { setClearColor(r, g, b, a); }
    public void m_83954_(boolean onOsx) { clear(onOsx); }
    public void m_83947_(boolean setViewport) { bindWrite(setViewport); }
    public int m_83975_() { return getColorTextureId(); }
}
