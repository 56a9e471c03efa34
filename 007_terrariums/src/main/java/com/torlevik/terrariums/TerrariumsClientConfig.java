package com.torlevik.terrariums;

import com.torlevik.terrariums.platform.ModConfigSpec;

/**
 * Client-side preferences for Terrariums.
 *
 * <p>These only change what one player sees - how tank contents draw on their own
 * screen. Anything that decides what the game itself does belongs to {@link
 * TerrariumsConfig} instead.
 */
public final class TerrariumsClientConfig {
    /** The client configuration specification. */
    public static final ModConfigSpec SPEC;

    /**
     * How far away the inside of a tank is still drawn. Past this a tank shows only
     * its frame and glass.
     *
     * <p>Further costs frame rate in a room full of tanks, and past 64 the server keeps
     * sending a tank's creatures out to this distance too.
     */
    public static final ModConfigSpec.IntValue INTERIOR_DISTANCE;
    /**
     * How far away the ground, plants and blocks inside a tank are still drawn. Past it
     * a tank shows only its water and creatures, out to {@link #INTERIOR_DISTANCE}.
     */
    public static final ModConfigSpec.IntValue TERRAIN_DISTANCE;
    /**
     * Whether the black outline round the block you look at is left out when that
     * block is glass: the glass panels and arches, and any glass block or pane.
     */
    public static final ModConfigSpec.BooleanValue HIDE_GLASS_OUTLINE;

    public static final int MIN_INTERIOR_DISTANCE = 8;
    public static final int MAX_INTERIOR_DISTANCE = 128;
    public static final int DEFAULT_INTERIOR_DISTANCE = 40;
    public static final int DEFAULT_TERRAIN_DISTANCE = 18;

    static {
        var b = new ModConfigSpec.Builder();

        b.comment("Terrariums & Aquariums - display").push("display");

        INTERIOR_DISTANCE = b.comment(
                        "How far away, in blocks, a tank's interior is still drawn. Past it a",
                        "tank shows only its frame and glass.", "",
                        "Further costs frame rate in a room full of tanks, and past 64 the",
                        "server keeps sending a tank's creatures out to this distance too.")
                .defineInRange("tankInteriorDistance", DEFAULT_INTERIOR_DISTANCE,
                        MIN_INTERIOR_DISTANCE, MAX_INTERIOR_DISTANCE);

        TERRAIN_DISTANCE = b.comment(
                        "How far away, in blocks, the ground, plants and blocks inside a tank are",
                        "still drawn. Past it a tank shows only its water and creatures, out to",
                        "tankInteriorDistance. Further costs frame rate in a room full of tanks.")
                .defineInRange("tankTerrainDistance", DEFAULT_TERRAIN_DISTANCE,
                        MIN_INTERIOR_DISTANCE, MAX_INTERIOR_DISTANCE);

        HIDE_GLASS_OUTLINE = b.comment(
                        "Leave out the black outline round the block you look at when it is glass: the",
                        "glass panels and arches, and any glass block or pane (the game's or a mod's).")
                .define("hideGlassOutline", true);

        b.pop();
        SPEC = b.build();
    }

    private TerrariumsClientConfig() {
    }

    /** The terrain draw distance, in blocks; the default before the config has loaded. */
    public static int terrainDistance() {
        try {
            return TERRAIN_DISTANCE.get();
        } catch (IllegalStateException notLoaded) {
            // Before the client config has loaded, the shipped default.
            return DEFAULT_TERRAIN_DISTANCE;
        }
    }

    public static boolean hideGlassOutline() {
        try {
            return HIDE_GLASS_OUTLINE.get();
        } catch (IllegalStateException notLoaded) {
            // Before the client config has loaded, the shipped default.
            return true;
        }
    }

    /** The interior draw distance, in blocks; the default before the config has loaded. */
    public static int interiorDistance() {
        try {
            return INTERIOR_DISTANCE.get();
        } catch (IllegalStateException notLoaded) {
            // Before the client config has loaded, the shipped default.
            return DEFAULT_INTERIOR_DISTANCE;
        }
    }
}
