package com.torlevik.terrariums.client.render;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torlevik.terrariums.TerrariumsMod;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Sprite source {@code terrariums:opaque}: an opaque copy of a sprite under a name of its own
 * ({@code "source"} and {@code "sprite"}), for blocks that are drawn solid inside a habitat.
 */
public record OpaqueSprite(Identifier source, Identifier sprite) implements SpriteSource {
    public static final Identifier ID = TerrariumsMod.id("opaque");
    public static final MapCodec<OpaqueSprite> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Identifier.CODEC.fieldOf("source").forGetter(OpaqueSprite::source),
            Identifier.CODEC.fieldOf("sprite").forGetter(OpaqueSprite::sprite)).apply(instance, OpaqueSprite::new));

    @Override
    public void run(ResourceManager manager, Output output) {
        SpriteContents from = SpriteContents.load(manager, source);
        NativeImage pixels = from.getOriginalImage();
        for (int y = 0; y < pixels.getHeight(); y++) {
            for (int x = 0; x < pixels.getWidth(); x++) pixels.setPixelRGBA(x, y, pixels.getPixelRGBA(x, y) | 0xFF000000);
        }
        output.add(sprite, new SpriteContents(sprite, from.width(), from.height(), from.frameTime(), pixels));
    }
}
