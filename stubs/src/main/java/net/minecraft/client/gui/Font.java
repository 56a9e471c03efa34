// Stand-in for Minecraft's Font (not available here): every character is 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    /**
     * Every character counts as six pixels in this stub, whereas the game's font adds up each
     * glyph's own width.
     */
    public int width(String text) { return text == null ? 0 : text.length() * CHAR_WIDTH; }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH));
        return text.substring(0, chars);
    }

    public int width(net.minecraft.network.chat.Component text) { return width(text.getString()); }

    public int width(net.minecraft.util.FormattedCharSequence text) { return width(text.text()); }

    /** The text broken at spaces into lines no wider than the width. */
    public java.util.List<net.minecraft.util.FormattedCharSequence> split(net.minecraft.network.chat.Component text, int maxWidth) {
        java.util.List<net.minecraft.util.FormattedCharSequence> lines = new java.util.ArrayList<>();
        String line = "";
        // Each line keeps only plain text and none of the component's style, unlike the game's
        // split.
        for (String word : text.getString().split(" ")) {
            String longer = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && width(longer) > maxWidth) {
                String done = line;
                lines.add(() -> done);
                line = word;
            } else {
                line = longer;
            }
        }
        String last = line;
        lines.add(() -> last);
        return lines;
    }

    /** Draws the text into the buffers (nothing is drawn here); the x after it. */
    public int drawInBatch(net.minecraft.util.FormattedCharSequence text, float x, float y, int colour, boolean shadow, org.joml.Matrix4f pose,
                           net.minecraft.client.renderer.MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return (int) x + width(text);
    }

    public int m_92895_(String text) { return width(text); }
    public int m_92852_(net.minecraft.network.chat.Component text) { return width(text); }
    public int m_92724_(net.minecraft.util.FormattedCharSequence text) { return width(text); }
    public java.util.List<net.minecraft.util.FormattedCharSequence> m_92923_(net.minecraft.network.chat.Component text, int maxWidth) { return split(text, maxWidth); }
    public int m_272191_(net.minecraft.util.FormattedCharSequence text, float x, float y, int colour, boolean shadow, org.joml.Matrix4f pose,
                         net.minecraft.client.renderer.MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return drawInBatch(text, x, y, colour, shadow, pose, buffers, mode, background, light);
    }
    public String m_92834_(String text, int maxWidth) { return plainSubstrByWidth(text, maxWidth); }
}
