// Stand-in for Minecraft's TextureManager (not available here): the registered textures by id.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new LinkedHashMap<>();

    /** Registers a texture under an id, closing the one it replaces. */
    public void register(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture old = byPath.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /** Closes and forgets the texture under an id. */
    public void release(ResourceLocation id) {
        AbstractTexture old = byPath.remove(id);
        if (old != null) old.close();
    }

    public void m_118495_(ResourceLocation id, AbstractTexture texture) { register(id, texture); }
    public void m_118513_(ResourceLocation id) { release(id); }
}
