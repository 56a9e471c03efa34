/*
 * Mixin accessor with a getter and setter on the same deferredTooltip field, so a caller can read
 * the pending tooltip, then replace it or clear it with null.
 */
package com.torlevik.terrariums.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reach {@code deferredTooltip}, the private deferred tooltip slot. */
@Mixin(GuiGraphicsExtractor.class)
public interface GuiTooltipAccessor {

    @Accessor("deferredTooltip")
    @Nullable
    Runnable terrariums$getDeferredTooltip();

    @Accessor("deferredTooltip")
    void terrariums$setDeferredTooltip(@Nullable Runnable tooltip);
}
