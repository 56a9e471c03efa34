package com.torlevik.biomepalette.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lets other mods supply the unpainted block state that stands in for a
 * painted one.
 *
 * <p>Lookups are consulted in registration order; the first non-null answer
 * that differs from the given state wins.
 */
@FunctionalInterface
public interface BlockStandIn {

    /**
     * Returns the unpainted state for {@code painted} at {@code pos}, or
     * {@code null} if this lookup does not handle it.
     */
    BlockState original(BlockGetter level, BlockPos pos, BlockState painted);

    /**
     * Registers a stand-in source. Safe to call from any thread.
     */
    static void register(BlockStandIn lookup) {
        Holder.LOOKUPS.add(lookup);
    }

    /**
     * Runs the registered lookups; returns {@code painted} unchanged when no
     * lookup claims it.
     */
    static BlockState of(BlockGetter level, BlockPos pos, BlockState painted) {
        for (BlockStandIn lookup : Holder.LOOKUPS) {
            BlockState found = lookup.original(level, pos, painted);
            if (found != null && found != painted) {
                return found;
            }
        }
        return painted;
    }

    /** Holds the registered lookups, since an interface cannot declare private fields. */
    final class Holder {
        private static final List<BlockStandIn> LOOKUPS = new CopyOnWriteArrayList<>();

        private Holder() {
        }
    }
}
