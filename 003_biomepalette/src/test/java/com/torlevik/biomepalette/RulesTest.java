/*
 * Checks the mod's plain rules without driving a player: which blocks may be tinted, how nearby
 * colours are averaged, how one chunk's tints are written and checked when read, and what a tinted
 * item stack records. Every test shares one running game through the launcher's static helpers. A
 * test that changes static state, such as a player's reported blocks, therefore undoes that change
 * before it returns.
 */
package com.torlevik.biomepalette;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.biomepalette.net.ChunkTintPacket;
import com.torlevik.biomepalette.net.TintSnapshotCodec;
import com.torlevik.biomepalette.registry.BPBlocks;
import com.torlevik.biomepalette.registry.BPItems;
import com.torlevik.biomepalette.tint.ServerTintStore;
import com.torlevik.biomepalette.tint.TintBlendMath;
import com.torlevik.biomepalette.tint.TintData;
import com.torlevik.biomepalette.tint.TintableBlocks;

import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Set;

import launcher.Launcher;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class RulesTest {
    /**
     * Tintability comes from three places. The table is refused even when a player reports it. A
     * tagged block passes with a null player. A block reported by a player passes only for that
     * player.
     */
    @Test
    void whatMayBeTinted() {
        TintableBlocks.setReported(Launcher.PLAYER_ID, Set.of(id("biomepalette:tinting_table"), id("oak_planks")));
        assertFalse(TintableBlocks.canTint(BPBlocks.TINTING_TABLE.get().defaultBlockState(), Launcher.PLAYER_ID), "never the table");
        assertTrue(TintableBlocks.canTint(Blocks.OAK_LEAVES.defaultBlockState(), null), "tagged");
        assertTrue(TintableBlocks.canTint(Blocks.OAK_PLANKS.defaultBlockState(), Launcher.PLAYER_ID), "reported by this player");
        assertFalse(TintableBlocks.canTint(Blocks.OAK_PLANKS.defaultBlockState(), null));
        // Reported sets are static and keyed by player id, so leaving oak planks reported here
        // would make them tintable in every later test.
        TintableBlocks.clearReported(Launcher.PLAYER_ID);
    }

    /**
     * Radius 1 samples the 3 by 3 square around the centre. A painted sample carries the PAINTED
     * flag over its colour, and the colour returned has no flag.
     */
    @Test
    void blendAveragesOnlyWhenSomethingPaintedIsNear() {
        int painted = TintBlendMath.PAINTED | 0x102030;
        // With no painted sample in reach the result is -1, even though all nine samples have a
        // colour.
        assertEquals(-1, TintBlendMath.average(1, false, (dx, dz) -> 0x405060));
        // With the second argument true, the expected result is the painted centre's colour alone,
        // and its eight white neighbours are ignored.
        assertEquals(0x102030, TintBlendMath.average(1, true, (dx, dz) -> dx == 0 && dz == 0 ? painted : 0xFFFFFF));
        // Rows with dz not 0 are left out. Each channel of the three kept samples is averaged:
        // (0x10+0x40+0x40)/3 = 0x30, (0x20+0x50+0x50)/3 = 0x40 and (0x30+0x60+0x60)/3 = 0x50,
        // which gives 0x304050.
        assertEquals(0x304050, TintBlendMath.average(1, false, (dx, dz) -> dz != 0 ? -1 : dx == 0 ? painted : 0x405060),
                "one painted and two plain samples; -1 leaves a sample out");
    }

    @Test
    void chunkSnapshotsRoundTripAsColumnsAndRejectBadData() {
        // Block (33, 60, 47) lies in chunk (2, 2). The snapshot holds five swamp entries stacked
        // from y 60 to 64 and one jungle entry beside them, and only the top entry has a blend.
        BlockPos base = new BlockPos(33, 60, 47);
        long chunk = ChunkPos.asLong(base);
        Long2ObjectOpenHashMap<ResourceLocation> entries = new Long2ObjectOpenHashMap<>();
        Long2ByteOpenHashMap blends = new Long2ByteOpenHashMap();
        for (int dy = 0; dy < 5; dy++) entries.put(base.above(dy).asLong(), id("swamp"));
        entries.put(base.offset(1, 0, 0).asLong(), id("jungle"));
        blends.put(base.above(4).asLong(), (byte) 2);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        TintSnapshotCodec.write(buf, chunk, entries, blends);
        ChunkTintPacket read = TintSnapshotCodec.read(buf);
        assertEquals(entries, read.entries());
        assertEquals(blends, read.blends());

        FriendlyByteBuf wrongChunk = new FriendlyByteBuf(Unpooled.buffer());
        // The same entries are written under chunk (0, 0), which contains none of their positions,
        // so reading the packet must fail.
        TintSnapshotCodec.write(wrongChunk, ChunkPos.asLong(0, 0), entries, blends);
        assertThrows(IllegalArgumentException.class, () -> TintSnapshotCodec.read(wrongChunk));
        FriendlyByteBuf badBlend = new FriendlyByteBuf(Unpooled.buffer());
        // This buffer is built by hand: the chunk key, a count of one entry, its position, a
        // varint 1, the biome id and blend byte 3. These tests only use blends 0 to 2, and 3 must
        // be refused both when read and when set in the server store.
        badBlend.writeLong(chunk).writeVarInt(1).writeLong(base.asLong()).writeVarInt(1).writeResourceLocation(id("swamp")).writeByte(3);
        assertThrows(IllegalArgumentException.class, () -> TintSnapshotCodec.read(badBlend));
        assertThrows(IllegalArgumentException.class, () -> ServerTintStore.get(level()).set(base, id("swamp"), 3));
    }

    @Test
    void tintedStacksCarryTheirSourceAndBiome() {
        // The water bucket becomes a tinted bucket item that still reports water bucket as its
        // base, but it has no source block.
        ItemStack bucket = TintData.create(Items.WATER_BUCKET, id("swamp"));
        assertTrue(bucket.is(BPItems.TINTED_BUCKET.get()));
        assertEquals(Items.WATER_BUCKET, TintData.baseItemOf(bucket));
        assertNull(TintData.sourceBlock(bucket));
        // The third argument is the stack count, as the placing tests show; a grass carrier names
        // the grass block as its source.
        ItemStack grass = TintData.create(Items.GRASS, id("swamp"), 3);
        assertEquals(Blocks.GRASS, TintData.sourceBlock(grass));
        assertTrue(TintData.isTinted(grass));
        // Rewriting the Source string in the BiomePalette tag to an id with no registered block
        // makes the stack count as untinted.
        grass.getTag().getCompound("BiomePalette").putString("Source", "minecraft:nothing");
        assertFalse(TintData.isTinted(grass), "an unknown source");
        // A stack without tint data is its own base item and reads blend 0.
        assertEquals(Items.STICK, TintData.baseItemOf(new ItemStack(Items.STICK)));
        assertEquals(0, TintData.blend(new ItemStack(Items.STICK)));
    }
}
