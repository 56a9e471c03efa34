// Stand-in for Minecraft's Screenshot (not available here).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

public final class Screenshot {
    private Screenshot() {}

    /** The frame buffer's pixels, top row first. */
    public static NativeImage m_92279_(RenderTarget target) {
        NativeImage image = new NativeImage(target.width, target.height, false);
        RenderSystem.bindTexture(target.getColorTextureId());
        image.downloadTexture(0, true);
        image.flipY();
        return image;
    }
}
