/*
 * Mixin accessor that returns a screen's own renderables list, so callers can inspect or change
 * what it draws.
 */
package com.torlevik.terrariums.mixin;

import java.util.List;

import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Expose a screen's private {@code renderables} list. */
@Mixin(Screen.class)
public interface ScreenRenderablesAccessor {
    @Accessor("renderables")
    List<Renderable> terrariums$renderables();
}
