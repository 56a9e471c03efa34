/*
 * Checks what outlives saves and reaches the client. Shaped water is set, reloaded through its
 * private TYPE and removed, and a chunk's shaped water is pushed into the client's view by calling
 * the send mixin's handler directly. Habitat weather is compared on the client after entering,
 * reconnecting, respawning and changing level, also once the tank is gone. A player's persistent
 * data and a mod's legacy saved data file are read back.
 */
package com.torlevik.terrariums;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;
import com.torlevik.terrariums.client.ClientHabitatWeather;
import com.torlevik.terrariums.habitat.HabitatManager;
import com.torlevik.terrariums.mixin.ShapedWaterChunkSendMixin;
import com.torlevik.terrariums.net.TerrariumsNetwork.HabitatWeatherData;
import com.torlevik.terrariums.platform.PersistentData;
import com.torlevik.terrariums.registry.ModItems;
import com.torlevik.terrariums.weather.HabitatWeather;
import com.torlevik.terrariums.world.LegacySavedData;
import com.torlevik.terrariums.world.ShapedWater;
import com.torlevik.terrariums.world.ShapedWaterNews;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** What the server keeps across saves and sends its players: shaped water, habitat weather, players' and mods' saved data. */
class KeptAndSentTest {
    @Test
    @SuppressWarnings("unchecked")
    void shapedWaterIsSetLookedUpRemovedAndSurvivesASave() throws Exception {
        ShapedWater water = ShapedWater.of(level());
        BlockPos pos = new BlockPos(160, 64, 40);
        // Look 2 is the way (1, -1), 12 pixels deep, speed index 1 is half speed; set marks the
        // data dirty so the save writes it.
        int code = ShapedWater.code(2, 12, 1);
        water.set(pos, code);
        // TYPE is private, so reflection is how the test gets the type to reload the data with.
        Field type = ShapedWater.class.getDeclaredField("TYPE");
        type.setAccessible(true);
        // The reloaded copy gives back the same code at the same position, so both save arrays
        // line up.
        assertEquals(code, reloaded(level(), (SavedDataType<ShapedWater>) type.get(null)).look(pos));
        // remove is true only while an entry exists; the second call finds none.
        assertTrue(water.remove(pos));
        assertFalse(water.remove(pos));
    }

    @Test
    void aChunksShapedWaterReachesThePlayerWithTheChunkAndWhenItChanges() throws Exception {
        BlockPos pos = new BlockPos(180, 64, 40);
        BlockPos beside = pos.offset(1, 0, 0);
        stand(pos);
        int code = ShapedWater.code(1, 8, 0);
        ShapedWater.of(level()).set(pos, code);
        // The neighbour is put only in the client's view, never in the server data; x 180 and 181
        // both lie in chunk 11, so a whole-chunk message must drop it.
        ShapedWater.VIEW.put(beside.asLong(), code);
        // The chunk is sent (the mixin's handler, after PlayerChunkSender.sendChunk): its whole shaped water replaces the client's.
        call(ShapedWaterChunkSendMixin.class, "terrariums$shapedWaterToo", new ServerGamePacketListenerImpl(player()), level(),
                level().getChunkAt(pos), new CallbackInfo("sendChunk", false));
        // The server's entry arrived, and the neighbour was removed with the rest of the chunk's
        // old entries.
        assertEquals(code, ShapedWater.VIEW.get(pos.asLong()));
        assertFalse(ShapedWater.drawnOwnWay(beside.asLong()));
        // Forgetting on the server also takes the position out of the client's view.
        ShapedWaterNews.forget(level(), pos);
        assertFalse(ShapedWater.VIEW.containsKey(pos.asLong()));
    }

