// Stand-in for Minecraft's Options (not available here).
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> biomeBlendRadius = new OptionInstance<>(2);
    /** F1: the HUD is not drawn. */
    public boolean f_92062_;

    private final OptionInstance<Boolean> entityShadows = new OptionInstance<>(true);

    public OptionInstance<Integer> biomeBlendRadius() { return biomeBlendRadius; }
    public OptionInstance<Boolean> entityShadows() { return entityShadows; }
    public OptionInstance<Boolean> m_231818_() { return entityShadows(); }

    public OptionInstance<Integer> m_232121_() { return biomeBlendRadius(); }
}
