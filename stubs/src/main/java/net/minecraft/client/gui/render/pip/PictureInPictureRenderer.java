// Stand-in for Minecraft's PictureInPictureRenderer (not available here): draws a piece of a
// screen into its own buffers.
package net.minecraft.client.gui.render.pip;

import net.minecraft.client.renderer.MultiBufferSource;

public abstract class PictureInPictureRenderer {
    protected PictureInPictureRenderer(MultiBufferSource.BufferSource bufferSource) {}
}
