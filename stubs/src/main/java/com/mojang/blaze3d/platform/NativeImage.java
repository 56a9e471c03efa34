// Stand-in for Mojang's NativeImage (not available here): pixels kept in an int array.
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** An image of packed ABGR pixels; reading or writing it after close() throws. */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        // Java arrays start zeroed, so pixels here always start as 0, even when useCalloc is
        // false; Mojang's image then leaves its native memory uninitialised.
        this.pixels = new int[width * height];
    }

    /** Decodes a PNG. */
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage read = ImageIO.read(in);
        if (read == null) throw new IOException("Not an image");
        NativeImage image = new NativeImage(read.getWidth(), read.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) image.setPixelRGBA(x, y, abgr(read.getRGB(x, y)));
        }
        return image;
    }

    /** ARGB to ABGR and back (the same swap of red and blue). */
    private static int abgr(int argb) { return argb & 0xFF00FF00 | (argb & 0xFF) << 16 | (argb >> 16) & 0xFF; }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public int getPixelRGBA(int x, int y) { return pixels()[index(x, y)]; }

    public void setPixelRGBA(int x, int y, int abgr) { pixels()[index(x, y)] = abgr; }

    /** Copies the bound texture's pixels (a frame buffer's, bottom row first) into this image. */
    public void downloadTexture(int level, boolean opaque) {
        // The level argument is ignored. Mojang's version reads that mipmap level of the bound GL
        // texture, while this stub copies from the registered frame buffer.
        RenderTarget source = RenderSystem.boundTexture();
        if (source == null) return;
        for (int y = 0; y < Math.min(height, source.height); y++) {
            for (int x = 0; x < Math.min(width, source.width); x++) {
                int pixel = source.getPixel(x, y);
                setPixelRGBA(x, y, opaque ? pixel | 0xFF000000 : pixel);
            }
        }
    }

    /** Turns the image upside down. */
    public void flipY() {
        int[] p = pixels();
        for (int y = 0; y < height / 2; y++) {
            for (int x = 0; x < width; x++) {
                int top = y * width + x, bottom = (height - 1 - y) * width + x;
                int keep = p[top];
                p[top] = p[bottom];
                p[bottom] = keep;
            }
        }
    }

    /** Scales a rectangle of this image to fill the other one (nearest pixel). */
    public void m_85034_(int x, int y, int w, int h, NativeImage into) {
        for (int ty = 0; ty < into.height; ty++) {
            for (int tx = 0; tx < into.width; tx++) {
                // Samples the nearest pixel, where Mojang's version resizes through STB's
                // filtering resizer, so scaled images come out differently.
                into.setPixelRGBA(tx, ty, getPixelRGBA(x + tx * w / into.width, y + ty * h / into.height));
            }
        }
    }

    /** Encodes the image as a PNG. */
    public byte[] m_85121_() throws IOException {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) out.setRGB(x, y, abgr(getPixelRGBA(x, y)));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "png", bytes);
        return bytes.toByteArray();
    }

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

    public static NativeImage m_85058_(InputStream in) throws IOException { return read(in); }
    public int m_84982_() { return getWidth(); }
    public int m_85084_() { return getHeight(); }
    public int m_84985_(int x, int y) { return getPixelRGBA(x, y); }
    public void m_84988_(int x, int y, int abgr) { setPixelRGBA(x, y, abgr); }
    public void m_85045_(int level, boolean opaque) { downloadTexture(level, opaque); }
    public void m_85122_() { flipY(); }
}
