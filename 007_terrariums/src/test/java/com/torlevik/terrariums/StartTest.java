/*
 * Boots the game through Launcher.get() and checks what the mod's start-up left behind: registry
 * entries, the habitat level, the common config file, the printed command list, and the contents
 * and order of the mod's creative tab. Neither test sets up state of its own; both read the game
 * that start-up filled in. The second test also calls ModCreativeTabs.registerTab() again, to show
 * that a repeat call keeps the existing MAIN tab.
 */
package com.torlevik.terrariums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.terrariums.registry.ModBlockEntities;
import com.torlevik.terrariums.registry.ModBlocks;
import com.torlevik.terrariums.registry.ModCreativeTabs;
import com.torlevik.terrariums.registry.ModItems;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import launcher.Launcher;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The mod starts from its main entry point as Fabric would, and registers its content, commands and habitat level. */
class StartTest {

    @Test
    void startsAndRegistersItsBlocksItemsBlockEntitiesAndCommands() {
        Launcher game = Launcher.get();
        assertTrue(FabricLoader.getInstance().isModLoaded(TerrariumsMod.MODID));
        assertEquals(ModBlocks.TERRARIUM.get(), BuiltInRegistries.BLOCK.get(TerrariumsMod.id("terrarium")));
        // Each id is checked on its own and passed as the failure message, so a failing run names
        // the item that is missing.
        for (String item : List.of("terrarium", "aquarium", "nano_terrarium", "tank_light", "glass_panel", "cryo_cell", "critter_net", "name_plate", "magnifying_glass")) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(TerrariumsMod.id(item)), item);
        }
        assertEquals(ModBlockEntities.NANO_TANK.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(TerrariumsMod.id("nano_tank")));
        assertNotNull(game.server.getLevel(TerrariumsMod.HABITAT_DIM));
        assertTrue(Files.exists(game.runDir.resolve("config/terrariums-common.toml")));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        game.printRegistrations(new PrintStream(printed));
        // The whole printed text is the failure message. The expected line fixes both the count of
        // two commands and their order.
        assertTrue(printed.toString().contains("commands (2): /terrariums leave <targets>, /terrariums debug"), printed.toString());
    }

    @Test
    void itsOwnCreativeTabHoldsItsItemsOnceAndItsTanksFillAnotherModsTab() {
        // The tab's stacks are reduced to their items so they can be compared with registered
        // items and with what tanks() emits.
        List<Item> tab = Launcher.get().creativeTabs.get(TerrariumsMod.id("terrariums")).stream().map(ItemStack::getItem).toList();
        assertEquals(ModItems.CRYO_CELL.get(), tab.get(0));
        assertEquals(ModItems.NANO_AQUARIUM.get(), tab.get(tab.size() - 1));
        var main = ModCreativeTabs.MAIN;
        // A second registerTab() call must leave MAIN as the very same object, so registering
        // twice does not replace the tab.
        ModCreativeTabs.registerTab();
        assertSame(main, ModCreativeTabs.MAIN);
        List<Item> other = new ArrayList<>();
        // tanks() hands each stack with its visibility to the callback, as it would when filling
        // another mod's tab; here the callback only collects the items in order.
        ModCreativeTabs.tanks((stack, visibility) -> other.add(stack.getItem()));
        assertEquals(ModItems.GLASS_PANELS.get("glass_panel").get(), other.get(0));
        // The list from tanks() must equal the mod's own tab from index 3 on, so the own tab holds
        // three entries ahead of the tank list, the first being the cryo cell.
        assertEquals(tab.subList(3, tab.size()), other);
        // Paired designs, terrarium first, before the single ones.
        assertTrue(other.indexOf(ModItems.FORMS.get("terrarium_hexagon").get()) + 1 == other.indexOf(ModItems.FORMS.get("aquarium_hexagon").get()));
        // The pair sits at indices i and i + 1, and the planter must come somewhere after that
        // pair.
        assertTrue(other.indexOf(ModItems.FORMS.get("aquarium_hexagon").get()) < other.indexOf(ModItems.FORMS.get("terrarium_planter").get()));
    }
}
