// Stand-in for Fabric API's HudElementRegistry (not available here): the HUD layers in drawing
// order (the game's own layers draw nothing here, so an attached layer goes after those before it).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {}

    public static void attachElementAfter(Identifier after, Identifier id, HudElement element) { ELEMENTS.put(id, element); }

    /** The mods' layers, in order. */
    public static Map<Identifier, HudElement> elements() { return ELEMENTS; }

    /** Draws every layer for a frame. */
    public static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        for (HudElement element : ELEMENTS.values()) element.render(graphics, delta);
    }
}
