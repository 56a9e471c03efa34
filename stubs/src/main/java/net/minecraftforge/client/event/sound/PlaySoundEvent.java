// Stand-in for Forge's PlaySoundEvent (not available here): a sound about to play on the client;
// a listener may change it or drop it (null).
package net.minecraftforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.eventbus.api.Event;

import org.jetbrains.annotations.Nullable;

public class PlaySoundEvent extends Event {
    @Nullable private SoundInstance sound;

    public PlaySoundEvent(SoundInstance sound) { this.sound = sound; }

    @Nullable public SoundInstance getSound() { return sound; }
    public void setSound(@Nullable SoundInstance sound) { this.sound = sound; }
}
