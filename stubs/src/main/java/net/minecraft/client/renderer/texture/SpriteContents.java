// Stand-in for Minecraft's SpriteContents (not available here): a sprite's name, size and the
// ticks each frame of its animation shows.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;
    private final int width;
    private final int height;
    private final float frameTime;

    public SpriteContents(net.minecraft.resources.Identifier name, int width, int height) { this(name, width, height, 1); }

    public SpriteContents(net.minecraft.resources.Identifier name, int width, int height, float frameTime) {
        this.name = (ResourceLocation) name;
        this.width = width;
        this.height = height;
        this.frameTime = frameTime;
    }

    public ResourceLocation name() { return name; }
    public int width() { return width; }
    public int height() { return height; }
    public float frameTime() { return frameTime; }

    /** Forge: the sprite's first frame, read from "textures/<name>.png" of the assets; blank where there is no file. */
    public com.mojang.blaze3d.platform.NativeImage getOriginalImage() {
        var file = net.minecraft.client.Minecraft.getInstance().getResourceManager()
                .getResource(new ResourceLocation(name.getNamespace(), "textures/" + name.getPath() + ".png"));
        if (file.isPresent()) {
            try (java.io.InputStream in = file.get().open()) {
                return com.mojang.blaze3d.platform.NativeImage.read(in);
            } catch (java.io.IOException unreadable) {
                // a file that is not an image reads as blank
            }
        }
        return new com.mojang.blaze3d.platform.NativeImage(width, height, false);
    }

    public ResourceLocation m_246162_() { return name(); }
    public int m_246492_() { return width(); }
    public int m_245330_() { return height(); }
}
