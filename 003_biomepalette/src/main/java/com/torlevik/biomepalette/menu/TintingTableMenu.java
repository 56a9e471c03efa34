/*
 * Runs the tinting table's container: one input slot at index 0, one result slot at index 1 that
 * refuses insertion, then 27 main-inventory slots and 9 hotbar slots in that order.
 * setupResultSlot rebuilds the offered result whenever the input changes, a biome is selected or a
 * result is taken. For the ORIGINAL sentinel it offers a plain copy of the input's base item, and
 * for any other biome a tinted copy. Taking a result by click or shift-click removes the same
 * count from the input. On close the result slot is emptied and the input container is passed to
 * m_150411_ through the level access.
 */
package com.torlevik.biomepalette.menu;

import com.torlevik.biomepalette.BiomePalette;
import com.torlevik.biomepalette.registry.BPBlocks;
import com.torlevik.biomepalette.registry.BPMenus;
import com.torlevik.biomepalette.tint.TintData;
import com.torlevik.biomepalette.tint.TintableBlocks;

import net.minecraft.resources.ResourceLocation;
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

public class TintingTableMenu extends AbstractContainerMenu {
    /** Sentinel selection meaning "strip the tint back to plain". */
    public static final ResourceLocation ORIGINAL = BiomePalette.id("original");

    public static final int INPUT_SLOT = 0;
    public static final int RESULT_SLOT = 1;
    /**
     * Ranges are end-exclusive. Main inventory spans menu indices 2 to 28 (2 + 27 = 29) and the
     * hotbar spans 29 to 37 (29 + 9 = 38), matching the order in which the constructor adds slots.
     */
    private static final int PLAYER_START = 2;
    private static final int PLAYER_END = 29;
    private static final int HOTBAR_END = 38;

    public static final int INPUT_X = 12, INPUT_Y = 30;
    public static final int RESULT_X = 12, RESULT_Y = 76;
    public static final int INV_X = 25, INV_Y = 140;
    public static final int HOTBAR_Y = 198;

