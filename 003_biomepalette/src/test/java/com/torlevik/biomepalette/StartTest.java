/*
 * Starts the game through the launcher and checks that loading the mod registered what it owns:
 * the table block, five items, the menu type, four network message types, the creative tab
 * contents in order, the first global loot modifier and the common config file in the run
 * directory.
 */
package com.torlevik.biomepalette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.biomepalette.loot.TintedDropModifier;
import com.torlevik.biomepalette.net.BPNetwork;
import com.torlevik.biomepalette.registry.BPBlocks;

import java.nio.file.Files;
import java.util.List;

import launcher.Launcher;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

/** The mod starts from its @Mod class through the loader and registers its content. */
class StartTest {

    @Test
    void startsAndRegistersItsBlocksItemsAndMore() {
        Launcher game = Launcher.get();
        assertTrue(ModList.get().isLoaded(BiomePalette.MOD_ID));
        assertEquals(BPBlocks.TINTING_TABLE.get(), BuiltInRegistries.BLOCK.get(BiomePalette.id("tinting_table")));
        for (String item : List.of("tinting_table", "tinted_block", "tinted_bucket", "biome_brush", "biome_bucket")) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(BiomePalette.id(item)), item);
        }
        assertTrue(BuiltInRegistries.MENU.containsKey(BiomePalette.id("tinting_table")));
        // The channel must know exactly four message types, so adding a packet changes this count.
        assertEquals(4, BPNetwork.CHANNEL.messageTypes().size());
        // The tab lists only the table and the two tools, in this order. The tinted block and
        // tinted bucket are not listed.
        assertEquals(List.of("biomepalette:tinting_table", "biomepalette:biome_brush", "biomepalette:biome_bucket"),
                game.creativeTabs.get(BiomePalette.id("main")).stream().map(ItemStack::getItem).map(String::valueOf).toList());
        assertInstanceOf(TintedDropModifier.class, ForgeHooks.LOOT_MODIFIERS.get(0));
        assertTrue(Files.exists(game.runDir.resolve("config/biomepalette-common.toml")));
    }
}
