// Stand-in for Minecraft's ItemFrame (not available here).
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A frame holding one item, turned in eighths. */
public class ItemFrame extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int rotation;

    public ItemFrame(Level level) { super(level); }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack item) { this.item = item; }
    public int getRotation() { return rotation; }

    public int m_31823_() { return getRotation(); }
}
