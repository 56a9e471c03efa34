// Stand-in for Minecraft's SimpleSoundInstance (not available here).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float volume;
    private final float pitch;

    public SimpleSoundInstance(ResourceLocation location, float volume, float pitch) {
        this.location = location;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** A sound of the interface, not placed in the world. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.getLocation(), volume, pitch);
    }

    @Override public ResourceLocation getLocation() { return location; }
    @Override public float getVolume() { return volume; }
    @Override public float getPitch() { return pitch; }

    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) { return forUI(sound, pitch, volume); }
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) { return forUI(sound, pitch, 0.25F); }
}
