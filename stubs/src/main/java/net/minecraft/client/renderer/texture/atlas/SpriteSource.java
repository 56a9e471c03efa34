// Stand-in for Minecraft's SpriteSource (not available here): a source an atlas definition lists,
// which adds sprites to the atlas.
package net.minecraft.client.renderer.texture.atlas;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public interface SpriteSource {
    void run(ResourceManager manager, Output output);

    @FunctionalInterface
    interface Output { void add(Identifier id, SpriteContents contents); }
}
