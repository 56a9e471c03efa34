// Stand-in for Minecraft's TextureManager (not available here).
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
