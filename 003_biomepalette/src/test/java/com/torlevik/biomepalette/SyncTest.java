package com.torlevik.biomepalette;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.biomepalette.api.BlockStandIn;
import com.torlevik.biomepalette.client.ClientTintStore;
import com.torlevik.biomepalette.item.PaintToolData;
import com.torlevik.biomepalette.net.BPNetwork;
import com.torlevik.biomepalette.net.ReportTintablePacket;
import com.torlevik.biomepalette.registry.BPItems;
import com.torlevik.biomepalette.tint.ServerTintStore;
import com.torlevik.biomepalette.tint.TintPlacements;
import com.torlevik.biomepalette.tint.TintableBlocks;

import java.util.Set;

import launcher.Launcher;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.Test;

class SyncTest {
    private static ServerTintStore store() { return ServerTintStore.get(level()); }

    /**
     * The client returns a biome holder, so the tests compare its value with the swamp entry in
     * the level's biome registry.
     */
    private static net.minecraft.world.level.biome.Biome swamp() {
        return level().registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.BIOME).get(id("swamp"));
    }

    @Test
    void clientReportsItsTintableBlocksOnJoinAndTheServerForgetsThemOnLogout() {
        // Starting from an empty set means the check below sees only what this packet sent.
        TintableBlocks.clearReported(Launcher.PLAYER_ID);
        BPNetwork.sendToServer(new ReportTintablePacket(Set.of(id("vine"))));
        // The packet is handled on the server during the tick, not at the moment it is sent.
        GAME.tick();
        assertEquals(Set.of(id("vine")), TintableBlocks.reportedFor(Launcher.PLAYER_ID));

        // Reconnecting makes the client send its own report, which includes grass block, oak
        // leaves and sugar cane but not stone.
        GAME.reconnect();
        GAME.tick();
        assertTrue(TintableBlocks.reportedFor(Launcher.PLAYER_ID).containsAll(Set.of(id("grass_block"), id("oak_leaves"), id("sugar_cane"))));
        assertTrue(!TintableBlocks.reportedFor(Launcher.PLAYER_ID).contains(id("stone")));

        // Logout forgets the report. The player is added back so that later tests still have one.
        GAME.server.removePlayer(player());
        assertTrue(TintableBlocks.reportedFor(Launcher.PLAYER_ID).isEmpty());
        GAME.server.addPlayer(player());
    }

    @Test
    void watchedChunksGetTheirTintsAndLoseThemWhenUnwatched() {
        BlockPos grass = new BlockPos(500, 63, 0);
        stand(grass);
        // Blend 1 is stored beside the biome and must reach the client as well.
        store().set(grass, id("swamp"), 1);
        assertNull(ClientTintStore.biomeAt(grass), "sent at the end of the tick");
        GAME.tick();
        assertEquals(swamp(), ClientTintStore.biomeAt(grass).value());
        assertEquals(1, ClientTintStore.blendAt(grass));

        // Standing 400 blocks away leaves the painted chunk unwatched.
        stand(new BlockPos(900, 63, 0));
        assertNull(ClientTintStore.biomeAt(grass), "an unwatched chunk is cleared");
        stand(grass);
        assertEquals(swamp(), ClientTintStore.biomeAt(grass).value(), "sent again when watched");
    }

    @Test
    void aLoadingChunkDropsTintsOfAirAndPlacementsDropTintsUnlessMarked() {
        BlockPos sky = new BlockPos(2000, 90, 2000);
        // The upper position is expected to be air and the one 27 below to hold a block once the
        // chunk loads, so only the lower tint survives.
        store().set(sky, id("swamp"));
        store().set(sky.below(27), id("swamp"));
        // Loading the chunk is what starts the cleanup.
        level().getChunk(sky.getX() >> 4, sky.getZ() >> 4);
        assertNull(store().get(sky));
        assertEquals(id("swamp"), store().get(sky.below(27)));

        BlockPos pond = new BlockPos(520, 64, 0);
        stand(pond.below());
        set(pond, Blocks.WATER.defaultBlockState());
        store().set(pond, id("swamp"));
        // Two dirt are held so the second placement further down still has an item in hand.
        hold(new ItemStack(Items.DIRT, 2));
        // Using the block under the pond places dirt into the water's space, replacing the water.
        useOn(pond.below());
        assertTrue(level().getBlockState(pond).is(Blocks.DIRT));
        assertNull(store().get(pond), "a plain block placed over the tint drops it");

        BlockPos marked = pond.offset(2, 0, 0);
        store().set(marked, id("swamp"));
        // Marking the position before the next placement keeps its tint when the dirt lands there.
        TintPlacements.mark(marked);
        useOn(marked.below());
        assertEquals(id("swamp"), store().get(marked));
    }

    @Test
    void tintsAreSavedWithTheLevelAndLoadBack() {
        BlockPos grass = new BlockPos(540, 63, 0);
        store().set(grass, id("jungle"), 2);
        GAME.save();
        // Reads the saved data back through a fresh storage on the run directory. The key must
        // match the name the store saves under.
        ServerTintStore loaded = new DimensionDataStorage(GAME.runDir.resolve("world/overworld/data"))
                .computeIfAbsent(ServerTintStore::load, ServerTintStore::new, "biomepalette_tints");
        assertEquals(id("jungle"), loaded.get(grass));
        assertEquals(2, loaded.blendAt(grass));
    }

    @Test
    void otherModsDecideWhatAPaintSees() {
        BlockPos stone = new BlockPos(560, 63, 0);
        stand(stone);
        set(stone, Blocks.STONE.defaultBlockState());
        BlockStandIn.register((level, pos, painted) -> pos.equals(stone) ? Blocks.GRASS_BLOCK.defaultBlockState() : null);
        ItemStack brush = hold(new ItemStack(BPItems.BIOME_BRUSH.get()));
        // The brush carries swamp in its saved data, with both numbers set to 0.
        new PaintToolData(id("swamp"), 0, 0).save(brush);
        useOn(stone);
        assertEquals(id("swamp"), store().get(stone));
    }
}
