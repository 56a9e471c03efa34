package com.torlevik.terrariums.client.render;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.MultiBufferSource;

/** A tank shown inside a screen. */
public final class TankPreview {
    private TankPreview() {
    }

    /** Draws tank previews into buffers of their own, for the GUI to place. */
    public static final class Renderer extends PictureInPictureRenderer {
        public Renderer(MultiBufferSource.BufferSource bufferSource) {
            super(bufferSource);
        }
    }
}
