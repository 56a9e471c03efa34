/*
 * Boots the game through the test launcher and checks, in one pass, what the mod leaves behind at
 * start: its blocks, item count and channel messages, the order of its creative tab with the
 * companion mods' items slotted in, the common config file and config screen, and the aliases that
 * turn ids saved under the terrariums namespace into the mod's own block entity and item. The
 * launcher instance supplies the tab contents, run directory and remap hook that the checks read.
 */
package com.torlevik.natureworkshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.natureworkshop.net.NWNetwork;
import com.torlevik.natureworkshop.perch.Perches;
import com.torlevik.natureworkshop.registry.NWItems;

import java.nio.file.Files;
import java.util.List;

import launcher.Launcher;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

/** The mod starts from its @Mod class through the loader and registers its content. */
class StartTest {

    @Test
    void startsAndRegistersItsContentTabPacketsConfigAndOldIds() {
        Launcher game = Launcher.get();
        assertTrue(ModList.get().isLoaded(NatureWorkshop.MODID));
        for (String block : List.of("soundboard", "lowered_block", "bird_perch", "bat_crevice", "rockwork")) {
            assertTrue(BuiltInRegistries.BLOCK.containsKey(NatureWorkshop.id(block)), block);
        }
        // Counts every item id whose namespace is the mod id, so adding or removing any mod item
        // means changing this 16.
        assertEquals(16, BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(NatureWorkshop.MODID)).count());
        // Every message type registered on the channel is counted, so a new packet must raise the
        // 17 as well.
        assertEquals(17, NWNetwork.CHANNEL.messageTypes().size());
        List<String> tab = game.creativeTabs.get(NatureWorkshop.id("nature_workshop")).stream().map(ItemStack::getItem).map(String::valueOf).toList();
        // Only the first three tab entries are pinned in order; the rest of the tab is checked by
        // presence or by position relative to an anchor item.
        assertEquals(List.of("natureworkshop:trait_editor", "natureworkshop:mob_muter", "natureworkshop:tree_blueprint"), tab.subList(0, 3));
        assertTrue(tab.contains("terrariums:cryo_cell") && tab.contains("terrariums:magnifying_glass"), tab.toString());
        // Our mods.toml lists biomepalette and zoosigns: their items follow the entries they name, and their own tabs are not made.
        int plate = tab.indexOf("terrariums:name_plate"), crevice = tab.indexOf("natureworkshop:bat_crevice");
        assertEquals(List.of("zoosigns:exhibit_sign", "zoosigns:camera"), tab.subList(plate + 1, plate + 3));
        assertEquals(List.of("biomepalette:biome_brush", "biomepalette:biome_bucket", "biomepalette:tinting_table"), tab.subList(crevice + 1, crevice + 4));
        // Anything past the three palette items shows that the tab goes on after them.
        assertTrue(tab.size() > crevice + 4, "terrariums' tanks come last");
        assertFalse(game.creativeTabs.containsKey(new ResourceLocation("biomepalette", "main")) || game.creativeTabs.containsKey(new ResourceLocation("zoosigns", "zoosigns")));
        assertTrue(Files.exists(game.runDir.resolve("config/natureworkshop-common.toml")));
        assertTrue(ModList.get().getModContainerById(NatureWorkshop.MODID).orElseThrow()
                .getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).isPresent());

        // Block entities saved under terrariums' ids load as ours; a world naming old items has them remapped.
        assertEquals(Perches.PERCH_ENTITY.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(new ResourceLocation("terrariums", "perch")));
        ListTag items = new ListTag();
        items.add(StringTag.valueOf("terrariums:tree_previewer"));
        CompoundTag saved = new CompoundTag();
        saved.put("minecraft:item", items);
        // The tag names the item registry and lists one old id, and remapMissing is handed it as a
        // loading world's unknown ids would be.
        game.remapMissing(saved);
        // The lookup goes through the live registry, so the old id has to resolve as an alias
        // there, not only inside the saved tag.
        assertEquals(NWItems.TREE_BLUEPRINT.get(), BuiltInRegistries.ITEM.get(new ResourceLocation("terrariums", "tree_previewer")));
    }
}
