// Stand-in for Minecraft's Container (not available here).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/**
 * Lacks the game's isEmpty, stillValid and clearContent methods.
 */
public interface Container {
    int getContainerSize();
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack stack);
    ItemStack removeItem(int slot, int count);
    ItemStack removeItemNoUpdate(int slot);
    void setChanged();

    default int getMaxStackSize() { return 64; }

    default ItemStack m_8020_(int slot) { return getItem(slot); }
    default void m_6836_(int slot, ItemStack stack) { setItem(slot, stack); }
    default ItemStack m_7407_(int slot, int count) { return removeItem(slot, count); }
    default ItemStack m_8016_(int slot) { return removeItemNoUpdate(slot); }
    default void m_6596_() { setChanged(); }
    default int m_6643_() { return getContainerSize(); }
}
