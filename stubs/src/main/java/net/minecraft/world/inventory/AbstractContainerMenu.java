// Stand-in for Minecraft's AbstractContainerMenu (not available here).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * A menu of slots shared by the server and client sides. The stand-in calls its hooks by
 * their SRG names; {@link #broadcastChanges()} sends changed slots to the synchronizer.
 */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final NonNullList<Slot> f_38839_ = slots;
    public final int containerId;
    @Nullable private final MenuType<?> menuType;
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack remoteCarried = ItemStack.EMPTY;
    @Nullable private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { this.carried = stack; }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        // Sends only slots that differ from the remote copies, which start empty, so empty slots
        // are never sent; Minecraft sends every slot here.
        broadcastChanges();
    }

    /** Sends every slot that changed since the last call to the other side. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).m_7993_();
            if (!ItemStack.matches(remoteSlots.get(i), now)) {
                remoteSlots.set(i, now.copy());
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, now.copy());
            }
        }
        if (!ItemStack.matches(remoteCarried, carried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) synchronizer.sendCarriedChange(this, carried.copy());
        }
    }

    /** Sets a slot from the other side's copy, without echoing it back. */
    public void setItem(int slot, ItemStack stack) {
        slots.get(slot).m_5852_(stack);
        remoteSlots.set(slot, stack.copy());
    }

    public void slotsChanged(Container container) { broadcastChanges(); }

    /**
     * Abstract in Minecraft; this stub gives an empty stack, so shift-clicking moves nothing
     * unless a subclass overrides it.
     */
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    /**
     * Abstract in Minecraft; this stub keeps every menu open.
     */
    public boolean stillValid(Player player) { return true; }

    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) player.drop(carried);
            carried = ItemStack.EMPTY;
        }
    }

    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.m_8016_(i);
            if (!stack.isEmpty() && !player.getInventory().add(stack)) player.drop(stack);
        }
    }

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    /** Merges the stack into the slots from start (inclusive) to end (exclusive); true if any moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.m_7993_();
                if (!here.isEmpty() && ItemStack.isSameItemSameTags(stack, here)) {
                    int room = slot.getMaxStackSize(here) - here.getCount();
                    if (room > 0) {
                        int amount = Math.min(room, stack.getCount());
                        here.grow(amount);
                        stack.shrink(amount);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            if (slot.m_7993_().isEmpty() && slot.m_5857_(stack)) {
                int amount = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
                slot.m_5852_(stack.split(amount));
                moved = true;
                break;
            }
        }
        return moved;
    }

    /** A click on a slot: PICKUP takes or places the carried stack, QUICK_MOVE shift-clicks. */
    public void clicked(int slotIndex, int button, ClickType type, Player player) {
        // Only QUICK_MOVE and PICKUP on a slot do anything here; Minecraft also handles swap,
        // clone, throw, drag and pick-all clicks, and drops the carried stack when the click is
        // outside the menu.
        if (type == ClickType.QUICK_MOVE) {
            if (slotIndex < 0) return;
            ItemStack moved;
            do {
                moved = m_7648_(player, slotIndex);
            } while (!moved.isEmpty() && ItemStack.isSameItemSameTags(slots.get(slotIndex).m_7993_(), moved));
        } else if (type == ClickType.PICKUP && slotIndex >= 0) {
            Slot slot = slots.get(slotIndex);
            ItemStack here = slot.m_7993_();
            if (carried.isEmpty()) {
                if (!here.isEmpty() && slot.mayPickup(player)) {
                    ItemStack taken = slot.remove(button == 0 ? here.getCount() : (here.getCount() + 1) / 2);
                    carried = taken;
                    slot.m_142406_(player, taken);
                }
            } else if (slot.m_5857_(carried)) {
                if (here.isEmpty()) {
                    slot.m_5852_(carried.split(button == 0 ? carried.getCount() : 1));
                } else if (ItemStack.isSameItemSameTags(here, carried)) {
                    int amount = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(here) - here.getCount());
                    here.grow(amount);
                    carried.shrink(amount);
                    slot.m_6654_();
                } else {
                    slot.m_5852_(carried);
                    carried = here;
                }
            } else if (!here.isEmpty() && ItemStack.isSameItemSameTags(here, carried) && slot.mayPickup(player)) {
                int amount = Math.min(here.getCount(), carried.getMaxStackSize() - carried.getCount());
                if (amount > 0) {
                    ItemStack taken = slot.remove(amount);
                    carried.grow(taken.getCount());
                    slot.m_142406_(player, taken);
                }
            }
        }
        broadcastChanges();
    }

    public void m_6199_(Container container) { slotsChanged(container); }
    public ItemStack m_7648_(Player player, int index) { return quickMoveStack(player, index); }
    public boolean m_6875_(Player player) { return stillValid(player); }
    public void m_6877_(Player player) { removed(player); }
    public void m_38946_() { broadcastChanges(); }
    protected Slot m_38897_(Slot slot) { return addSlot(slot); }
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) { return moveItemStackTo(stack, start, end, reverse); }
    protected void m_150411_(Player player, Container container) { clearContainer(player, container); }
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) { return stillValid(access, player, block); }
}
