package com.torlevik.biomepalette.client;

import net.minecraft.core.BlockPos;

/**
 * Per-thread handoff of the position of the block currently being blended.
 */
public final class SodiumFlatTint {

    private SodiumFlatTint() {
    }

    private static final ThreadLocal<BlockPos> POSITION = new ThreadLocal<>();

    public static void enterBlend(BlockPos pos) {
        POSITION.set(pos.m_7949_());
    }

    public static void exitBlend() {
        POSITION.remove();
    }

    public static BlockPos position() {
        return POSITION.get();
    }
}
