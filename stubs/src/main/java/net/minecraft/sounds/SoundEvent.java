// Stand-in for Minecraft's SoundEvent (not available here).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Keeps only the id, with none of the hearing range the game's sound event carries.
 */
public class SoundEvent {
    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location); }

    public ResourceLocation getLocation() { return location; }

    public ResourceLocation m_11660_() { return getLocation(); }
    public static SoundEvent m_262824_(ResourceLocation location) { return createVariableRangeEvent(location); }
}
