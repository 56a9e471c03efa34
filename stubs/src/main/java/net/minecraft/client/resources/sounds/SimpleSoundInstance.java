// Stand-in for Minecraft's SimpleSoundInstance (not available here).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float pitch;
    private final net.minecraft.sounds.SoundSource source;
    private final double x;
    private final double y;
    private final double z;
    private final boolean relative;

    public SimpleSoundInstance(ResourceLocation location, float volume, float pitch) {
        this(location, net.minecraft.sounds.SoundSource.MASTER, volume, pitch, 0, 0, 0, true);
    }

    /**
     * The volume is taken but never stored, so no getter returns it in this stub; Minecraft's
     * SimpleSoundInstance keeps the volume it is given.
     */
    public SimpleSoundInstance(ResourceLocation location, net.minecraft.sounds.SoundSource source, float volume, float pitch, double x, double y, double z, boolean relative) {
        this.location = location;
        this.source = source;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    /** A sound of the interface, not placed in the world. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.getLocation(), volume, pitch);
    }

    @Override public ResourceLocation getLocation() { return location; }
    @Override public float getPitch() { return pitch; }
    @Override public net.minecraft.sounds.SoundSource getSource() { return source; }
    @Override public double getX() { return x; }
    @Override public double getY() { return y; }
    @Override public double getZ() { return z; }
    @Override public boolean isRelative() { return relative; }

    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) { return forUI(sound, pitch, volume); }
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) { return forUI(sound, pitch, 0.25F); }
}
