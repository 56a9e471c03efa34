// Stand-in for Minecraft's Inventory (not available here).
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** 36 main slots (0 to 8 the hotbar), then the offhand at 40. */
public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public final Player f_35978_;
    public int selected;
    public int f_35977_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** Selects a hotbar slot (both names of the field). */
    public void setSelected(int slot) { this.selected = this.f_35977_ = slot; }

    public ItemStack getSelected() { return items.get(selected); }

    @Override public int getContainerSize() { return 41; }

    @Override public ItemStack getItem(int slot) {
        if (slot < 36) return items.get(slot);
        return slot == SLOT_OFFHAND ? offhand.get(0) : ItemStack.EMPTY;
    }

    @Override public void setItem(int slot, ItemStack stack) {
        if (slot < 36) items.set(slot, stack);
        else if (slot == SLOT_OFFHAND) offhand.set(0, stack);
    }

    @Override public ItemStack removeItem(int slot, int count) {
        ItemStack stack = getItem(slot);
        return stack.isEmpty() || count <= 0 ? ItemStack.EMPTY : stack.split(count);
    }

    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override public void setChanged() {}

    public int countItem(net.minecraft.world.item.Item item) {
        int count = 0;
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i).is(item)) count += getItem(i).getCount();
        return count;
    }

    /**
     * Takes up to {@code max} items matching the test from the inventory, then the extra container
     * (all of them when max is negative, none when 0); the number taken, or found when max is 0.
     */
    public int clearOrCountMatchingItems(java.util.function.Predicate<ItemStack> test, int max, net.minecraft.world.Container extra) {
        int done = 0;
        for (net.minecraft.world.Container container : new net.minecraft.world.Container[] {this, extra}) {
            for (int i = 0; i < container.getContainerSize(); i++) {
                ItemStack stack = container.getItem(i);
                if (stack.isEmpty() || !test.test(stack)) continue;
                int take = max < 0 ? stack.getCount() : Math.min(max - done, stack.getCount());
                done += max == 0 ? stack.getCount() : take;
                if (max != 0) stack.shrink(take);
                if (max > 0 && done >= max) return done;
            }
        }
        return done;
    }

    public int m_18947_(net.minecraft.world.item.Item item) { return countItem(item); }
    public int m_36022_(java.util.function.Predicate<ItemStack> test, int max, net.minecraft.world.Container extra) { return clearOrCountMatchingItems(test, max, extra); }
    public boolean m_36054_(ItemStack stack) { return add(stack); }

    /** Merges the stack into matching stacks, then the first empty slot; false if some is left. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            ItemStack here = items.get(i);
            if (!here.isEmpty() && ItemStack.isSameItemSameTags(here, stack) && here.getCount() < here.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
                here.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.copy());
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }

    /** The first main slot holding the same item with the same tag, or -1. */
    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty() && ItemStack.isSameItemSameTags(stack, items.get(i))) return i;
        return -1;
    }

    public int m_36030_(ItemStack stack) { return findSlotMatchingItem(stack); }
}
