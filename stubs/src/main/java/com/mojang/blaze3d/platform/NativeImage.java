// Stand-in for Mojang's NativeImage (not available here): pixels kept in an int array.
package com.mojang.blaze3d.platform;

/** An image of packed ABGR pixels; reading or writing it after close() throws. */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getHeight() { return height; }

    public void setPixelRGBA(int x, int y, int abgr) { pixels()[index(x, y)] = abgr; }

    @Override
    public void close() { pixels = null; }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return y * width + x;
    }

    public void m_84988_(int x, int y, int abgr) { setPixelRGBA(x, y, abgr); }
}
