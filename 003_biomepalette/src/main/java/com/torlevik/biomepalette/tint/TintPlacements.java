package com.torlevik.biomepalette.tint;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

/**
 * Positions where a tinted block was just placed. Each entry is consumed once; any left over are
 * cleared at the end of the tick.
 */
public final class TintPlacements {
    private static final Set<BlockPos> JUST_TINTED = ConcurrentHashMap.newKeySet();

    private TintPlacements() {
    }

    public static void mark(BlockPos pos) {
        JUST_TINTED.add(pos.m_7949_());
    }

    public static boolean consume(BlockPos pos) {
        return JUST_TINTED.remove(pos);
    }

    /** Drops all unconsumed entries. */
    public static void endTick() {
        if (!JUST_TINTED.isEmpty()) JUST_TINTED.clear();
    }
}
