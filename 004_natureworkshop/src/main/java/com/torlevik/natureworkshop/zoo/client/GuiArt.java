/*
 * Draws sprite-based panels and buttons for custom screens. sprite() looks a sprite up by id in
 * the atlas keyed by InventoryMenu.f_39692_, and tile() repeats it across a rectangle in cells of
 * 16 times zoom pixels. part() maps each cell's sub-rectangle to atlas texel coordinates. board()
 * layers an outline, a tiled interior and bevel strips, and button() adds a dimming layer and a
 * shadowed, centred label on top of a board.
 */
package com.torlevik.natureworkshop.zoo.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Small UI drawing helpers for the custom screens.
 */
public final class GuiArt {
    private GuiArt() {
    }

    /**
     * An id that yields no key falls back to minecraft:missingno, so the atlas lookup is never
     * given a null key.
     */
    public static TextureAtlasSprite sprite(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        if (key == null) {
            key = ResourceLocation.m_135820_("minecraft:missingno");
        }

        return Minecraft.m_91087_().m_91304_()
                .m_119428_(InventoryMenu.f_39692_)
                .m_118316_(key);
    }

    /**
     * The last row and column are clipped to the rectangle's edge, and the source size is divided
     * by zoom so a clipped cell shows only the matching part of the sprite. Example: zoom 2, x0 0,
     * x1 40 gives cells at x 0 and 32; the second is 8 wide and samples 4 of the 16 sprite units.
     */
    public static void tile(GuiGraphics g, TextureAtlasSprite sprite, int x0, int y0, int x1, int y1, int zoom) {
        int step = 16 * zoom;
        for (int y = y0; y < y1; y += step) {
            for (int x = x0; x < x1; x += step) {
                int width = Math.min(step, x1 - x);
                int height = Math.min(step, y1 - y);
                part(g, sprite, x, y, width, height, 0.0F, 0.0F, width / (float) zoom, height / (float) zoom);
            }
        }
    }

    public static void tile(GuiGraphics g, TextureAtlasSprite sprite, int x0, int y0, int x1, int y1, int zoom, int tint) {
        // tint is ARGB with red in bits 16 to 23, green in 8 to 15 and blue in 0 to 7. Alpha uses
        // an unsigned shift so a top byte of 0xff gives 1.0 rather than a negative value.
        g.m_280246_(
                ((tint >> 16) & 255) / 255.0F,
                ((tint >> 8) & 255) / 255.0F,
                (tint & 255) / 255.0F,
                (tint >>> 24) / 255.0F);
        tile(g, sprite, x0, y0, x1, y1, zoom);
        // Resets the colour to opaque white so later draws are untinted.
        g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * u, v, uw and vh are in 16-unit sprite space whatever the sprite's real pixel size; factor
     * scales them to image pixels, so a 32-pixel sprite gives factor 2. texWidth and texHeight
     * recover the full atlas size by dividing the sprite's pixel size by its span in atlas
     * coordinates. The sampled region is rounded and kept at least one texel.
     */
    public static void part(GuiGraphics g, TextureAtlasSprite sprite, int x, int y, int width, int height, float u, float v, float uw, float vh) {
        int imageWidth = sprite.m_245424_().m_246492_();
        int imageHeight = sprite.m_245424_().m_245330_();
        int texWidth = Math.round(imageWidth / (sprite.m_118410_() - sprite.m_118409_()));
        int texHeight = Math.round(imageHeight / (sprite.m_118412_() - sprite.m_118411_()));
        float factor = imageWidth / 16.0F;
        float factorY = imageHeight / 16.0F;

        g.m_280411_(sprite.m_247685_(), x, y, width, height,
                sprite.m_118409_() * texWidth + u * factor,
                sprite.m_118411_() * texHeight + v * factorY,
                Math.max(1, Math.round(uw * factor)),
                Math.max(1, Math.round(vh * factorY)),
                texWidth, texHeight);
    }

    /**
     * The outline colour fills the whole rectangle first, and the interior tiled over it leaves a
     * one-pixel border. Translucent white strips on the top and left and a dark strip on the
     * bottom then give a bevel.
     */
    public static void board(GuiGraphics g, TextureAtlasSprite sprite, int x0, int y0, int x1, int y1, int outline) {
        g.m_280509_(x0, y0, x1, y1, outline);
        tile(g, sprite, x0 + 1, y0 + 1, x1 - 1, y1 - 1, 1);

        g.m_280509_(x0 + 1, y0 + 1, x1 - 1, y0 + 2, 0x30ffffff);
        g.m_280509_(x0 + 1, y0 + 1, x0 + 2, y1 - 1, 0x20ffffff);
        g.m_280509_(x0 + 1, y1 - 2, x1 - 1, y1 - 1, 0x40000000);
    }

    public static void button(GuiGraphics g, Font font, TextureAtlasSprite sprite, int x0, int y0, int x1, int y1, String label, boolean strong, int color) {
        board(g, sprite, x0, y0, x1, y1, 0xff1e140a);

        // Buttons that are not strong get a translucent black overlay so they look dimmed.
        if (!strong) {
            g.m_280509_(x0 + 1, y0 + 1, x1 - 1, y1 - 1, 0x30000000);
        }

        int width = font.m_92895_(label);
        // The label is centred by its measured width and drawn twice: first one pixel right and
        // down in translucent black as a drop shadow, then in color on top.
        g.m_280056_(font, label, (x0 + x1 - width) / 2 + 1, (y0 + y1) / 2 - 3, 0x80000000, false);
        g.m_280056_(font, label, (x0 + x1 - width) / 2, (y0 + y1) / 2 - 4, color, false);
    }
}
