// Stand-in for Minecraft's ItemInHandRenderer (not available here): the target of a mod's mixin.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
    public ItemInHandRenderer() {}
}
