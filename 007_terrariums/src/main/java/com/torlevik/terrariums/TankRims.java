package com.torlevik.terrariums;

import com.torlevik.terrariums.registry.ModBlocks;

/** Rim styles of tanks and lamps: one per rim material. */
public final class TankRims {
    private TankRims() {
    }

    /** A rim style brought into the range of materials; anything outside it is the first. */
    public static int materialStyle(int style) {
        return style >= 0 && style < ModBlocks.MATERIALS.length ? style : 0;
    }
}
