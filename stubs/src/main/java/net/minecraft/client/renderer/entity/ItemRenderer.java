// Stand-in for Minecraft's ItemRenderer (not available here).
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
}
