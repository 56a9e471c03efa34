/*
 * Drives real player actions against the running game through the launcher.Play helpers (stand,
 * hold, useOn, interact, GAME.tick), then checks how tanks get, share, split, merge and free
 * habitats in the server's habitat level. place() is the common path: a player puts a tank item on
 * the block below it, and one server tick runs so the block entity exists. Habitat state is read
 * back through HabitatManager. sliceOrigin(habitatId, offset) gives the corner of the 16×16×16
 * slice that a tank shows, and a chunk ticket on that slice shows whether it is held loaded. Each
 * test uses its own coordinates, because tanks set side by side join one habitat.
 */
package com.torlevik.terrariums;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.terrariums.block.NanoTankBlock;
import com.torlevik.terrariums.block.entity.NanoTankBlockEntity;
import com.torlevik.terrariums.block.entity.TankLightBlockEntity;
import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;
import com.torlevik.terrariums.habitat.HabitatManager;
import com.torlevik.terrariums.platform.PersistentData;
import com.torlevik.terrariums.registry.ModBlocks;
import com.torlevik.terrariums.registry.ModItems;

import com.torlevik.terrariums.mixin.BlockEntityPacketSyncMixin;
import com.torlevik.terrariums.mixin.BlockEntitySyncMixin;
import com.torlevik.terrariums.platform.SyncedBlockEntity;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Tanks placed by a player get habitats, merge, enter and leave, and break. */
class TanksTest {

    /** A player places the tank at the position, on the block below; the server ticks once. */
    static TerrariumBlockEntity place(BlockPos pos, ItemStack item) {
        stand(pos);
        hold(item);
        // useOn on the block below is the placement click. CONSUME is the result this test takes
        // as a successful placement.
        assertEquals(InteractionResult.CONSUME, useOn(pos.below()));
        // One tick lets the server finish the placement. The block entity is then read back and
        // must be a TerrariumBlockEntity, which holds for aquarium items as well.
        GAME.tick();
        return assertInstanceOf(TerrariumBlockEntity.class, level().getBlockEntity(pos));
    }

    @Test
    void touchingTanksShareOneHabitatWhoseSlicesAreHeldLoaded() {
        TerrariumBlockEntity a = place(new BlockPos(40, 64, 40), new ItemStack(ModItems.TERRARIUM.get()));
        TerrariumBlockEntity b = place(new BlockPos(41, 64, 40), new ItemStack(ModItems.TERRARIUM.get()));
        // The aquarium touches b but must get a habitat of its own, so wet and dry tanks do not
        // join even when they are adjacent.
        TerrariumBlockEntity wet = place(new BlockPos(42, 64, 40), new ItemStack(ModItems.AQUARIUM.get()));
        assertTrue(a.hasHabitat());
        assertEquals(a.habitatId(), b.habitatId());
        assertNotEquals(a.habitatId(), wet.habitatId());
        // b stands one block east of a, so its offset in the shared habitat is its step from a:
        // (1, 0, 0).
        assertEquals(new BlockPos(1, 0, 0), b.offset());
        var habitat = HabitatManager.level(GAME.server);
        // A chunk ticket at the chunk of b's slice origin means the habitat level keeps that slice
        // loaded.
        assertTrue(habitat.getChunkSource().hasTicket(new ChunkPos(HabitatManager.sliceOrigin(b.habitatId(), b.offset()))));
    }

    @Test
    void anEmptyHandEntersTheHabitatAndSneakingLeavesIt() {
        BlockPos pos = new BlockPos(60, 64, 40);
        TerrariumBlockEntity tank = place(pos, new ItemStack(ModItems.TERRARIUM.get()));
        stand(pos);
        // With nothing in hand, using the tank itself moves the player into the habitat level.
        useOn(pos);
        assertEquals(TerrariumsMod.HABITAT_DIM, player().level().dimension());
        // The habitat id is read from the player's persistent data under PlayerPersisted, key
        // TerrariumsHabitatId, with 0 as the fallback when the key is missing.
        assertEquals(tank.habitatId(), PersistentData.of(player()).getCompoundOrEmpty("PlayerPersisted").getLongOr("TerrariumsHabitatId", 0));
        // Setting the sneak flag and ticking once is all it takes to leave.
        player().setShiftKeyDown(true);
        GAME.tick();
        assertEquals(level(), player().level());
        // The player comes out standing on the tank, one block above its position.
        assertEquals(pos.above(), player().blockPosition());
    }

