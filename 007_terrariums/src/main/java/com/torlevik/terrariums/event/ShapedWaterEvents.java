package com.torlevik.terrariums.event;

import com.torlevik.terrariums.world.ShapedWater;
import com.torlevik.terrariums.world.ShapedWaterNews;

import net.minecraft.client.Minecraft;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

/** Keeps clients' view of shaped water: a chunk's shaped water travels with the chunk. */
public final class ShapedWaterEvents {
    private ShapedWaterEvents() {
    }

    /** The server side needs no listener: changes are sent as they are made, and chunks through {@link #chunkSent}. */
    public static void register() {
    }

    /** The client redraws each block whose shaped water changed. */
    public static void registerClient() {
        ShapedWater.changed = pos -> Minecraft.getInstance().levelRenderer.setBlocksDirty(pos.getX(), pos.getY(), pos.getZ(),
                pos.getX(), pos.getY(), pos.getZ());
    }

    /** A chunk was sent to a player: its shaped water follows. */
    public static void chunkSent(ServerPlayer player, ServerLevel level, ChunkPos chunk) {
        ShapedWaterNews.chunkSent(player, level, chunk);
    }
}
