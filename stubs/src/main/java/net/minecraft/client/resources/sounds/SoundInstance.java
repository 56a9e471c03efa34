// Stand-in for Minecraft's SoundInstance (not available here).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation getLocation();

    float getPitch();

    SoundSource getSource();

    double getX();

    double getY();

    double getZ();

    /** Whether it plays at the listener rather than at a place. */
    boolean isRelative();

    default SoundSource m_8070_() { return getSource(); }
    default double m_7772_() { return getX(); }
    default double m_7780_() { return getY(); }
    default double m_7778_() { return getZ(); }
    default boolean m_7796_() { return isRelative(); }
}