    @Test
    void eachNanoViewHasItsOwnHabitatAndItsSlotsReachTheClient() throws Exception {
        BlockPos pos = new BlockPos(100, 64, 40);
        stand(pos);
        // With two nano aquarium items, the first click places the nano tank on the block below.
        // The second click, on the tank itself, adds a second housed tank, as the count of 2
        // confirms.
        hold(new ItemStack(ModItems.NANO_AQUARIUM.get(), 2));
        useOn(pos.below());
        useOn(pos);
        assertEquals(2, NanoTankBlock.count(level().getBlockState(pos)));
        NanoTankBlockEntity nano = (NanoTankBlockEntity) level().getBlockEntity(pos);
        GAME.tick();
        // Each housed tank, reached by its slot index through tank(i), has its own habitat id.
        assertNotEquals(nano.tank(0).habitatId(), nano.tank(1).habitatId());
        assertTrue(nano.wet(1));
        // Only slot 1 is made dry, so the round trip below can show that the slots are kept apart.
        nano.setWet(1, false);
        // Saved with the chunk and loaded again.
        NanoTankBlockEntity loaded = new NanoTankBlockEntity(pos, nano.getBlockState());
        // Saving with saveWithoutMetadata and loading with loadWithComponents into a fresh block
        // entity must keep slot 1 dry with its habitat id, and keep slot 0 wet.
        loaded.loadWithComponents(TagValueInput.create(level().registryAccess(), nano.saveWithoutMetadata(level().registryAccess())));
        assertFalse(loaded.wet(1));
        assertTrue(loaded.wet(0));
        assertEquals(nano.tank(1).habitatId(), loaded.tank(1).habitatId());
        // On the client, with the mixins applied: the packet is marked, then routed to the nano tank's packet handler.
        Object listener = merged(BlockEntityPacketSyncMixin.class, ClientPacketListener.class, new Class<?>[] {Connection.class}, (Object) null);
        // The order is part of the check: terrariums$arriving on the listener first, then
        // terrariums$ownSync on the block entity with the server's update tag, then
        // terrariums$arrived.
        call(listener, "terrariums$arriving", new CallbackInfo("handleBlockEntityData", false));
        NanoTankBlockEntity seen = (NanoTankBlockEntity) merged(BlockEntitySyncMixin.class, NanoTankBlockEntity.class,
                new Class<?>[] {BlockPos.class, BlockState.class}, pos, nano.getBlockState());
        // The client copy is given the client's level before its sync method runs.
        seen.setLevel(client().level);
        CallbackInfo load = new CallbackInfo("loadWithComponents", true);
        call(seen, "terrariums$ownSync", TagValueInput.create(level().registryAccess(), nano.getUpdatePacket().getTag()), load);
        call(listener, "terrariums$arrived", new CallbackInfo("handleBlockEntityData", false));
        // After arrived, SyncedBlockEntity.ARRIVING must be null again, so the mark does not
        // outlive one packet.
        assertEquals(null, SyncedBlockEntity.ARRIVING.get());
        // The load callback being cancelled shows that the nano tank's own handler took the tag in
        // place of the normal loadWithComponents path.
        assertTrue(load.isCancelled());
        assertFalse(seen.wet(1));
        assertEquals(nano.tank(1).habitatId(), seen.tank(1).habitatId());
    }

