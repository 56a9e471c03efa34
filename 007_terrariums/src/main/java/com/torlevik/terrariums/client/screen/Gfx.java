package com.torlevik.terrariums.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** The mod's drawing over the game's GUI graphics: fills, frames and text. */
public final class Gfx {
    private final GuiGraphicsExtractor graphics;

    public Gfx(GuiGraphicsExtractor graphics) {
        this.graphics = graphics;
    }

    public int width() {
        return graphics.guiWidth();
    }

    public int height() {
        return graphics.guiHeight();
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        graphics.fill(x0, y0, x1, y1, argb);
    }

    /** A frame one pixel wide round the rectangle. */
    public void frame(int x0, int y0, int x1, int y1, int argb) {
        fill(x0, y0, x1, y0 + 1, argb);
        fill(x0, y1 - 1, x1, y1, argb);
        fill(x0, y0 + 1, x0 + 1, y1 - 1, argb);
        fill(x1 - 1, y0 + 1, x1, y1 - 1, argb);
    }

    /** Text centred on {@code cx}, its top at {@code y}. */
    public void centered(String text, int cx, int y, int argb) {
        var font = Minecraft.getInstance().font;
        graphics.drawString(font, text, cx - font.width(text) / 2, y, argb, true);
    }
}
