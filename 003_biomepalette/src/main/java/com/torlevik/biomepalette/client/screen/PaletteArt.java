package com.torlevik.biomepalette.client.screen;

import com.mojang.blaze3d.platform.NativeImage;
import com.torlevik.biomepalette.BiomePalette;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Procedurally painted art for the biome brush screen: a light wooden painter's palette as the
 * board, and a sheet of paint dabs, one 24x24 cell per biome, sixteen to a row.
 *
 * <p>Also holds the colour helpers the screens share.
 */
final class PaletteArt {

    /** The three colours of one biome. */
    record Paint(int grass, int foliage, int water) {}

    static final int DAB = 24;
    static final int DABS_PER_ROW = 16;

    private static final int WOOD = 0xE6C696;
    private static final int WOOD_DARK = 0x6B4A2A;

    private static int made;

    final ResourceLocation board;
    final ResourceLocation dabs;
    final int dabsW;
    final int dabsH;

    PaletteArt(int w, int h, List<Paint> paints) {
        int n = made++;
        this.board = BiomePalette.id("paint_screen/board_" + n);
        this.dabs = BiomePalette.id("paint_screen/dabs_" + n);
        this.dabsW = DABS_PER_ROW * DAB;
        this.dabsH = Math.max(1, (paints.size() + DABS_PER_ROW - 1) / DABS_PER_ROW) * DAB;
        Minecraft.m_91087_().m_91097_().m_118495_(board, new DynamicTexture(image(paintBoard(w, h), w, h)));
        Minecraft.m_91087_().m_91097_().m_118495_(dabs, new DynamicTexture(image(paintDabs(paints), dabsW, dabsH)));
    }

    void close() {
        Minecraft.m_91087_().m_91097_().m_118513_(board);
        Minecraft.m_91087_().m_91097_().m_118513_(dabs);
    }

    /** Each channel of an RGB colour times {@code factor}, clamped; the result has no alpha. */
    static int scale(int rgb, double factor) {
        int r = clamp((int) Math.round((rgb >> 16 & 0xFF) * factor));
        int g = clamp((int) Math.round((rgb >> 8 & 0xFF) * factor));
        int b = clamp((int) Math.round((rgb & 0xFF) * factor));
        return r << 16 | g << 8 | b;
    }

    /** The RGB colour {@code t} of the way from {@code a} to {@code b}; the result has no alpha. */
    static int mix(int a, int b, double t) {
        int r = clamp((int) Math.round((a >> 16 & 0xFF) + ((b >> 16 & 0xFF) - (a >> 16 & 0xFF)) * t));
        int g = clamp((int) Math.round((a >> 8 & 0xFF) + ((b >> 8 & 0xFF) - (a >> 8 & 0xFF)) * t));
        int bl = clamp((int) Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t));
        return r << 16 | g << 8 | bl;
    }

    private static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }

    /**
     * The board: a rounded wooden palette with a grained face, a dark rim, a thumb hole in the
     * lower left and a faint groove between the dabs and the preview side. ARGB, transparent
     * outside the palette.
     */
    private static int[] paintBoard(int w, int h) {
        int[] px = new int[w * h];
        int radius = 18;
        int holeX = 36, holeY = h - 36, hole = 11;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double edge = roundedDistance(x + 0.5, y + 0.5, w, h, radius);
                double dh = Math.hypot(x + 0.5 - holeX, y + 0.5 - holeY);
                if (edge < 0 || dh < hole) {
                    continue;
                }
                int c;
                if (edge < 1.5 || dh < hole + 1.5) {
                    c = WOOD_DARK;
                } else if (edge < 3.5 || dh < hole + 3) {
                    c = scale(WOOD, 0.82);
                } else {
                    double grain = y + 2.2 * Math.sin(x * 0.017 + y * 0.004) + 2.5 * BenchArt.noise(x * 0.03, y * 0.11);
                    double light = 1.0 + 0.035 * Math.sin(grain * 0.7) + (BenchArt.noise(x * 0.2, y * 0.9) - 0.5) * 0.05;
                    if (BenchArt.frac(grain * 0.13) < 0.08) {
                        light -= 0.05;
                    }
                    // A soft highlight towards the upper left.
                    light += 0.05 * (1.0 - (x + y) / (double) (w + h));
                    c = scale(WOOD, light);
                }
                px[y * w + x] = 0xFF000000 | c;
            }
        }
        // Groove between the dab field and the preview side.
        for (int y = 40; y < h - 16; y++) {
            px[y * w + 211] = 0xFF000000 | scale(WOOD, 0.78);
            px[y * w + 212] = 0xFF000000 | scale(WOOD, 1.08);
        }
        return px;
    }

    /** Distance of a point inside a rounded rectangle from its edge; negative outside. */
    private static double roundedDistance(double x, double y, int w, int h, int r) {
        double dx = Math.max(r - x, x - (w - r));
        double dy = Math.max(r - y, y - (h - r));
        if (dx > 0 && dy > 0) {
            return r - Math.hypot(dx, dy);
        }
        return Math.min(Math.min(x, w - x), Math.min(y, h - y));
    }

    /**
     * The dabs: per paint a wobbly blob of the grass colour with a darker rim and a light
     * sheen, a smear of the foliage colour in its lower left and a bead of water at its upper
     * right. ARGB, transparent around the dabs.
     */
    private int[] paintDabs(List<Paint> paints) {
        int[] px = new int[dabsW * dabsH];
        for (int i = 0; i < paints.size(); i++) {
            Paint p = paints.get(i);
            int ox = i % DABS_PER_ROW * DAB;
            int oy = i / DABS_PER_ROW * DAB;
            double phase = (BenchArt.hash(i, 17) & 1023) / 1023.0 * Math.PI * 2;
            for (int y = 0; y < DAB; y++) {
                for (int x = 0; x < DAB; x++) {
                    double dx = x + 0.5 - 12, dy = y + 0.5 - 12;
                    double d = Math.hypot(dx, dy);
                    double reach = 9.5 + 0.9 * Math.sin(Math.atan2(dy, dx) * 3 + phase)
                            + 0.4 * Math.sin(Math.atan2(dy, dx) * 7 - phase);
                    int c = -1;
                    if (d <= reach) {
                        c = d > reach - 1.2 ? scale(p.grass(), 0.78) : p.grass();
                        if (Math.hypot(x + 0.5 - 8.5, y + 0.5 - 15) < 4.2) {
                            c = p.foliage();
                        }
                        if (Math.hypot(dx + 3.5, dy + 3.5) < 2.2) {
                            c = scale(c, 1.18);
                        }
                    }
                    double bead = Math.hypot(x + 0.5 - 17, y + 0.5 - 7);
                    if (bead < 3.2) {
                        c = bead > 2.4 ? scale(p.water(), 0.8) : p.water();
                        if (x == 16 && y == 6) {
                            c = mix(p.water(), 0xFFFFFF, 0.7);
                        }
                    }
                    if (c != -1) {
                        px[(oy + y) * dabsW + ox + x] = 0xFF000000 | c;
                    }
                }
            }
        }
        return px;
    }

    private static NativeImage image(int[] argb, int w, int h) {
        NativeImage img = new NativeImage(w, h, true);
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            // NativeImage stores ABGR, so swap red and blue.
            img.m_84988_(i % w, i / w, c & 0xFF00FF00 | (c & 0xFF) << 16 | (c >> 16 & 0xFF));
        }
        return img;
    }
}
