// Stand-in for Minecraft's TooltipFlag (not available here).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();

    default boolean m_7050_() { return isAdvanced(); }
}
