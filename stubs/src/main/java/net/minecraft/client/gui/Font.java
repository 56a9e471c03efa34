// Stand-in for Minecraft's Font (not available here): every character is 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) { return text == null ? 0 : text.length() * CHAR_WIDTH; }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH));
        return text.substring(0, chars);
    }

    public int m_92895_(String text) { return width(text); }
    public String m_92834_(String text, int maxWidth) { return plainSubstrByWidth(text, maxWidth); }
}
