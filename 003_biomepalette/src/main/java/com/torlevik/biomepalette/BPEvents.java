/*
 * Handles server-side game events that keep per-position biome tints in step with the world and
 * with clients. Breaking or placing blocks, and filling an empty bucket from tinted water, remove
 * entries from the level's ServerTintStore. Chunk watch and unwatch events send a chunk's tints to
 * one player or clear them. At the end of each level tick, the chunks the store reports as dirty
 * go out as one ChunkTintPacket per loaded chunk. Positions reported by TintPlacements are exempt
 * from the placement clearing, and TintPlacements.endTick is called at the end of every level
 * tick.
 */
package com.torlevik.biomepalette;

import com.torlevik.biomepalette.net.BPNetwork;
import com.torlevik.biomepalette.net.ChunkTintPacket;
import com.torlevik.biomepalette.tint.ServerTintStore;
import com.torlevik.biomepalette.tint.TintData;
import com.torlevik.biomepalette.tint.TintPlacements;
import com.torlevik.biomepalette.tint.TintableBlocks;

import it.unimi.dsi.fastutil.longs.Long2ObjectMaps;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = BiomePalette.MOD_ID)
public final class BPEvents {
    private BPEvents() {
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Forgets the tinted-block set that this player reported, keyed by the value read from the
        // logging-out player.
        TintableBlocks.clearReported(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // A break already cancelled by an earlier listener leaves its tint in place, and client
        // levels never touch the store.
        if (event.isCanceled() || !(event.getLevel() instanceof ServerLevel level)) return;

        // The tint is removed on the next server task, after the break has gone through.
        BlockPos pos = event.getPos().m_7949_();
        if (ServerTintStore.get(level).has(pos)) {
            level.m_7654_().execute(() -> ServerTintStore.get(level).set(pos, null));
        }

        // Double blocks also lose the tint of their other half.
        BlockState state = event.getState();
        // Only states with the double-block half property reach here. The other half's position is
        // chosen by which half was broken, so breaking either half of a tinted two-block-tall
        // block clears both entries.
        if (state.m_61138_(BlockStateProperties.f_61401_)) {
            BlockPos other = ((state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.LOWER)
                    ? pos.m_7494_() : pos.m_7495_()).m_7949_();
            if (ServerTintStore.get(level).has(other)) {
                level.m_7654_().execute(() -> ServerTintStore.get(level).set(other, null));
            }
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // A multi-place event is also an EntityPlaceEvent, so it is checked first. Each replaced
        // snapshot's position is cleared, and the single-position path is skipped.
        if (event instanceof BlockEvent.EntityMultiPlaceEvent multi) {
            for (BlockSnapshot snapshot : multi.getReplacedBlockSnapshots()) {
                clearInheritedTint(level, snapshot.getPos());
            }
            return;
        }

        clearInheritedTint(level, event.getPos());
    }

    /**
     * TintPlacements is asked first, so a position it reports keeps its tint without the fluid
     * check or the store lookup.
     */
    private static void clearInheritedTint(ServerLevel level, BlockPos pos) {
        // Positions marked as tint placements keep their tint.
        if (TintPlacements.consume(pos)) {
            return;
        }
        // A block holding a fluid keeps its tint.
        if (!level.m_8055_(pos).m_60819_().m_76178_()) {
            return;
        }

        // Any other placement drops a tint left at this position.
        ServerTintStore store = ServerTintStore.get(level);
        if (store.has(pos)) {
            store.set(pos, null);
        }
    }

    @SubscribeEvent
    public static void onChunkWatch(ChunkWatchEvent.Watch event) {
        ServerLevel level = event.getLevel();
        // The chunk key is a long taken from the chunk position; the same value is used for the
        // store lookup and for the packet.
        long key = event.getPos().m_45588_();
        ServerTintStore store = ServerTintStore.get(level);
        // Send any previously existing tints to the player.
        if (store.hasChunk(key)) {
            // Nothing is sent for chunks without tints, so watching an untinted chunk costs no
            // packet.
            BPNetwork.sendTo(event.getPlayer(), new ChunkTintPacket(key,
                    store.entriesIn(key), store.blendsIn(key)));
        }
    }

    @SubscribeEvent
    public static void onChunkUnwatch(ChunkWatchEvent.UnWatch event) {
        ServerLevel level = event.getLevel();
        long key = event.getPos().m_45588_();
        // Clear tints from client.
        if (ServerTintStore.get(level).hasChunk(key)) {
            // This packet uses the two-argument constructor with an empty entry map and no blend
            // data. Like the watch handler, it is sent only when the store holds the chunk.
            BPNetwork.sendTo(event.getPlayer(), new ChunkTintPacket(key, Long2ObjectMaps.emptyMap()));
        }
    }

    @SubscribeEvent
    public static void onFillBucket(FillBucketEvent event) {
        // Only the f_42446_ item is handled; any other container, a client level or a non-block
        // target leaves the event to normal handling.
        if (!event.getEmptyBucket().m_150930_(Items.f_42446_)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getTarget() instanceof BlockHitResult hit)) return;

        BlockPos pos = hit.m_82425_();
        ServerTintStore store = ServerTintStore.get(level);
        ResourceLocation biome = store.get(pos);
        // Positions with no stored biome fall through to vanilla filling.
        if (biome == null) return;

        FluidState fluid = level.m_6425_(pos);
        if (!fluid.m_205070_(FluidTags.f_13131_) || !fluid.m_76170_()) return;

        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof BucketPickup pickup)) return;

        // Read the blend before the pickup removes the water.
        int blend = store.blendAt(pos);

        // The mod performs the pickup itself; an empty result means nothing was picked up, and the
        // tint entry stays.
        ItemStack filled = pickup.m_142598_(level, pos, state);
        if (filled.m_41619_()) return;

        // Clearing the entry and returning an f_42447_ stack built by TintData with the biome, a
        // count of 1 and the saved blend moves the tint into the item. ALLOW makes Forge hand over
        // this filled bucket.
        store.set(pos, null);
        event.setFilledBucket(TintData.create(Items.f_42447_, biome, 1, blend));
        event.setResult(Event.Result.ALLOW);
    }

    /**
     * When a chunk loads, let the store prune persisted entries for that chunk.
     */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level && event.getChunk() instanceof LevelChunk chunk) {
            ServerTintStore.get(level).prune(chunk);
        }
    }

    /**
     * At the end of each level tick, send the tints of changed, loaded chunks to watching clients,
     * so edits made during the tick go out as one packet per chunk.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;

        // endTick is called before the dirty check, so it runs every tick, even when no chunk
        // changed.
        TintPlacements.endTick();

        ServerTintStore store = ServerTintStore.get(level);
        LongSet dirty = store.takeDirtyChunks();
        if (dirty.isEmpty()) return;

        for (LongIterator it = dirty.iterator(); it.hasNext(); ) {
            long key = it.nextLong();
            ChunkPos pos = new ChunkPos(key);
            // Dirty chunks that fail the m_7232_ check at their coordinates are skipped with no
            // packet.
            if (level.m_7232_(pos.f_45578_, pos.f_45579_)) {
                BPDebug.trace("flush", "chunk %d,%d -> %d entries",
                        pos.f_45578_, pos.f_45579_, store.entriesIn(key).size());
                // The whole chunk's entries and blends are sent, not only the changed positions.
                BPNetwork.sendToChunk(level, pos, new ChunkTintPacket(key,
                        store.entriesIn(key), store.blendsIn(key)));
            }
        }
    }
}
