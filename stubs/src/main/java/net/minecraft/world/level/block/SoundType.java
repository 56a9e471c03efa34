// Stand-in for Minecraft's SoundType (not available here): the sounds of a kind of block.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, SoundEvents.STONE_HIT);
    /**
     * Wood, grass, glass and lantern share the stone hit sound here, and a type holds no break,
     * step, place or fall sound, unlike Minecraft.
     */
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F, SoundEvents.STONE_HIT);
    public static final SoundType GRASS = new SoundType(1.0F, 1.0F, SoundEvents.STONE_HIT);
    public static final SoundType GLASS = new SoundType(1.0F, 1.0F, SoundEvents.STONE_HIT);
    public static final SoundType LANTERN = new SoundType(1.0F, 1.0F, SoundEvents.STONE_HIT);
    public static final SoundType WOOL = new SoundType(1.0F, 1.0F, SoundEvents.WOOL_HIT);
    public static final SoundType f_56736_ = WOOD;
    public static final SoundType f_56742_ = STONE;
    public static final SoundType f_56743_ = WOOL;

    private final float volume;
    private final float pitch;
    private final SoundEvent hitSound;

    public SoundType(float volume, float pitch, SoundEvent hitSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.hitSound = hitSound;
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getHitSound() { return hitSound; }

    public float m_56773_() { return getVolume(); }
    public float m_56774_() { return getPitch(); }
    public SoundEvent m_56778_() { return getHitSound(); }
}
