// Stand-in for the newest Minecraft's GuiGraphicsExtractor (not available here), the older line's
// GuiGraphics under its newest name (GuiGraphics extends it). Nothing is drawn; the texts drawn
// are kept, so a test can read what a screen or the HUD shows.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

public class GuiGraphicsExtractor {
    @Nullable private Runnable deferredTooltip;
    private final List<String> texts = new ArrayList<>();

    public int guiWidth() { return Minecraft.WIDTH; }
    public int guiHeight() { return Minecraft.HEIGHT; }

    public void fill(int x0, int y0, int x1, int y1, int argb) {}

    /** Returns the x just after the text, as the game does. */
    public int drawString(Font font, String text, int x, int y, int argb, boolean shadow) {
        texts.add(text);
        return x + font.width(text);
    }

    /** The texts drawn so far. */
    public List<String> texts() { return texts; }
}
