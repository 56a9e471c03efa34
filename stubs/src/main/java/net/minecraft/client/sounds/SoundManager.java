// Stand-in for Minecraft's SoundManager (not available here): nothing is heard.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {}

    public void m_120367_(SoundInstance sound) { play(sound); }
}
