/*
 * Wires the server-side events: BiomePalette.server follows the running server, a player's
 * reported set is cleared on disconnect, and the level's tint store is pruned with each loaded
 * chunk. At the end of every level tick it pushes the tint data of each dirty chunk to clients
 * through BPNetwork.sendToChunk. The packet carries the chunk key with that chunk's entries and
 * blends.
 */
package com.torlevik.biomepalette;

import com.torlevik.biomepalette.net.BPNetwork;
import com.torlevik.biomepalette.net.ChunkTintPacket;
import com.torlevik.biomepalette.tint.ServerTintStore;
import com.torlevik.biomepalette.tint.TintPlacements;
import com.torlevik.biomepalette.tint.TintableBlocks;

import it.unimi.dsi.fastutil.longs.LongSet;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.world.level.ChunkPos;

/** Server-side event wiring for Biome Palette. */
public final class BPEvents {

	public static void register() {
		ServerLifecycleEvents.SERVER_STARTING.register(s -> BiomePalette.server = s);
		ServerLifecycleEvents.SERVER_STOPPED.register(s -> BiomePalette.server = null);
		ServerPlayConnectionEvents.DISCONNECT.register(
			(handler, server) -> TintableBlocks.clearReported(handler.player.getUUID()));

		ServerChunkEvents.CHUNK_LOAD.register(
			(level, chunk, newlyGenerated) -> ServerTintStore.get(level).prune(chunk));

		// Fires once per ticking level, so TintPlacements.endTick also runs once for each level on
		// every server tick.
		ServerTickEvents.END_LEVEL_TICK.register(level -> {
			TintPlacements.endTick();

			ServerTintStore store = ServerTintStore.get(level);
			LongSet dirty = store.takeDirtyChunks();
			for (long key : dirty) {
				ChunkPos pos = ChunkPos.unpack(key);
				// Dirty keys whose chunk is not currently loaded in this level get no packet from
				// this loop.
				if (level.hasChunk(pos.x(), pos.z())) {
					BPNetwork.sendToChunk(level, pos,
						new ChunkTintPacket(key, store.entriesIn(key), store.blendsIn(key)));
				}
			}
		});
	}
}
