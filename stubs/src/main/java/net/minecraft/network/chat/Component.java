// Stand-in for Minecraft's Component (not available here).
package net.minecraft.network.chat;

/**
 * A chat text. The stand-in has no language files, so a translatable text reads as its key, as
 * the game shows a key it has no translation for.
 */
public interface Component {
    String getString();

    ComponentContents getContents();

    /** The text laid out for drawing. */
    default net.minecraft.util.FormattedCharSequence getVisualOrderText() { return this::getString; }

    default net.minecraft.util.FormattedCharSequence m_7532_() { return getVisualOrderText(); }

    static MutableComponent literal(String text) { return new MutableComponent(new ComponentContents.Literal(text)); }
    static MutableComponent translatable(String key) { return new MutableComponent(new ComponentContents.Translatable(key, new Object[0])); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(new ComponentContents.Translatable(key, args)); }
    static MutableComponent empty() { return literal(""); }

    static MutableComponent m_237113_(String text) { return literal(text); }
    static MutableComponent m_237115_(String key) { return translatable(key); }
    static MutableComponent m_237110_(String key, Object... args) { return translatable(key, args); }
    static MutableComponent m_237119_() { return empty(); }
}
