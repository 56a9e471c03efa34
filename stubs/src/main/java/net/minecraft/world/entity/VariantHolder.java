// Stand-in for Minecraft's VariantHolder (not available here).
package net.minecraft.world.entity;

public interface VariantHolder<T> {
    T getVariant();

    default T m_28554_() { return getVariant(); }
}