    /** A creature in the middle of the slice the tank shows. */
    private static Critter inSlice(TerrariumBlockEntity tank) {
        // The offset (8, 1, 8) from the slice origin puts the creature in the middle column of the
        // 16-wide slice, one block up from the origin.
        return Critter.in(HabitatManager.level(GAME.server), HabitatManager.sliceOrigin(tank.habitatId(), tank.offset()).offset(8, 1, 8));
    }

    /** Whether the creature stands in the habitat level, in the slice the tank shows. */
    private static boolean shows(TerrariumBlockEntity tank, Critter critter) {
        BlockPos origin = HabitatManager.sliceOrigin(tank.habitatId(), tank.offset());
        // The box runs from the origin to the origin plus 15 on each axis, as full blocks, which
        // covers the whole slice. A creature in any other level fails the first check before the
        // box is consulted.
        return critter.level() == HabitatManager.level(GAME.server)
                && AABB.encapsulatingFullBlocks(origin, origin.offset(15, 15, 15)).contains(critter.position());
    }

    @Test
    void tanksAddedOnTheLowSideAndBrokenLeaveEachCreatureInItsTanksSliceUntilTheLastTankShowingItBreaks() {
        BlockPos east = new BlockPos(40, 64, 100);
        TerrariumBlockEntity e = place(east, new ItemStack(ModItems.TERRARIUM.get()));
        Critter eastling = inSlice(e);
        // Each new tank goes one block west, on the low x side of the tanks before it.
        TerrariumBlockEntity m = place(east.offset(-1, 0, 0), new ItemStack(ModItems.TERRARIUM.get()));
        Critter middling = inSlice(m);
        TerrariumBlockEntity w = place(east.offset(-2, 0, 0), new ItemStack(ModItems.TERRARIUM.get()));
        Critter westling = inSlice(w);
        // All three tanks report e's id after joining from the low side, yet each creature checked
        // still stands in the slice of the tank it was spawned for.
        assertEquals(List.of(e.habitatId(), e.habitatId()), List.of(m.habitatId(), w.habitatId()));
        assertTrue(shows(e, eastling));
        assertTrue(shows(m, middling));
        // The middle tank goes: its creature comes out, and the two ends part, each still showing its own.
        assertTrue(player().gameMode.destroyBlock(east.offset(-1, 0, 0)));
        assertEquals(level(), middling.level());
        assertNotEquals(e.habitatId(), w.habitatId());
        assertTrue(shows(e, eastling));
        assertTrue(shows(w, westling));
        // Once the last tank showing a creature is broken, that creature also comes out into
        // level(); both ends are broken here.
        assertTrue(player().gameMode.destroyBlock(east.offset(-2, 0, 0)));
        assertTrue(player().gameMode.destroyBlock(east));
        assertEquals(List.of(level(), level()), List.of(westling.level(), eastling.level()));
    }

