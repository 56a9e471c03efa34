// Stand-in for Minecraft's Slot (not available here).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu; the stand-in calls its hooks by their SRG names. */
public class Slot {
    private final int slot;
    public final Container container;
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public boolean mayPlace(ItemStack stack) { return true; }
    public boolean mayPickup(Player player) { return true; }
    public void onTake(Player player, ItemStack stack) { m_6654_(); }
    public boolean hasItem() { return !m_7993_().isEmpty(); }
    public ItemStack getItem() { return container.m_8020_(slot); }
    public void set(ItemStack stack) { container.m_6836_(slot, stack); m_6654_(); }
    public void setChanged() { container.m_6596_(); }
    public ItemStack remove(int count) { return container.m_7407_(slot, count); }
    public int getMaxStackSize() { return container.getMaxStackSize(); }
    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
    /**
     * Empty in this stub, while Minecraft's passes on the rise in count, when it is positive, to
     * an onQuickCraft hook that takes that count.
     */
    public void onQuickCraft(ItemStack now, ItemStack original) {}

    public boolean m_5857_(ItemStack stack) { return mayPlace(stack); }
    public void m_142406_(Player player, ItemStack stack) { onTake(player, stack); }
    public boolean m_6657_() { return hasItem(); }
    public ItemStack m_7993_() { return getItem(); }
    public void m_5852_(ItemStack stack) { set(stack); }
    public void m_6654_() { setChanged(); }
    public void m_40234_(ItemStack now, ItemStack original) { onQuickCraft(now, original); }
}
