// Stand-in for Minecraft's Options (not available here).
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> biomeBlendRadius = new OptionInstance<>(2);
    /** F1: the HUD is not drawn. */
    public boolean hideGui;

    public OptionInstance<Integer> biomeBlendRadius() { return biomeBlendRadius; }

    public OptionInstance<Integer> m_232121_() { return biomeBlendRadius(); }
}