    @Test
    void aTankJoiningTwoPopulatedHabitatsCarriesTheNewersCreaturesAndBlocksIntoTheKeptOne() {
        BlockPos west = new BlockPos(60, 64, 100);
        // x and y stand two blocks apart, so they start in two habitats; the tank placed between
        // them later joins both.
        TerrariumBlockEntity x = place(west, new ItemStack(ModItems.TERRARIUM.get()));
        TerrariumBlockEntity y = place(west.offset(2, 0, 0), new ItemStack(ModItems.TERRARIUM.get()));
        Critter xeno = inSlice(x);
        Critter yeti = inSlice(y);
        // y's first habitat id is kept so the test can check later that it was released by the
        // join.
        long released = y.habitatId();
        BlockPos yetiSlice = HabitatManager.sliceOrigin(released, y.offset());
        var habitat = HabitatManager.level(GAME.server);
        // A tank light with a block entity in y's old slice shows that blocks and their block
        // entity data move along with the creatures.
        habitat.setBlock(yetiSlice, ModBlocks.TANK_LIGHT.get().defaultBlockState(), 3);
        ((TankLightBlockEntity) habitat.getBlockEntity(yetiSlice)).configure(2, 0xFF123456, "minecraft:oak_planks");
        place(west.offset(1, 0, 0), new ItemStack(ModItems.TERRARIUM.get()));
        // After the join both tanks report x's id, so the habitat kept is that of the tank placed
        // first.
        assertEquals(x.habitatId(), y.habitatId());
        // membersOf returns null for the released id, and its old slice no longer holds a chunk
        // ticket.
        assertNull(HabitatManager.of(GAME.server).membersOf(released));
        assertFalse(habitat.getChunkSource().hasTicket(new ChunkPos(yetiSlice)));
        assertTrue(shows(x, xeno));
        assertTrue(shows(y, yeti));
        // The old slice is now air. The light at y's new slice origin kept its colour: configure
        // was given 0xFF123456, and colour() gives 0x123456.
        assertTrue(habitat.getBlockState(yetiSlice).isAir());
        assertEquals(0x123456, ((TankLightBlockEntity) habitat.getBlockEntity(HabitatManager.sliceOrigin(y.habitatId(), y.offset()))).colour());
        // Breaking y's tank brings yeti out into level(), so the creature is now tied to y's tank
        // in the kept habitat.
        assertTrue(player().gameMode.destroyBlock(west.offset(2, 0, 0)));
        assertEquals(level(), yeti.level());
    }

    /** The player floats north-west of the block, above its middle: its eyes' line to the middle crosses the front's upper west quarter. */
    private static void aimAtUpperWestQuarter(BlockPos pos) {
        // The server-side player() and the client-side local() get the same position, so both
        // sides share one line of sight. For pos (80, 64, 100) they stand at (79, 64.5, 98.5).
        for (Player p : new Player[] {player(), local()}) p.setPos(pos.getX() - 1, pos.getY() + 0.5, pos.getZ() - 1.5);
    }

    @Test
    void aNanoTanksViewIsEnteredAndFilledWhereItsFrameIsAimedAtAndTheRemovedTankFreesEveryViewsHabitat() {
        BlockPos pos = new BlockPos(80, 64, 100);
        HabitatManager manager = HabitatManager.of(GAME.server);
        // The count before placing lets the test check that breaking the nano tank releases every
        // habitat it created.
        int before = manager.count();
        stand(pos);
        hold(new ItemStack(ModItems.NANO_TERRARIUM.get(), 3));
        // With three nano terrarium items, one placement on the block below and two clicks on the
        // tank give three housed tanks, in slots 0 to 2.
        for (BlockPos on : new BlockPos[] {pos.below(), pos, pos}) useOn(on);
        NanoTankBlockEntity nano = (NanoTankBlockEntity) level().getBlockEntity(pos);
        // Slot 2 is the view whose frame the aim below points at.
        TerrariumBlockEntity view = nano.tank(2);
        stand(pos);
        // stand() comes first, and the aim then moves both players to the spot north-west of the
        // block.
        aimAtUpperWestQuarter(pos);
        useOn(pos);
        // Entering through the aimed frame stores slot 2's habitat id, not that of slot 0.
        assertEquals(view.habitatId(), PersistentData.of(player()).getCompoundOrEmpty("PlayerPersisted").getLongOr("TerrariumsHabitatId", 0));
        player().setShiftKeyDown(true);
        GAME.tick();
        stand(pos);
        // A critter two blocks east is caught with the critter net. Using the full net on the same
        // frame then puts the critter into that view's habitat.
        Critter critter = Critter.in(level(), pos.offset(2, 0, 0));
        hold(new ItemStack(ModItems.CRITTER_NET.get()));
        interact(critter);
        aimAtUpperWestQuarter(pos);
        useOn(pos);
        var habitat = HabitatManager.level(GAME.server);
        BlockPos slice = HabitatManager.sliceOrigin(view.habitatId(), view.offset());
        // The released critter is looked for at the slice origin plus (8, 1, 8), the same spot
        // inSlice uses. orElseThrow fails the test if no critter stands there.
        Critter homed = (Critter) habitat.getEntities().stream().filter(e -> e instanceof Critter && e.blockPosition().equals(slice.offset(8, 1, 8))).findFirst().orElseThrow();
        // The ids are read before the break, because breaking the nano tank releases their
        // habitats.
        List<Long> ids = List.of(nano.tank(0).habitatId(), nano.tank(1).habitatId(), view.habitatId());
        assertTrue(player().gameMode.destroyBlock(pos));
        assertEquals(level(), homed.level());
        // The habitat count is back to its value from before, and no slot's slice at offset zero
        // still holds a chunk ticket.
        assertEquals(before, manager.count());
        for (long id : ids) assertFalse(habitat.getChunkSource().hasTicket(new ChunkPos(HabitatManager.sliceOrigin(id, BlockPos.ZERO))));
    }

