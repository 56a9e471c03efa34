// Stand-in for Minecraft's TextColor (not available here).
package net.minecraft.network.chat;

/**
 * There is no toString here, so a color prints as Object's default text rather than the game's
 * #RRGGBB or color name.
 */
public final class TextColor {
    private final int value;

    private TextColor(int value) { this.value = value; }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb & 0xFFFFFF); }

    @Override public boolean equals(Object o) { return o instanceof TextColor c && c.value == value; }
    @Override public int hashCode() { return value; }
}
