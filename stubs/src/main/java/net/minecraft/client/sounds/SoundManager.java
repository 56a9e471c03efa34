// Stand-in for Minecraft's SoundManager (not available here): nothing is heard, but the sounds
// asked for are kept as playing (until stopped), after Forge's PlaySoundEvent has had its say.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    /** Plays the sound unless a listener of PlaySoundEvent drops it (or plays another instead). */
    public void play(SoundInstance sound) {
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        // Sounds stay listed until stop(); Minecraft's manager also drops those that have
        // finished.
        if (event.getSound() != null) playing.add(event.getSound());
    }

    public void stop(SoundInstance sound) { playing.remove(sound); }

    public boolean isActive(SoundInstance sound) { return playing.contains(sound); }

    /** The sounds that can be played: every registered sound event. */
    public Collection<ResourceLocation> getAvailableSounds() { return BuiltInRegistries.SOUND_EVENT.keySet(); }

    public void m_120367_(SoundInstance sound) { play(sound); }
    public void m_120399_(SoundInstance sound) { stop(sound); }
    public boolean m_120403_(SoundInstance sound) { return isActive(sound); }
    public Collection<ResourceLocation> m_120354_() { return getAvailableSounds(); }
}