    @Test
    void habitatWeatherIsSentOnEnteringAndAgainOnJoinRespawnAndLevelChangeFromTheTankOrItsSnapshot() {
        BlockPos pos = new BlockPos(200, 64, 40);
        TerrariumBlockEntity tank = TanksTest.place(pos, new ItemStack(ModItems.TERRARIUM.get()));
        // The 30 and the two flags come back in the same order in the data the client holds.
        tank.setWeather(HabitatWeather.STORM, 30, true, false);
        useOn(pos);
        // Entering sends the tank's weather with its habitat id, 16 and the tank's position.
        assertEquals(new HabitatWeatherData("storm", 30, true, false, tank.habitatId(), 16, List.of(pos)), ClientHabitatWeather.current());
        // The client is reset to clear first, so the storm seen after reconnecting must have been
        // sent again on joining.
        ClientHabitatWeather.accept(new HabitatWeatherData("clear", 0, false, false, -1, 16, List.of()));
        GAME.reconnect();
        assertEquals("storm", ClientHabitatWeather.current().weather());
        // The tank is changed to rain before the respawn, so the rain seen after it shows the
        // current weather is sent again.
        tank.setWeather(HabitatWeather.RAIN, 0, false, false);
        respawn(true);
        assertEquals("rain", ClientHabitatWeather.current().weather());
        // The tank is gone: the snapshot kept when it was last sent stands in for it.
        level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        // Reset again so that what the client holds afterwards can only have come from the level
        // changes below.
        ClientHabitatWeather.accept(new HabitatWeatherData("clear", 0, false, false, -1, 16, List.of()));
        // The habitat level is kept so the player can be sent back into it.
        var habitat = player().serverLevel();
        player().teleportTo(level(), pos.getX(), pos.getY() + 1, pos.getZ());
        assertEquals("clear", ClientHabitatWeather.current().weather());
        player().teleportTo(habitat, player().getX(), 65, player().getZ());
        assertEquals(new HabitatWeatherData("rain", 0, false, false, tank.habitatId(), 16, List.of(pos)), ClientHabitatWeather.current());
        // leave is true because the player is back in a habitat when it is called.
        assertTrue(HabitatManager.leave(player()));
    }

    @Test
    void aPlayersPersistentDataOutlivesDeathAndASaveAndLoad() {
        stand(new BlockPos(0, 64, 280));
        PersistentData.of(player()).putString("Kept", "yes");
        // The value put on the player is still there after the respawn.
        respawn(false);
        CompoundTag carried = PersistentData.of(player());
        assertEquals("yes", carried.getStringOr("Kept", ""));
        GAME.reconnect();
        // After reconnecting the tag is a new object holding the same value, so it went through a
        // save and load rather than staying in memory.
        assertNotSame(carried, PersistentData.of(player()));
        assertEquals("yes", PersistentData.of(player()).getStringOr("Kept", ""));
    }

    /** A mod's saved data, as natureworkshop keeps its sightings. */
    static final class Tally extends SavedData {
        int seen;
    }

    /**
     * Reads the count, with 0 when the tag has no Seen entry.
     */
    private static final BiFunction<CompoundTag, HolderLookup.Provider, Tally> LOAD = (tag, registries) -> {
        Tally tally = new Tally();
        tally.seen = tag.getIntOr("Seen", 0);
        return tally;
    };

    /**
     * A saved data type under the given name that writes and reads only Seen.
     */
    private static SavedDataType<Tally> tally(String name) {
        return LegacySavedData.type(name, Tally::new, LOAD, (tally, registries) -> {
            CompoundTag tag = new CompoundTag();
            tag.putInt("Seen", tally.seen);
            return tag;
        });
    }

    @Test
    void legacySavedDataAdoptsTheOldFileAndKeepsItUnderItsNewNameAUnreadableOneIsPassedOver() throws Exception {
        Path old = GAME.server.getWorldPath(LevelResource.ROOT).resolve("data/terrariums_tally.dat");
        Files.createDirectories(old.getParent());
        // The old file is laid out as saved data files are: a compressed compound whose data entry
        // holds the contents.
        CompoundTag data = new CompoundTag();
        data.putInt("Seen", 3);
        CompoundTag file = new CompoundTag();
        file.put("data", data);
        NbtIo.writeCompressed(file, old);
        SavedDataType<Tally> type = tally("tally");
        // get is handed the old file's name and reads its contents with LOAD, so the count is 3.
        Tally tally = LegacySavedData.get(level(), type, "terrariums_tally", LOAD);
        assertEquals(3, tally.seen);
        tally.seen = 4;
        // Marked dirty, the new value is saved under the new name and reloads as 4, while the old
        // file stays on disk.
        tally.setDirty();
        assertEquals(4, reloaded(level(), type).seen);
        assertTrue(Files.exists(old));

        // Plain text cannot be read as saved data, so get passes over it and a fresh Tally starts
        // at 0.
        Files.writeString(old.resolveSibling("terrariums_broken.dat"), "not a saved file");
        assertEquals(0, LegacySavedData.get(level(), tally("broken"), "terrariums_broken", LOAD).seen);
    }
}
