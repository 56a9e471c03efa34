/*
 * Paints the tinting table screen background once into a 212 by 222 array of RGB pixels, turns it
 * into a NativeImage and hands it to the Minecraft client as a DynamicTexture under a fixed mod
 * id. The id is cached in a static field, so later texture() calls reuse it without repainting.
 * paint() draws its layers in order: wood grain, seams, bevel, frame, wells, groove, brackets and
 * brass bar. Each later layer overwrites the pixels beneath it. noise() and hash() are
 * deterministic, so every run paints the same image.
 */
package com.torlevik.biomepalette.client.screen;

import com.mojang.blaze3d.platform.NativeImage;
import com.torlevik.biomepalette.BiomePalette;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Procedurally painted background for the tinting table screen: a wood-grained panel with a drawer
 * section, a framed border, recessed slots and panels, and brass corner brackets.
 */
final class BenchArt {

    /**
     * Every pixel index is y * W + x, so all drawing must keep x in 0..W-1 and y in 0..H-1, or it
     * spills into the neighbouring row or runs past the array.
     */
    static final int W = 212;
    static final int H = 222;
    static final int DRAWER_Y = 128;
    static final int MATERIAL_Y = 104;

    static final int BRASS = 0xC9A04A;
    static final int BRASS_LIGHT = 0xF0D27A;
    static final int BRASS_DARK = 0x7A5A22;

    /**
     * Stays null until the first texture() call and is never reset afterwards.
     */
    private static ResourceLocation made;

    private BenchArt() {}

    static ResourceLocation texture() {
        // Only the first call paints and hands over the texture; every later call returns the
        // cached id.
        if (made == null) {
            made = BiomePalette.id("tinting_table/bench");
            Minecraft.m_91087_().m_91097_()
                    .m_118495_(made, new DynamicTexture(paint()));
        }
        return made;
    }

