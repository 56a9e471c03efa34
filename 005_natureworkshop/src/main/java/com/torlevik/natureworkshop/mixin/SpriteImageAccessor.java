/*
 * Generates a getter for the originalImage field of SpriteContents, used by casting a
 * SpriteContents to this interface.
 */
package com.torlevik.natureworkshop.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the sprite's original image. */
@Mixin(SpriteContents.class)
public interface SpriteImageAccessor {
    @Accessor("originalImage")
    NativeImage natureworkshop$image();
}
