package com.torlevik.biomepalette.menu;

import com.torlevik.biomepalette.BiomePalette;
import com.torlevik.biomepalette.registry.BPBlocks;
import com.torlevik.biomepalette.registry.BPMenus;
import com.torlevik.biomepalette.tint.TintData;
import com.torlevik.biomepalette.tint.TintableBlocks;

import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The tinting workstation. The input slot holds a tintable block or a water bucket, and the result
 * slot offers it recoloured to the selected biome, or stripped of its tint when {@link #ORIGINAL}
 * is selected.
 */
public class TintingTableMenu extends AbstractContainerMenu {

    public static final Identifier ORIGINAL = BiomePalette.id("original");

    public static final int INPUT_SLOT = 0;
    public static final int RESULT_SLOT = 1;
    private static final int PLAYER_START = 2;
    private static final int PLAYER_END = 29;
    private static final int HOTBAR_END = 38;

    /// Slot layout positions.
    public static final int INPUT_X = 12;
    public static final int INPUT_Y = 30;
    public static final int RESULT_X = 12;
    public static final int RESULT_Y = 76;
    public static final int INV_X = 25;
    public static final int INV_Y = 140;
    public static final int HOTBAR_Y = 198;

    private final ContainerLevelAccess access;
    private final Player player;

    private final ResultContainer resultContainer = new ResultContainer();
    private final Container inputContainer = new SimpleContainer(1) {
        @Override
        public void setChanged() {
            super.setChanged();
            TintingTableMenu.this.slotsChanged(this);
        }
    };

    /** The selected target biome; null means "nothing chosen yet". */
    @Nullable
    private Identifier selected;

    /** For the client side, where there is no world to point at. */
    public TintingTableMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public TintingTableMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(BPMenus.TINTING_TABLE.get(), containerId);
        this.access = access;
        this.player = inventory.player;

        addSlot(new Slot(inputContainer, INPUT_SLOT, INPUT_X, INPUT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return isValidInput(stack);
            }
        });
        addSlot(new Slot(resultContainer, 0, RESULT_X, RESULT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player taker, ItemStack stack) {
                consumeInput(stack.getCount());
                setupResultSlot();
                super.onTake(taker, stack);
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, INV_X + col * 18, INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, INV_X + col * 18, HOTBAR_Y));
        }
    }

    // -- Biome selection ---------------------------------------------------------------------------

    /** Sets the target biome and recomputes the result. */
    public void selectBiome(@Nullable Identifier biome) {
        this.selected = biome;
        setupResultSlot();
    }

    @Nullable
    public Identifier getSelected() {
        return selected;
    }

    public ItemStack getInputStack() {
        return inputContainer.getItem(0);
    }

    @Override
    public void slotsChanged(Container container) {
        setupResultSlot();
    }

    // -- Tab support -------------------------------------------------------------------------------

    /**
     * The item a stack would be once stripped of its tint, or null if that is neither a block item
     * nor a water bucket.
     */
    @Nullable
    public static Item baseItemOf(ItemStack stack) {
        if (stack.isEmpty()) return null;
        Item base = TintData.baseItemOf(stack);
        return base instanceof BlockItem || base == Items.WATER_BUCKET ? base : null;
    }

    // -- Who may sit in it -------------------------------------------------------------------------

    /**
     * Water buckets are always accepted; block items only if {@code TintableBlocks} allows tinting
     * them for this player.
     */
    public boolean isValidInput(ItemStack stack) {
        Item base = baseItemOf(stack);
        if (base == Items.WATER_BUCKET) return true;
        return base instanceof BlockItem item && TintableBlocks.canTint(item.getBlock().defaultBlockState(), player.getUUID());
    }

    // -- Result computation ------------------------------------------------------------------------

    private void setupResultSlot() {
        ItemStack input = inputContainer.getItem(INPUT_SLOT);
        Identifier biome = selected;

        if (input.isEmpty() || biome == null) {
            setResult(ItemStack.EMPTY);
            return;
        }

        Item base = baseItemOf(input);
        if (base == null) {
            setResult(ItemStack.EMPTY);
            return;
        }

        // Cap the output at the base item's own stack size (a water bucket holds one).
        int count = Math.min(input.getCount(), base.getDefaultMaxStackSize());

        ItemStack output;
        if (ORIGINAL.equals(biome)) {
            output = new ItemStack(base, count);
        } else {
            if (base instanceof BlockItem item
                    && !TintableBlocks.canTint(item.getBlock().defaultBlockState(), player.getUUID())) {
                setResult(ItemStack.EMPTY);
                return;
            }
            output = TintData.create(base, biome, count);
        }

        // No result if the input already is what this selection would produce.
        if (ItemStack.isSameItemSameComponents(output, input)) {
            setResult(ItemStack.EMPTY);
            return;
        }

        setResult(output);
    }

    private void setResult(ItemStack stack) {
        resultContainer.setItem(0, stack);
        broadcastChanges();
    }

    /** Decrement the input by {@code amount} via the backing container so {@code setChanged} fires. */
    private void consumeInput(int amount) {
        if (amount <= 0) return;
        inputContainer.removeItem(0, amount);
    }

    // -- Shift-click behaviour ---------------------------------------------------------------------

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;

        ItemStack slotStack = slot.getItem();
        ItemStack copy = slotStack.copy();

        if (index == RESULT_SLOT) {
            // Shift-click moves from result: -> player inventory.
            int before = slotStack.getCount();
            if (!moveItemStackTo(slotStack, PLAYER_START, HOTBAR_END, true)) return ItemStack.EMPTY;
            int consumed = before - slotStack.getCount();
            if (consumed <= 0) return ItemStack.EMPTY;

            // Decrement the input by exactly what moved.
            consumeInput(consumed);

            slot.onQuickCraft(slotStack, copy);
            if (slotStack.isEmpty()) slot.set(ItemStack.EMPTY);
            else slot.setChanged();

            setupResultSlot();
            return copy;
        }

        if (index == INPUT_SLOT) {
            if (!moveItemStackTo(slotStack, PLAYER_START, HOTBAR_END, false)) return ItemStack.EMPTY;
        } else if (isValidInput(slotStack)) {
            if (!moveItemStackTo(slotStack, INPUT_SLOT, INPUT_SLOT + 1, false)) return ItemStack.EMPTY;
        } else if (index < PLAYER_END) {
            if (!moveItemStackTo(slotStack, PLAYER_END, HOTBAR_END, false)) return ItemStack.EMPTY;
        } else {
            if (!moveItemStackTo(slotStack, PLAYER_START, PLAYER_END, false)) return ItemStack.EMPTY;
        }

        if (slotStack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();

        if (slotStack.getCount() == copy.getCount()) return ItemStack.EMPTY;

        slot.onTake(player, slotStack);
        return copy;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        resultContainer.removeItemNoUpdate(0);
        access.execute((level, pos) -> clearContainer(player, inputContainer));
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, BPBlocks.TINTING_TABLE.get());
    }
}
