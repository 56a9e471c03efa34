/*
 * Checks the rules the mod's sign, photo and trait code relies on, using a player, level and
 * server from launcher.Play's static helpers. The sign test feeds out-of-range look data into a
 * placed sign entity and asserts the clamped values, then saves and edits it. The photo tests
 * drive Photos with PNGs built in memory by png, covering id and size checks, chunked uploads and
 * the paper cost. The upload test relies on the player's inventory changing between calls, so its
 * steps must stay in order. The trait test checks how TraitRules splits names into words and
 * decides which ones are editable.
 */
package com.torlevik.zoosigns;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: the sign's clamping and saved layout, photo checks, trait names. */
class RulesTest {
    /**
     * Encodes a blank ARGB image of the given size as PNG bytes, so tests get valid images of any
     * size without files.
     */
    static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    @Test
    void theSignClipsAndClampsWhatItReadsAndSavesEveryKey() {
        stand(new BlockPos(190, 63, 0));
        ExhibitSignBlockEntity sign = SignTest.placed(new BlockPos(190, 63, 0), null);
        // Every value here lies outside what the sign accepts: a 60-character title, over-large or
        // negative indices, a colour list too short for three lines, and a path-like photo name.
        CompoundTag odd = new CompoundTag();
        odd.putString("Title", "x".repeat(60));
        odd.putInt("Size", 9);
        odd.putInt("Turn", -2);
        odd.putInt("Outline", 7);
        odd.putInt("Shape", 40);
        odd.putInt("Status", 12);
        odd.putInt("TextColour", 3);
        odd.putIntArray("TextColours", new int[] {99});
        odd.putIntArray("TextStyles", new int[] {255});
        odd.putString("Photo", "../../level.dat");
        odd.putBoolean("UsePhoto", true);
        sign.loadLook(odd);
        assertEquals(48, sign.title().length());
        // Traced through the asserts, size 9 comes back as 3, turn -2 as 0, status 12 as 7, shape
        // 40 as 0 and outline 7 as 3.
        assertEquals(List.of(3, 0, 7, 0, 3), List.of(sign.size(), sign.turn(), sign.status(), sign.shape(), sign.outline()));
        assertArrayEquals(new int[] {15, 3, 3}, sign.colours(), "a lone colour fills the lines the list leaves out");
        assertArrayEquals(new int[] {31, 2, 0}, sign.styles(), "the middle line is italic unless told otherwise");
        // The path-like name is dropped to empty, so UsePhoto being true still shows no photo.
        assertEquals("", sign.photo());
        assertFalse(sign.showsPhoto());
        assertEquals("plain:sky", sign.backdrop());

        sign.loadLook(new CompoundTag());
        assertEquals(1, sign.outline(), "a missing outline is the first one");
        // Any key added to or removed from the saved look changes this count of 27.
        assertEquals(27, sign.saveLook().size());

        // An edit naming no living mob keeps the animal the sign has.
        sign.setMob(Zoo.sample(level(), EntityType.PIG, sign.getBlockPos()));
        CompoundTag edit = sign.saveLook();
        // An item id names no living mob, so the edit must leave the pig in place.
        edit.put("Mob", new CompoundTag());
        edit.getCompound("Mob").putString("id", "minecraft:paper");
        sign.applyEdit(edit);
        assertEquals("minecraft:pig", sign.mob().getString("id"));
        // An index equal to the count, as in clamp(2, 2), falls back to 0 rather than being cut to
        // the top.
        assertEquals(1, SignStyles.clamp(1, 2));
        assertEquals(0, SignStyles.clamp(2, 2));
        assertSame(PlateFinish.WALNUT, PlateFinish.byIndex(8));
    }

    @Test
    void photosAreCheckedBeforeTheyAreKept() throws Exception {
        assertTrue(Photos.validId("0f8e4a52-1c2d-4e5f-9a0b-1c2d3e4f5a6b"));
        assertFalse(Photos.validId("../0f8e4a52-1c2d-4e5f-9a0b-1c2d3e4f5a6"));
        // An 8 by 1024 image passes, while 7 by 20, a bare four-byte PNG signature and one byte
        // over MAX_BYTES are all rejected.
        assertArrayEquals(new int[] {8, 1024}, Photos.size(png(8, 1024)));
        assertNull(Photos.size(png(7, 20)));
        assertNull(Photos.size(new byte[] {(byte) 0x89, 'P', 'N', 'G'}));
        assertNull(Photos.size(new byte[Photos.MAX_BYTES + 1]));
        assertNull(Photos.store(GAME.server, new byte[0]));
    }

