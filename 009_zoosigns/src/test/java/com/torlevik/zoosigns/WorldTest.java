/*
 * Checks the placed sign beyond a single moment: its whole look round-trips through save and load,
 * and changes on the server reach the client's copy of the block entity. It also checks that
 * Zoo.sample builds a mob look without adding the mob to the level, guarded by the static
 * Zoo.sampling flag, and that ids and photo files under the terrariums namespace are taken as this
 * mod's. The dressed helper gives each test a sign whose look differs from the default in many
 * fields.
 */
package com.torlevik.zoosigns;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.MissingMappingsEvent;

import org.junit.jupiter.api.Test;

/** The sign in the world: saved and loaded, sent to the client; sampling; old ids. */
class WorldTest {
    /**
     * Starts from the sign's own saveLook, so any field not set here keeps its current value, then
     * sets title, size, finish, text colours, backdrop and a sampled sheep and applies them all in
     * one applyEdit.
     */
    static ExhibitSignBlockEntity dressed(BlockPos ground) {
        stand(ground);
        ExhibitSignBlockEntity sign = SignTest.placed(ground, null);
        CompoundTag edit = sign.saveLook();
        edit.putString("Title", "Clara");
        edit.putInt("Size", 2);
        edit.putInt("Finish", 12);
        edit.putIntArray("TextColours", new int[] {4, 5, 6});
        edit.putString("Backdrop", "minecraft:sand");
        edit.put("Mob", Zoo.sample(level(), EntityType.SHEEP, ground));
        sign.applyEdit(edit);
        return sign;
    }

    @Test
    void theWholeLookSurvivesSaveAndLoadAndReachesTheClient() {
        ExhibitSignBlockEntity sign = dressed(new BlockPos(150, 63, 0));
        CompoundTag saved = sign.saveWithFullMetadata();
        // loadStatic builds a new block entity from the saved tag, and its look must equal the
        // original's key for key.
        ExhibitSignBlockEntity loaded = assertInstanceOf(ExhibitSignBlockEntity.class,
                BlockEntity.loadStatic(sign.getBlockPos(), sign.getBlockState(), saved));
        assertEquals(sign.saveLook(), loaded.saveLook());
        assertEquals("Clara", loaded.title());

        // The client level's block entity at the same position is the copy that was sent to the
        // client.
        ExhibitSignBlockEntity seen = (ExhibitSignBlockEntity) client().level.getBlockEntity(sign.getBlockPos());
        assertEquals(sign.saveLook(), seen.saveLook());
        // A change made on the server after placing must arrive as well, not just the state at
        // placing time.
        sign.setBackdrop("plain:night");
        assertEquals("plain:night", seen.backdrop(), "the update packet carried the change");
    }

    @Test
    void aSampleHasItsSpawnLookButNeverJoinsTheWorld() {
        stand(new BlockPos(160, 63, 0));
        // Counting entities before and after shows that taking the sample added nothing to the
        // level.
        int before = level().getEntities().size();
        CompoundTag look = Zoo.sample(level(), EntityType.SHEEP, new BlockPos(160, 64, 0));
        assertEquals("minecraft:sheep", look.getString("id"));
        assertTrue(look.contains("Color"));
        assertEquals(before, level().getEntities().size());
        // A player type cannot be created this way, so sample returns null.
        assertNull(Zoo.sample(level(), EntityType.PLAYER, new BlockPos(160, 64, 0)), "not a type that can be made");

        Pig rider = EntityType.PIG.create(level());
        // Zoo.sampling is static and shared, so it is reset in finally; left true, the level would
        // keep refusing the entities later tests add.
        Zoo.sampling = true;
        try {
            assertFalse(level().addFreshEntity(rider), "no entity joins while a sample is taken");
        } finally {
            Zoo.sampling = false;
        }
        // With the flag cleared the same pig joins, and it is discarded so it does not linger into
        // later tests.
        assertTrue(level().addFreshEntity(rider));
        rider.discard();
    }

    @Test
    void theOldTerrariumsIdsAndPhotosLoadAsOurs() throws Exception {
        ExhibitSignBlockEntity sign = dressed(new BlockPos(170, 63, 0));
        CompoundTag old = sign.saveWithFullMetadata();
        // Rewriting the saved id to the terrariums namespace must still load an
        // ExhibitSignBlockEntity.
        old.putString("id", "terrariums:exhibit_sign");
        assertInstanceOf(ExhibitSignBlockEntity.class, BlockEntity.loadStatic(sign.getBlockPos(), sign.getBlockState(), old));

        ResourceLocation camera = new ResourceLocation("terrariums", "camera");
        ResourceLocation unknown = new ResourceLocation("terrariums", "net_gun");
        // The event lists three item ids and one block id: camera, photo and exhibit_sign resolve
        // to this mod's entries, while net_gun has no match and stays unregistered.
        MinecraftForge.EVENT_BUS.post(new MissingMappingsEvent(Map.of(
                Registries.ITEM, List.of(camera, new ResourceLocation("terrariums", "photo"), unknown),
                Registries.BLOCK, List.of(new ResourceLocation("terrariums", "exhibit_sign")))));
        assertSame(Zoo.CAMERA.get(), BuiltInRegistries.ITEM.get(camera));
        assertSame(Zoo.PHOTO.get(), BuiltInRegistries.ITEM.get(new ResourceLocation("terrariums", "photo")));
        assertSame(Zoo.EXHIBIT_SIGN.get(), BuiltInRegistries.BLOCK.get(new ResourceLocation("terrariums", "exhibit_sign")));
        assertFalse(BuiltInRegistries.ITEM.containsKey(unknown));

        String id = "00000000-1111-2222-3333-444444444444";
        // A photo file put only in the world's terrariums_photos folder is found by Photos.read
        // under its id, and its three bytes come back unchanged.
        Path oldDir = GAME.server.getWorldPath(LevelResource.ROOT).resolve("terrariums_photos");
        Files.createDirectories(oldDir);
        Files.write(oldDir.resolve(id + ".png"), new byte[] {7, 7, 7});
        assertArrayEquals(new byte[] {7, 7, 7}, Photos.read(GAME.server, id));
    }
}
