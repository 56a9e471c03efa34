/*
 * Client counterpart of the server wiring. Incoming ChunkTintPacket data goes into
 * ClientTintStore, which is cleared on disconnect and on level change, and a chunk's entry is
 * forgotten when it unloads. After joining or changing level, the reportPending flag defers one
 * TintDetection scan to the next client tick. That scan's result is recorded locally and sent to
 * the server in a ReportTintablePacket.
 */
package com.torlevik.biomepalette.client;

import com.torlevik.biomepalette.net.BPNetwork;
import com.torlevik.biomepalette.net.ChunkTintPacket;
import com.torlevik.biomepalette.net.ReportTintablePacket;
import com.torlevik.biomepalette.tint.TintableBlocks;

import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLevelEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.resources.Identifier;

/** Client-side networking and level wiring. */
public final class BPClientEvents {

	/** Set on join/level change; the scan runs on the next tick that has a level and a player. */
	private static boolean reportPending;

	public static void register() {
		ClientPlayNetworking.registerGlobalReceiver(ChunkTintPacket.TYPE,
			(msg, ctx) -> ClientTintStore.putChunk(msg.chunkKey(), msg.entries(), msg.blends()));

		// Joining only raises the flag; the tick handler does the scan once a level and player
		// both exist.
		ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> reportPending = true);

		ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> {
			reportPending = false;
			ClientTintStore.clear();
		});

		ClientLevelEvents.AFTER_CLIENT_LEVEL_CHANGE.register((mc, level) -> {
			// Old tints are cleared before the flag is raised, so the next report reflects the new
			// level.
			ClientTintStore.clear();
			reportPending = true;
		});

		ClientChunkEvents.CHUNK_UNLOAD.register((level, chunk) ->
			ClientTintStore.forgetChunk(chunk.getPos().pack()));

		ClientTickEvents.END_CLIENT_TICK.register(mc -> {
			if (!reportPending || mc.level == null || mc.player == null) return;
			// The flag is reset before scanning, so detection and reporting run once per join or
			// level change, not every tick.
			reportPending = false;
			Set<Identifier> detected = TintDetection.detect(mc.level);
			// The same identifier set is stored under the player's UUID and sent to the server.
			TintableBlocks.setReported(mc.player.getUUID(), detected);
			BPNetwork.sendToServer(new ReportTintablePacket(detected));
		});
	}
}
