// Stand-in for Minecraft's SpriteContents (not available here): a sprite's name and size.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;
    private final int width;
    private final int height;

    public SpriteContents(ResourceLocation name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public ResourceLocation name() { return name; }
    public int width() { return width; }
    public int height() { return height; }

    public ResourceLocation m_246162_() { return name(); }
    public int m_246492_() { return width(); }
    public int m_245330_() { return height(); }
}
