// Stand-in for Minecraft's GameRenderer (not available here): the target of a mod's mixin.
package net.minecraft.client.renderer;

public class GameRenderer {
    public GameRenderer() {}
}
