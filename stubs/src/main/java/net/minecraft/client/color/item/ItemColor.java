// Stand-in for Minecraft's ItemColor (not available here). Providers are written against the
// SRG name, so that one is abstract.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    int m_92671_(ItemStack stack, int tintIndex);
}
