// Stand-in for Minecraft's ChatFormatting (not available here).
package net.minecraft;

public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE,
    OBFUSCATED, BOLD, STRIKETHROUGH, UNDERLINE, ITALIC, RESET;

    /** Each code's character, in the order of the constants. */
    private static final String CODES = "0123456789abcdefklmnor";

    public boolean isColor() { return ordinal() < 16; }

    public static ChatFormatting getByCode(char code) {
        int at = CODES.indexOf(Character.toLowerCase(code));
        return at < 0 ? null : values()[at];
    }

    public boolean m_126664_() { return isColor(); }
    public static ChatFormatting m_126645_(char code) { return getByCode(code); }
}
