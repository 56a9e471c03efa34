/*
 * Drives the tinting table through its client screen. The player opens it by using the block,
 * moves stacks in with shift-clicks, searches for a biome and picks it, then takes the result or
 * closes the screen. Each test compares the server's menu with the client's copy to show that
 * inputs and results stay in step. Clicks go to the screen at points built from the fixed LEFT and
 * TOP offsets plus slot or widget positions.
 */
package com.torlevik.biomepalette;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.biomepalette.client.screen.TintingTableScreen;
import com.torlevik.biomepalette.menu.TintingTableMenu;
import com.torlevik.biomepalette.registry.BPBlocks;
import com.torlevik.biomepalette.tint.TintData;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class TintingTableTest {
    private static final int LEFT = 321;
    private static final int TOP = 129;

    /**
     * Places a table, uses it and checks that the client opened the table screen, then returns the
     * server's menu.
     */
    private static TintingTableMenu open(BlockPos table) {
        stand(table);
        set(table, BPBlocks.TINTING_TABLE.get().defaultBlockState());
        useOn(table);
        assertInstanceOf(TintingTableScreen.class, client().screen);
        return (TintingTableMenu) player().containerMenu;
    }

    private static void click(Slot slot, boolean shift) {
        // Shift is reset after the click so later clicks are not taken as shift-clicks.
        Screen.setShiftDown(shift);
        // Adding 8 to each slot coordinate puts the point inside the slot rather than on its
        // corner.
        client().screen.m_6375_(LEFT + slot.x + 8, TOP + slot.y + 8, 0);
        Screen.setShiftDown(false);
    }

    /** Clicks the first biome shown after searching for the text. */
    private static void choose(String search) {
        // Ticks before and after the clicks and typing, so callers read the result slot only after
        // the choice has gone through a tick.
        GAME.tick();
        // The first point falls on the search field that receives the typed characters. The second
        // point is the first entry of the filtered list.
        client().screen.m_6375_(LEFT + 38 + 10, TOP + 18 + 6, 0);
        for (char c : search.toCharArray()) client().screen.m_5534_(c, 0);
        client().screen.m_6375_(LEFT + 38 + 9, TOP + 34 + 9, 0);
        GAME.tick();
    }

    @Test
    void tableTintsTheInputForTheChosenBiome() {
        TintingTableMenu menu = open(new BlockPos(400, 64, 0));
        // The client's copy of the menu, used to check what was synced.
        TintingTableMenu shown = (TintingTableMenu) local().containerMenu;
        player().getInventory().setItem(1, new ItemStack(Items.GRASS_BLOCK, 5));
        player().getInventory().setItem(2, new ItemStack(Items.STICK));
        // Pushes the new inventory contents to the client before the screen is clicked.
        menu.broadcastChanges();

        // Menu slots 30 and 31 are clicked for the stacks placed at inventory indices 1 and 2.
        click(menu.getSlot(30), true);
        assertEquals(5, shown.getInputStack().getCount(), "shift-click puts a tintable block in the input");
        click(menu.getSlot(31), true);
        assertTrue(menu.getSlot(2).getItem().is(Items.STICK), "a stick is routed to the main inventory");

        choose("minecraft:swamp");
        // The result count follows the input, so five grass blocks give five tinted ones.
        ItemStack result = shown.getSlot(TintingTableMenu.RESULT_SLOT).getItem();
        assertEquals(id("swamp"), TintData.biome(result));
        assertEquals(5, result.getCount());

        click(menu.getSlot(TintingTableMenu.RESULT_SLOT), false);
        assertTrue(menu.getInputStack().isEmpty(), "taking the result uses the input");
        // After this key press the screen must close and the player's menu must return to the
        // inventory menu.
        client().screen.m_7933_(256, 0, 0);
        assertNull(client().screen);
        assertSame(player().inventoryMenu, player().containerMenu);
        assertEquals(5, player().getInventory().items.stream().filter(TintData::isTinted).mapToInt(ItemStack::getCount).sum(),
                "the carried result comes back to the inventory");
    }

    @Test
    void originalStripsATintAndTheInputComesBackOnClose() {
        TintingTableMenu menu = open(new BlockPos(420, 64, 0));
        // Two ferns that are already tinted swamp.
        player().getInventory().setItem(1, TintData.create(Items.FERN, id("swamp"), 2));
        menu.broadcastChanges();
        click(menu.getSlot(30), true);
        // Searching for "original" picks the choice that removes the tint.
        choose("original");
        ItemStack plain = menu.getSlot(TintingTableMenu.RESULT_SLOT).getItem();
        assertTrue(plain.is(Items.FERN));
        assertFalse(TintData.isTinted(plain));

        // Closing without taking the result sends the input back, as the sum of tinted stacks
        // below counts.
        client().screen.m_7379_();
        assertTrue(menu.getInputStack().isEmpty());
        assertEquals(2, player().getInventory().items.stream().filter(TintData::isTinted).mapToInt(ItemStack::getCount).sum(),
                "the input went back to the player");
        // A water bucket is valid input, while a stick and the table are not.
        assertFalse(menu.isValidInput(new ItemStack(Items.STICK)));
        assertFalse(menu.isValidInput(new ItemStack(BPBlocks.TINTING_TABLE.get())), "the table never tints itself");
        assertTrue(menu.isValidInput(new ItemStack(Items.WATER_BUCKET)));
    }
}