    /** A row of tanks set down one after another, eastwards from the start. */
    private static List<TerrariumBlockEntity> row(BlockPos start, int tanks) {
        List<TerrariumBlockEntity> row = new ArrayList<>();
        for (int i = 0; i < tanks; i++) {
            set(start.offset(i, 0, 0), ModBlocks.TERRARIUM.get().defaultBlockState());
            row.add((TerrariumBlockEntity) level().getBlockEntity(start.offset(i, 0, 0)));
        }
        return row;
    }

    @Test
    void anAssemblyKeepsWithinItsMembersAndSpanAndATankBeyondStartsItsOwn() throws Exception {
        // The original config text is kept so the finally block can write it back, even if
        // building the row fails.
        String config = Files.readString(ConfigTest.FILE);
        List<TerrariumBlockEntity> four;
        try {
            // Lowering maxTankMembers from 64 to 3 makes the fourth tank in a row start a new
            // habitat.
            ConfigTest.edit(config.replace("maxTankMembers = 64", "maxTankMembers = 3"));
            four = row(new BlockPos(300, 64, 60), 4);
        } finally {
            ConfigTest.edit(config);
        }
        assertEquals(List.of(four.get(0).habitatId(), four.get(0).habitatId()), List.of(four.get(1).habitatId(), four.get(2).habitatId()));
        assertNotEquals(four.get(0).habitatId(), four.get(3).habitatId());
        // With the restored limit of 64 members, a 16-tank row still stops at 15: offsets run from
        // (0, 0, 0) to (14, 0, 0), and the sixteenth tank begins another habitat.
        List<TerrariumBlockEntity> sixteen = row(new BlockPos(300, 64, 80), 16);
        long id = sixteen.get(0).habitatId();
        assertEquals(15, HabitatManager.of(GAME.server).membersOf(id).size());
        assertEquals(new BlockPos(14, 0, 0), sixteen.get(14).offset());
        assertNotEquals(id, sixteen.get(15).habitatId());
    }

    @Test
    void whenTheServerHasStartedEveryHabitatsSlicesAreHeldLoadedAgain() {
        TerrariumBlockEntity tank = place(new BlockPos(340, 64, 40), new ItemStack(ModItems.TERRARIUM.get()));
        var habitat = HabitatManager.level(GAME.server);
        BlockPos slice = HabitatManager.sliceOrigin(tank.habitatId(), tank.offset());
        // This call drops the slice's ticket, as the next assertion checks. Shifting x and z right
        // by 4 turns block coordinates into chunk coordinates, at 16 blocks per chunk.
        HabitatManager.CHUNK_TICKETS.forceChunk(habitat, tank.getBlockPos(), slice.getX() >> 4, slice.getZ() >> 4, false, true);
        assertFalse(habitat.getChunkSource().hasTicket(new ChunkPos(slice)));
        // Firing the SERVER_STARTED event by hand must put the ticket back on the slice.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(GAME.server);
        assertTrue(habitat.getChunkSource().hasTicket(new ChunkPos(slice)));
    }
}
