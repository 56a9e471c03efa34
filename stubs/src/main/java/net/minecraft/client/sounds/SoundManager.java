// Stand-in for Minecraft's SoundManager (not available here).
package net.minecraft.client.sounds;

public class SoundManager {
}
