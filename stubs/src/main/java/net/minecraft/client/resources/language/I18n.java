// Stand-in for Minecraft's I18n (not available here). The stand-in loads no language files.
package net.minecraft.client.resources.language;

public final class I18n {
    private I18n() {}

    /** Whether the language has a text for the key: none has, without language files. */
    public static boolean exists(String key) { return false; }

    public static boolean m_118936_(String key) { return exists(key); }
}
