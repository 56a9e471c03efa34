package com.torlevik.terrariums.platform;

import net.minecraft.network.Connection;
import net.minecraft.world.level.storage.ValueInput;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for block entities whose state is synced to clients. Both the data packet and the chunk update tag are loaded
 * through the block entity's {@code loadWithComponents}.
 */
public interface SyncedBlockEntity {

    /** Which sync path is currently delivering data. */
    enum Arriving {PACKET, CHUNK}
    ThreadLocal<Arriving> ARRIVING = new ThreadLocal<>();

    default void onDataPacket(@Nullable Connection net, ValueInput in) {
        ((net.minecraft.world.level.block.entity.BlockEntity) this).loadWithComponents(in);
    }

    default void handleUpdateTag(ValueInput in) {
        ((net.minecraft.world.level.block.entity.BlockEntity) this).loadWithComponents(in);
    }
}
