// Stand-in for Minecraft's BlockRenderDispatcher (not available here).
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
}
