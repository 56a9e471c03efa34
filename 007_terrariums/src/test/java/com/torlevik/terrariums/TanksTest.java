package com.torlevik.terrariums;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.terrariums.block.NanoTankBlock;
import com.torlevik.terrariums.block.entity.NanoTankBlockEntity;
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
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;

/** Tanks placed by a player get habitats, merge, enter and leave, and break. */
class TanksTest {

    /** A player places the tank at the position, on the block below; the server ticks once. */
    static TerrariumBlockEntity place(BlockPos pos, ItemStack item) {
        stand(pos);
        hold(item);
        assertEquals(InteractionResult.CONSUME, useOn(pos.below()));
        GAME.tick();
        return assertInstanceOf(TerrariumBlockEntity.class, level().getBlockEntity(pos));
    }

    @Test
    void touchingTanksShareOneHabitatWhoseSlicesAreHeldLoaded() {
        TerrariumBlockEntity a = place(new BlockPos(40, 64, 40), new ItemStack(ModItems.TERRARIUM.get()));
        TerrariumBlockEntity b = place(new BlockPos(41, 64, 40), new ItemStack(ModItems.TERRARIUM.get()));
        TerrariumBlockEntity wet = place(new BlockPos(42, 64, 40), new ItemStack(ModItems.AQUARIUM.get()));
        assertTrue(a.hasHabitat());
        assertEquals(a.habitatId(), b.habitatId());
        assertNotEquals(a.habitatId(), wet.habitatId());
        assertEquals(new BlockPos(1, 0, 0), b.offset());
        var habitat = HabitatManager.level(GAME.server);
        assertTrue(habitat.getChunkSource().hasTicket(new ChunkPos(HabitatManager.sliceOrigin(b.habitatId(), b.offset()))));
    }

    @Test
    void anEmptyHandEntersTheHabitatAndSneakingLeavesIt() {
        BlockPos pos = new BlockPos(60, 64, 40);
        TerrariumBlockEntity tank = place(pos, new ItemStack(ModItems.TERRARIUM.get()));
        stand(pos);
        useOn(pos);
        assertEquals(TerrariumsMod.HABITAT_DIM, player().level().dimension());
        assertEquals(tank.habitatId(), PersistentData.of(player()).getCompoundOrEmpty("PlayerPersisted").getLongOr("TerrariumsHabitatId", 0));
        player().setShiftKeyDown(true);
        GAME.tick();
        assertEquals(level(), player().level());
        assertEquals(pos.above(), player().blockPosition());
    }

    @Test
    void breakingATankSpillsItsInhabitantsIntoTheWorld() {
        BlockPos pos = new BlockPos(80, 64, 40);
        TerrariumBlockEntity tank = place(pos, new ItemStack(ModItems.TERRARIUM.get()));
        var habitat = HabitatManager.level(GAME.server);
        Critter critter = Critter.in(habitat, HabitatManager.sliceOrigin(tank.habitatId(), tank.offset()).offset(8, 1, 8));
        assertTrue(player().gameMode.destroyBlock(pos));
        assertEquals(level(), critter.level());
        assertTrue(level().getEntities().contains(critter));
        assertFalse(habitat.getEntities().contains(critter));
    }

    @Test
    void eachNanoViewHasItsOwnHabitatAndItsSlotsReachTheClient() throws Exception {
        BlockPos pos = new BlockPos(100, 64, 40);
        stand(pos);
        hold(new ItemStack(ModItems.NANO_AQUARIUM.get(), 2));
        useOn(pos.below());
        useOn(pos);
        assertEquals(2, NanoTankBlock.count(level().getBlockState(pos)));
        NanoTankBlockEntity nano = (NanoTankBlockEntity) level().getBlockEntity(pos);
        GAME.tick();
        assertNotEquals(nano.tank(0).habitatId(), nano.tank(1).habitatId());
        assertTrue(nano.wet(1));
        nano.setWet(1, false);
        // Saved with the chunk and loaded again.
        NanoTankBlockEntity loaded = new NanoTankBlockEntity(pos, nano.getBlockState());
        loaded.loadWithComponents(TagValueInput.create(level().registryAccess(), nano.saveWithoutMetadata(level().registryAccess())));
        assertFalse(loaded.wet(1));
        assertTrue(loaded.wet(0));
        assertEquals(nano.tank(1).habitatId(), loaded.tank(1).habitatId());
        // On the client, with the mixins applied: the packet is marked, then routed to the nano tank's packet handler.
        Object listener = merged(BlockEntityPacketSyncMixin.class, ClientPacketListener.class, new Class<?>[] {Connection.class}, (Object) null);
        call(listener, "terrariums$arriving", new CallbackInfo("handleBlockEntityData", false));
        NanoTankBlockEntity seen = (NanoTankBlockEntity) merged(BlockEntitySyncMixin.class, NanoTankBlockEntity.class,
                new Class<?>[] {BlockPos.class, BlockState.class}, pos, nano.getBlockState());
        seen.setLevel(client().level);
        CallbackInfo load = new CallbackInfo("loadWithComponents", true);
        call(seen, "terrariums$ownSync", TagValueInput.create(level().registryAccess(), nano.getUpdatePacket().getTag()), load);
        call(listener, "terrariums$arrived", new CallbackInfo("handleBlockEntityData", false));
        assertEquals(null, SyncedBlockEntity.ARRIVING.get());
        assertTrue(load.isCancelled());
        assertFalse(seen.wet(1));
        assertEquals(nano.tank(1).habitatId(), seen.tank(1).habitatId());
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
        String config = Files.readString(ConfigTest.FILE);
        List<TerrariumBlockEntity> four;
        try {
            ConfigTest.edit(config.replace("maxTankMembers = 64", "maxTankMembers = 3"));
            four = row(new BlockPos(300, 64, 60), 4);
        } finally {
            ConfigTest.edit(config);
        }
        assertEquals(List.of(four.get(0).habitatId(), four.get(0).habitatId()), List.of(four.get(1).habitatId(), four.get(2).habitatId()));
        assertNotEquals(four.get(0).habitatId(), four.get(3).habitatId());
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
        HabitatManager.CHUNK_TICKETS.forceChunk(habitat, tank.getBlockPos(), slice.getX() >> 4, slice.getZ() >> 4, false, true);
        assertFalse(habitat.getChunkSource().hasTicket(new ChunkPos(slice)));
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(GAME.server);
        assertTrue(habitat.getChunkSource().hasTicket(new ChunkPos(slice)));
    }
}