    private final ContainerLevelAccess access;
    private final Player player;
    private final ResultContainer resultContainer = new ResultContainer();
    /**
     * Overriding m_6596_ sends it to this menu's m_6199_, which rebuilds the result, so each input
     * change refreshes the offer.
     */
    private final Container inputContainer = new SimpleContainer(1) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            TintingTableMenu.this.m_6199_(this);
        }
    };
    @Nullable
    private ResourceLocation selected;

    // Client-side constructor; the server passes a real level access
    public TintingTableMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.f_39287_);
    }

    public TintingTableMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(BPMenus.TINTING_TABLE.get(), containerId);
        this.access = access;
        this.player = inventory.f_35978_;

        // Slots
        this.m_38897_(new Slot(inputContainer, INPUT_SLOT, INPUT_X, INPUT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return TintingTableMenu.this.isValidInput(stack);
            }
        });

        this.m_38897_(new Slot(resultContainer, 0, RESULT_X, RESULT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public void m_142406_(Player takingPlayer, ItemStack taken) {
                TintingTableMenu.this.consumeInput(taken.m_41613_());
                TintingTableMenu.this.setupResultSlot();
                super.m_142406_(takingPlayer, taken);
            }
        });

        // Inventory slots
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Inventory index col + row * 9 + 9 skips indices 0 to 8, which the hotbar loop
                // uses. Row 0, col 0 is index 9 at (25, 140), and row 2, col 8 is index 35 at
                // (169, 176).
                this.m_38897_(new Slot(inventory, col + row * 9 + 9, INV_X + col * 18, INV_Y + row * 18));
            }
        }

        // Hotbar slots
        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(inventory, col, INV_X + col * 18, HOTBAR_Y));
        }
    }

    public void selectBiome(@Nullable ResourceLocation biome) {
        // Passing null clears the result slot through setupResultSlot.
        this.selected = biome;
        setupResultSlot();
    }

    @Nullable
    public ResourceLocation getSelected() {
        return selected;
    }

    public ItemStack getInputStack() {
        return inputContainer.m_8020_(0);
    }

    @Override
    public void m_6199_(Container container) {
        setupResultSlot();
    }

    @Nullable
    public static Item baseItemOf(ItemStack stack) {
        if (stack.m_41619_()) return null;
        Item base = TintData.baseItemOf(stack);
        if (base instanceof BlockItem || base == Items.f_42447_) return base;
        return null;
    }

    public boolean isValidInput(ItemStack stack) {
        // Items.f_42447_ is accepted without a player check. A block item is accepted only when
        // TintableBlocks.canTint allows its block's m_49966_ state for this player's m_20148_
        // value.
        Item base = baseItemOf(stack);
        if (base == Items.f_42447_) return true;
        if (base instanceof BlockItem blockItem) {
            return TintableBlocks.canTint(blockItem.m_40614_().m_49966_(), player.m_20148_());
        }
        return false;
    }

    private void setupResultSlot() {
        ItemStack input = inputContainer.m_8020_(0);
        ResourceLocation choice = selected;

        if (input.m_41619_() || choice == null) {
            setResult(ItemStack.f_41583_);
            return;
        }

        Item base = baseItemOf(input);
        if (base == null) {
            setResult(ItemStack.f_41583_);
            return;
        }

        // The count is capped at the base item's m_41459_ value, so an input of 40 against a cap
        // of 64 gives 40, while an input above the cap gives only the cap.
        int count = Math.min(input.m_41613_(), base.m_41459_());
        // Strip back to the plain item.
        ItemStack output = ORIGINAL.equals(choice)
                ? new ItemStack(base, count)
                : ItemStack.f_41583_;

        // Blocks the player may not tint give no result.
        if (!ORIGINAL.equals(choice) && base instanceof BlockItem blockItem
                && !TintableBlocks.canTint(blockItem.m_40614_().m_49966_(), player.m_20148_())) {
            setResult(ItemStack.f_41583_);
            return;
        }

        // This is built with three arguments and no blend value, unlike the loot modifier. When
        // the built result equals the input, no result is offered.
        if (!ORIGINAL.equals(choice)) {
            output = TintData.create(base, choice, count);
        }
        // Don't offer a result identical to the input.
        if (ItemStack.m_150942_(output, input)) {
            setResult(ItemStack.f_41583_);
        } else {
            setResult(output);
        }
    }

    private void setResult(ItemStack stack) {
        // Every result change goes through here, so slot 0 is always set before m_38946_ is
        // called.
        resultContainer.m_6836_(0, stack);
        m_38946_();
    }

    private void consumeInput(int amount) {
        // Zero or negative counts never touch the input.
        if (amount > 0) {
            inputContainer.m_7407_(0, amount);
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // An empty return means nothing moved. Otherwise the return is a copy of the stack as it
        // was before the move.
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;

        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();

        if (index == RESULT_SLOT) {
            // Taking from result: move to player inventory, consume inputs by actually moved count
            int before = stack.m_41613_();
            if (!this.m_38903_(stack, PLAYER_START, HOTBAR_END, true)) return ItemStack.f_41583_;
            int moved = before - stack.m_41613_();
            if (moved <= 0) return ItemStack.f_41583_;
            consumeInput(moved);
            slot.m_40234_(stack, original);
            if (stack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
            setupResultSlot();
            return original;
        }

        if (index == INPUT_SLOT) {
            // Input slot: move to player inventory
            if (!this.m_38903_(stack, PLAYER_START, HOTBAR_END, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            // Player inventory: move to input if valid, otherwise hotbar/main swap
            if (isValidInput(stack)) {
                if (!this.m_38903_(stack, INPUT_SLOT, INPUT_SLOT + 1, false)) {
                    return ItemStack.f_41583_;
                }
            } else if (index < PLAYER_END) {
                if (!this.m_38903_(stack, PLAYER_END, HOTBAR_END, false)) {
                    return ItemStack.f_41583_;
                }
            } else {
                if (!this.m_38903_(stack, PLAYER_START, PLAYER_END, false)) {
                    return ItemStack.f_41583_;
                }
            }
        }

        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        // An unchanged count means nothing moved, so the source slot's m_142406_ is not called.
        if (stack.m_41613_() == original.m_41613_()) {
            return ItemStack.f_41583_;
        }

        slot.m_142406_(player, stack);
        return original;
    }

    @Override
    public void m_6877_(Player removedPlayer) {
        // The result is discarded rather than returned, because it is rebuilt from the input,
        // which is passed on.
        super.m_6877_(removedPlayer);
        resultContainer.m_8016_(0);
        access.m_39292_((level, pos) -> this.m_150411_(removedPlayer, inputContainer));
    }

    @Override
    public boolean m_6875_(Player validPlayer) {
        // Ties the menu's validity to the tinting table block at the level access position.
        return m_38889_(this.access, validPlayer, BPBlocks.TINTING_TABLE.get());
    }
}
