// Stand-in for Minecraft's Style (not available here): a text's colour, font and emphases; an
// unset emphasis (null) is taken from the text it sits in.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft's Style, this one has no click, hover or insertion parts and does not override
 * equals, so two styles with the same parts are not equal here.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null);
    public static final Style f_131099_ = EMPTY;

    @Nullable private final TextColor color;
    @Nullable private final Boolean bold, italic, underlined, strikethrough, obfuscated;
    @Nullable private final ResourceLocation font;

    private Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined,
                  @Nullable Boolean strikethrough, @Nullable Boolean obfuscated, @Nullable ResourceLocation font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.font = font;
    }

    public Style withColor(@Nullable TextColor c) { return new Style(c, bold, italic, underlined, strikethrough, obfuscated, font); }
    /**
     * The colour here is built from the formatting code's ordinal, not from the code's own colour
     * as Minecraft's TextColor.fromLegacyFormat gives it.
     */
    public Style withColor(@Nullable ChatFormatting f) { return withColor(f == null ? null : TextColor.fromRgb(f.ordinal())); }
    public Style withBold(@Nullable Boolean b) { return new Style(color, b, italic, underlined, strikethrough, obfuscated, font); }
    public Style withItalic(@Nullable Boolean b) { return new Style(color, bold, b, underlined, strikethrough, obfuscated, font); }
    public Style withUnderlined(@Nullable Boolean b) { return new Style(color, bold, italic, b, strikethrough, obfuscated, font); }
    public Style withStrikethrough(@Nullable Boolean b) { return new Style(color, bold, italic, underlined, b, obfuscated, font); }
    public Style withObfuscated(@Nullable Boolean b) { return new Style(color, bold, italic, underlined, strikethrough, b, font); }
    public Style withFont(@Nullable ResourceLocation f) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, f); }

    /** A formatting code on top of this style: a colour replaces the colour, any other code sets its emphasis. */
    public Style applyLegacyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case OBFUSCATED -> withObfuscated(true);
            case RESET -> EMPTY;
            default -> withColor(f);
        };
    }

    public Style m_131148_(@Nullable TextColor c) { return withColor(c); }
    public Style m_131140_(@Nullable ChatFormatting f) { return withColor(f); }
    public Style m_131136_(@Nullable Boolean b) { return withBold(b); }
    public Style m_131155_(@Nullable Boolean b) { return withItalic(b); }
    public Style m_131162_(@Nullable Boolean b) { return withUnderlined(b); }
    public Style m_178522_(@Nullable Boolean b) { return withStrikethrough(b); }
    public Style m_178524_(@Nullable Boolean b) { return withObfuscated(b); }
    public Style m_131150_(@Nullable ResourceLocation f) { return withFont(f); }
    public Style m_131157_(ChatFormatting f) { return applyLegacyFormat(f); }
}
