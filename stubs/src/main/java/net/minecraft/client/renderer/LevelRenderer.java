// Stand-in for Minecraft's LevelRenderer (not available here).
package net.minecraft.client.renderer;

public class LevelRenderer {
}
