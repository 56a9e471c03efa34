// Stand-in for Minecraft's InventoryMenu (not available here).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The player's own menu: slots 9 to 35 the main inventory, 36 to 44 the hotbar, 45 the offhand. */
public class InventoryMenu extends AbstractContainerMenu {
    public static final net.minecraft.resources.ResourceLocation BLOCK_ATLAS = new net.minecraft.resources.ResourceLocation("textures/atlas/blocks.png");
    public static final net.minecraft.resources.ResourceLocation f_39692_ = BLOCK_ATLAS;

    private final net.minecraft.world.SimpleContainer craftSlots = new net.minecraft.world.SimpleContainer(4);

    public InventoryMenu(Inventory inventory) {
        super(null, 0);
        // Slots 0 to 8 are loose one-item containers, unlike Minecraft's crafting result, grid and
        // armor slots, and the grid of m_39730_ backs no slot.
        for (int i = 0; i < 9; i++) addSlot(new Slot(new net.minecraft.world.SimpleContainer(1), 0, 0, 0));
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i, 0, 0));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 0, 0));
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 0, 0));
    }

    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override public boolean stillValid(Player player) { return true; }

    public net.minecraft.world.Container m_39730_() { return craftSlots; }
}
