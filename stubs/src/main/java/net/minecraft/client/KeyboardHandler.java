// Stand-in for Minecraft's KeyboardHandler (not available here): the clipboard is a string.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    public String getClipboard() { return clipboard; }

    public String m_90876_() { return getClipboard(); }
}
