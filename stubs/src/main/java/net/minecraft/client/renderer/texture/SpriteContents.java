// Stand-in for Minecraft's SpriteContents (not available here): a sprite's name, size, pixels and
// the ticks each frame of its animation shows.
package net.minecraft.client.renderer.texture;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class SpriteContents {
    private final ResourceLocation name;
    private final int width;
    private final int height;
    private final float frameTime;
    /** The frames, one below the other; null for a sprite read from its own texture file. */
    private final NativeImage image;

    public SpriteContents(net.minecraft.resources.Identifier name, int width, int height) { this(name, width, height, 1, null); }

    public SpriteContents(net.minecraft.resources.Identifier name, int width, int height, float frameTime, NativeImage image) {
        this.name = (ResourceLocation) name;
        this.width = width;
        this.height = height;
        this.frameTime = frameTime;
        this.image = image;
    }

    /**
     * A sprite source's read of "textures/<texture>.png" of the assets: frames as wide as the image, as
     * high as wide when its ".png.mcmeta" has an "animation", each shown its "frametime" ticks (1 by
     * default); blank and 16 by 16 where there is no readable file.
     */
    public static SpriteContents load(ResourceManager manager, net.minecraft.resources.Identifier texture) {
        ResourceLocation file = new ResourceLocation(texture.getNamespace(), "textures/" + texture.getPath() + ".png");
        NativeImage image;
        try (InputStream in = manager.open(file)) {
            image = NativeImage.read(in);
        } catch (IOException unreadable) {
            image = new NativeImage(16, 16, false);
        }
        JsonObject animation = null;
        try (Reader meta = new InputStreamReader(manager.open(new ResourceLocation(file.getNamespace(), file.getPath() + ".mcmeta")), StandardCharsets.UTF_8)) {
            animation = JsonParser.parseReader(meta).getAsJsonObject().getAsJsonObject("animation");
        } catch (IOException | RuntimeException none) {
            // no animation
        }
        return new SpriteContents(texture, image.getWidth(), animation == null ? image.getHeight() : image.getWidth(),
                animation != null && animation.has("frametime") ? animation.get("frametime").getAsFloat() : 1, image);
    }

    public ResourceLocation name() { return name; }
    public int width() { return width; }
    public int height() { return height; }
    public float frameTime() { return frameTime; }

    /** Forge: the sprite's pixels, as made, or else read from "textures/<name>.png" of the assets; blank where there is no file. */
    public NativeImage getOriginalImage() {
        return image != null ? image : load(net.minecraft.client.Minecraft.getInstance().getResourceManager(), name).image;
    }

    public ResourceLocation m_246162_() { return name(); }
    public int m_246492_() { return width(); }
    public int m_245330_() { return height(); }
}
