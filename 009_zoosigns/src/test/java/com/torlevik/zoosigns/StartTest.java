/*
 * Checks that, once the loader has started the game, the mod is loaded and its block, its three
 * items, its block entity type, its packet channel, its renderer, its creative tab and its common
 * config file are all in place under the mod's ids.
 */
package com.torlevik.zoosigns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import launcher.Launcher;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

/** The mod starts from its @Mod class through the loader and registers its content. */
class StartTest {

    @Test
    void startsAndRegistersItsBlockItemsBlockEntityAndPackets() {
        // Launcher.get() gives the already started game, which holds the creative tabs and the run
        // directory checked below.
        Launcher game = Launcher.get();
        assertTrue(ModList.get().isLoaded(ZooSigns.MODID));
        assertEquals(Zoo.EXHIBIT_SIGN.get(), BuiltInRegistries.BLOCK.get(ZooSigns.id("exhibit_sign")));
        for (String item : List.of("exhibit_sign", "camera", "photo")) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(ZooSigns.id(item)), item);
        }
        assertEquals(Zoo.EXHIBIT_SIGN_ENTITY.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ZooSigns.id("exhibit_sign")));
        // The channel must carry exactly six message types.
        assertEquals(6, ZooPackets.CHANNEL.messageTypes().size());
        assertNotNull(BlockEntityRenderers.renderer(Zoo.EXHIBIT_SIGN_ENTITY.get()));
        // The tab lists exactly the sign and the camera, in that order; the photo item is not in
        // it.
        assertEquals(List.of("zoosigns:exhibit_sign", "zoosigns:camera"),
                game.creativeTabs.get(ZooSigns.id("zoosigns")).stream().map(ItemStack::getItem).map(String::valueOf).toList());
        assertTrue(Files.exists(game.runDir.resolve("config/zoosigns-common.toml")));
    }
}