    private static NativeImage paint() {
        final int[] px = new int[W * H];

        // Wood field: wavy grain lines with darker rings, the drawer section in a different base tone.
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean drawer = y >= DRAWER_Y;
                // Shifting y by a slow sine and by noise bends the otherwise horizontal grain
                // lines; the drawer gets a different sine phase so its grain does not line up with
                // the table's.
                double grain = y + 1.6 * Math.sin(x * 0.011 + (drawer ? 2.0 : 0.4))
                        + 3.4 * noise(x * 0.025, y * 0.09);
                // frac(grain * 0.19) repeats every 1 / 0.19 ≈ 5.3 units of grain, giving a ring
                // roughly every five rows.
                double fibres = frac(grain * 0.19 + 0.5 * noise(x * 0.013, y * 0.06));
                double light = 0.97 + 0.03 * Math.sin(grain * 0.5);
                // Darkens linearly within the ring band: fibres 0 loses 0.12 of light, fibres 0.06
                // loses 0.06, and 0.12 or more loses nothing.
                if (fibres < 0.12) light -= 0.12 * (1.0 - fibres / 0.12);
                light += (noise(x * 0.14, y * 1.2) - 0.5) * 0.08
                        + ((hash(x, y) & 7) - 3.5) * 0.005;
                int base = drawer ? 0x7A5634 : 0x6B4A2E;
                px[y * W + x] = PaletteArt.scale(base, light);
            }
        }

        // Dark seam lines, including the double line dividing the table from its drawer.
        for (int x = 0; x < W; x++) {
            px[62 * W + x] = 0x3A2616;
        }
        for (int x = 0; x < W; x++) {
            // Row 128 is DRAWER_Y, so this double seam straddles the row where the drawer's base
            // tone begins.
            px[127 * W + x] = 0x24160C;
            px[128 * W + x] = 0x24160C;
        }
        // Outlines the drawer face from x 8 to 203 and y 130 to 214: dark on the top and left,
        // light on the bottom and right.
        bevel(px, 8, 130, W - 8, H - 7, 0x4A3020, 0x9A7550);

        // Five-pixel frame: darkest outer edge, midtone, then a uniform inner step.
        for (int i = 0; i < 5; i++) {
            // Rings 0 and 1 use different colours for the top and left edges than for the bottom
            // and right; rings 2 to 4 share one colour, forming the uniform step.
            int c = i == 0 ? 0x1E120A : i == 1 ? 0x6A4428 : 0x4A2E1A;
            int shade = i == 0 ? 0x1E120A : i == 1 ? 0x2E1C10 : 0x4A2E1A;
            for (int x = i; x < W - i; x++) {
                px[i * W + x] = PaletteArt.scale(c, 0.96 + 0.08 * noise(x * 0.2, i));
                px[(H - 1 - i) * W + x] = shade;
            }
            for (int y = i; y < H - i; y++) {
                px[y * W + i] = c;
                px[y * W + W - 1 - i] = shade;
            }
        }

        // Recessed slots and panels; the two left slots get a brass rim.
        well(px, 11, 29, 18, 18, true);
        well(px, 11, 75, 18, 18, true);
        well(px, 36, 32, 148, 58, false);
        well(px, 186, 34, 12, 54, false);
        well(px, 36, 16, 162, 15, false);
        well(px, 23, 102, 166, 22, false);
        // These nine 18-pixel wells sit at row 104, the value of MATERIAL_Y, and span x 25 to 186,
        // inside the 23 to 188 panel just drawn.
        for (int i = 0; i < 9; i++) well(px, 25 + i * 18, 104, 18, 18, false);
        // Vertical groove joining the two brass-rimmed slots.
        for (int y = 47; y < 75; y++) {
            int x = 19;
            px[y * W + x - 1] = 0x1E120A;
            px[y * W + x] = 0x2E1C10;
            px[y * W + x + 1] = 0x2E1C10;
            px[y * W + x + 2] = 0x9A7550;
        }
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) well(px, 24 + col * 18, 139 + row * 18, 18, 18, false);
        // This row starts at y 197, leaving a 4-pixel gap below the grid's last row, which ends at
        // 175 + 18 = 193.
        for (int col = 0; col < 9; col++) well(px, 24 + col * 18, 197, 18, 18, false);

        // Brass corner brackets and a short brass bar near the bottom centre.
        bracket(px, 1, 1, 1, 1);
        bracket(px, W - 2, 1, -1, 1);
        bracket(px, 1, H - 2, 1, -1);
        bracket(px, W - 2, H - 2, -1, -1);
        for (int x = 96; x < 116; x++) {
            px[216 * W + x] = BRASS_DARK;
            px[217 * W + x] = BRASS;
        }

        NativeImage img = new NativeImage(W, H, true);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int c = px[y * W + x];
                // NativeImage stores ABGR, so swap red and blue.
                img.m_84988_(x, y,
                        0xFF000000 | ((c & 0xFF) << 16) | (c & 0x00FF00) | (c >> 16 & 0xFF));
            }
        }
        return img;
    }

    /**
     * Top and left edges are dark, bottom and right are light, and the inside is noise-scaled.
     * Because the top test wins, the top-right and bottom-left corners come out dark.
     */
    private static void well(int[] px, int x0, int y0, int w, int h, boolean brass) {
        for (int y = y0; y < y0 + h; y++)
            for (int x = x0; x < x0 + w; x++) {
                boolean top = y == y0 || x == x0, bottom = y == y0 + h - 1 || x == x0 + w - 1;
                int c = top ? 0x1E120A :
                        bottom ? 0x9A7550 : PaletteArt.scale(0x3A2616, 0.95 + 0.10 * noise(x * 0.3, y * 0.3));
                px[y * W + x] = c;
            }
        if (!brass) return;
        // The brass rim sits one pixel outside the well, so brass wells need x0 >= 1, y0 >= 1, x0
        // + w < W and y0 + h < H.
        for (int x = x0 - 1; x <= x0 + w; x++) {
            px[(y0 - 1) * W + x] = BRASS_LIGHT;
            px[(y0 + h) * W + x] = BRASS_DARK;
        }
        for (int y = y0 - 1; y <= y0 + h; y++) {
            px[y * W + x0 - 1] = BRASS;
            px[y * W + x0 + w] = BRASS_DARK;
        }
    }

    private static void bevel(int[] px, int x0, int y0, int x1, int y1, int dark, int light) {
        for (int x = x0; x < x1; x++) { px[y0 * W + x] = dark; px[(y1 - 1) * W + x] = light; }
        for (int y = y0; y < y1; y++) { px[y * W + x0] = dark; px[y * W + x1 - 1] = light; }
    }

    /**
     * Draws two 13 by 4 arms along x and y from the corner, each ending in a dark tip pixel, plus
     * two dark-over-light marks at offsets (9, 1) and (1, 9).
     */
    private static void bracket(int[] px, int cx, int cy, int dx, int dy) {
        int arm = 13, thick = 4;
        for (int i = 0; i < arm; i++)
            for (int j = 0; j < thick; j++) {
                int edge = j == 0 ? BRASS_LIGHT : j == thick - 1 ? BRASS_DARK : BRASS;
                px[(cy + j * dy) * W + cx + i * dx] = i == arm - 1 ? BRASS_DARK : edge;
                px[(cy + i * dy) * W + cx + j * dx] = i == arm - 1 ? BRASS_DARK : edge;
            }
        for (int[] r : new int[][]{{arm - 4, 1}, {1, arm - 4}}) {
            px[(cy + r[1] * dy) * W + cx + r[0] * dx] = BRASS_DARK;
            px[(cy + (r[1] + 1) * dy) * W + cx + r[0] * dx] = BRASS_LIGHT;
        }
    }

    /**
     * Value noise: each of the four surrounding integer corners gets a hash masked to 10 bits and
     * scaled to 0..1, then blended with the smoothstep weight f²(3 - 2f), so the result stays in
     * 0..1. For f = 0.25 the weight is 0.15625.
     */
    static double noise(double x, double y) {
        int xi = (int) Math.floor(x), yi = (int) Math.floor(y);
        double fx = x - xi, fy = y - yi;
        fx = fx * fx * (3 - 2 * fx);
        fy = fy * fy * (3 - 2 * fy);
        double c00 = (hash(xi, yi) & 1023) / 1023.0, c10 = (hash(xi + 1, yi) & 1023) / 1023.0;
        double c01 = (hash(xi, yi + 1) & 1023) / 1023.0, c11 = (hash(xi + 1, yi + 1) & 1023) / 1023.0;
        return (c00 * (1 - fx) + c10 * fx) * (1 - fy) + (c01 * (1 - fx) + c11 * fx) * fy;
    }

    /**
     * Multiplications wrap on int overflow by Java rules; the result depends only on x and y.
     */
    static int hash(int x, int y) {
        int h = x * 374761393 + y * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        return h ^ (h >>> 16);
    }

    /**
     * Always in [0, 1), even for negatives: frac(-0.25) = 0.75.
     */
    static double frac(double v) { return v - Math.floor(v); }
}