    @Test
    void anUploadIsPutTogetherFromItsChunksAndNeedsPaper() throws Exception {
        stand(new BlockPos(200, 63, 0));
        byte[] photo = png(300, 200);
        // The photo is split at byte 10 into two chunks.
        byte[] first = Arrays.copyOfRange(photo, 0, 10), rest = Arrays.copyOfRange(photo, 10, photo.length);
        // Upload 1 arrives second chunk first; with no paper yet, nothing is printed and the
        // player gets the no_paper message.
        Photos.receive(player(), 1, 1, 2, Photos.PHOTO, null, rest);
        Photos.receive(player(), 1, 0, 2, Photos.PHOTO, null, first);
        assertEquals(0, player().getInventory().countItem(Zoo.PHOTO.get()));
        assertEquals("message.zoosigns.camera.no_paper", ((ComponentContents.Translatable) local().lastMessage().getContents()).getKey());

        player().getInventory().setItem(3, new ItemStack(Items.PAPER, 1));
        // Upload 2 gets three bad chunks: a count of 0, an index of 2 with a count of 2, and one
        // byte over CHUNK; none of them uses up the paper.
        Photos.receive(player(), 2, 0, 0, Photos.PHOTO, null, photo);
        Photos.receive(player(), 2, 2, 2, Photos.PHOTO, null, first);
        Photos.receive(player(), 2, 0, 1, Photos.PHOTO, null, new byte[Photos.CHUNK + 1]);
        assertEquals(1, player().getInventory().countItem(Items.PAPER), "chunks out of range are ignored");
        // Upload 3 completes in order and takes the only paper, even though it is sent with kind 7
        // and a sheep id.
        Photos.receive(player(), 3, 0, 2, 7, "minecraft:sheep", first);
        Photos.receive(player(), 3, 1, 2, 7, "minecraft:sheep", rest);
        assertEquals(0, player().getInventory().countItem(Items.PAPER));
        CompoundTag printed = Zoo.data(player().getInventory().getItem(0));
        // The print lands in slot 0 and carries Kind PHOTO, the 300 by 200 size from png, and By
        // "Player".
        assertEquals(List.of(Photos.PHOTO, 300, 200, "Player"), List.of(printed.getInt("Kind"), printed.getInt("W"), printed.getInt("H"), printed.getString("By")));

        player().setGameMode(GameType.CREATIVE);
        Photos.receive(player(), 4, 0, 1, Photos.PHOTO, null, photo);
        player().setGameMode(GameType.SURVIVAL);
        assertEquals(2, player().getInventory().countItem(Zoo.PHOTO.get()), "a creative player prints without paper");
    }

    @Test
    void traitNamesAreReadFromFieldNamesAndSaveKeys() {
        // Words are split at underscores and at case changes, and come back upper-cased.
        assertEquals(List.of("DATA", "WOOL", "ID"), TraitRules.words("DATA_WOOL_ID"));
        assertEquals(List.of("VARIANT", "TYPE"), TraitRules.words("variantType"));
        assertTrue(TraitRules.editableName("DATA_WOOL_ID"));
        assertTrue(TraitRules.editableName("DATA_VARIANT_AGE"), "a look word outweighs a state word");
        assertFalse(TraitRules.editableName("DATA_SADDLE_ID"), "gear is no look");
        assertFalse(TraitRules.editableName("DATA_SKIN_TIMER"), "a counter is never a look");
        assertFalse(TraitRules.editableName("DATA_SITTING"), "an activity is no look");
        assertFalse(TraitRules.editableName("DATA_BABY_ID"));
        assertTrue(TraitRules.editableKey("Color"));
        assertFalse(TraitRules.editableKey("Age"), "a save key needs a look word");
        // Sheep's accessor fields include DATA_WOOL_ID, and the next line expects it to come first
        // in iteration order.
        assertTrue(TraitRules.accessorFields(Sheep.class, false).values().stream().anyMatch(f -> f.getName().equals("DATA_WOOL_ID")));
        assertEquals("DATA_WOOL_ID", TraitRules.fieldName(TraitRules.accessorFields(Sheep.class, false).values().iterator().next()));
        assertSame(BuiltInRegistries.ENTITY_TYPE, TraitRules.builtinRegistryOf(EntityType.PIG));
        // A value that is not a registry entry gives null.
        assertNull(TraitRules.builtinRegistryOf(5));
    }
}
