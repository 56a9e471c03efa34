package com.torlevik.zoosigns;

/**
 * The option lists a sign's style is chosen from, each stored as an index.
 */

public final class SignStyles {
    private SignStyles() {
    }

    /** Plate finishes first, in {@link PlateFinish}'s order, then the textured finishes. */
    public static final String[] FINISHES = {
        "walnut", "brass", "silver", "copper", "ebony", "ivory", "oak", "verdigris",
        "birch", "spruce", "dark_oak", "jungle", "acacia", "mangrove", "cherry", "bamboo", "crimson", "warped",
        "stone", "deepslate", "sandstone", "quartz", "prismarine", "iron", "gold", "white_paint", "green_paint",
        "black_paint"};
    /** How many of the first finishes are plate finishes. */
    public static final int PLATE_FINISHES = 8;

    /** The texture of each finish after the plate finishes, in the same order. */
    public static final String[] FINISH_TEXTURES = {
        "birch_planks", "spruce_planks", "dark_oak_planks", "jungle_planks",
        "acacia_planks", "mangrove_planks", "cherry_planks", "bamboo_planks",
        "crimson_planks", "warped_planks",
        "smooth_stone", "polished_deepslate", "sandstone_top", "quartz_block_side",
        "prismarine_bricks", "iron_block", "gold_block",
        "white_concrete", "green_concrete", "black_concrete"};

    public static final String[] SHAPES = {"rectangle", "rounded", "arched", "oval", "shield"};

    public static final String[] TRIMS = {"classic", "plain", "rope", "logs", "bamboo", "iron", "gold", "leaves", "painted"};
    /** Posts, or a lectern carrying the plate. */
    public static final String[] STANDS = {"posts", "lectern"};
    public static final String[] FONTS = {"default", "uniform", "alt"};
    /** Balanced, big words, or big pictures. */
    public static final String[] WORDS = {"balanced", "big_words", "big_picture"};
    public static final String[] DIVIDERS = {"diamond", "line", "paw", "none"};

    public static final float[] ZOOMS = {1.0f, 1.25f, 1.5f, 0.8f};
    public static final String[] ZOOM_NAMES = {"fit", "large", "huge", "small"};

    public static final String[] ALIGNS = {"centre", "left", "right"};
    /**
     * How the portrait frames a sign's creature: its whole body, or close in on the head.
     */
    public static final String[] PICTURES = {"whole", "head"};

    /** An index outside the list falls back to the first entry. */
    public static int clamp(int index, int length) {
        return index >= 0 && index < length ? index : 0;
    }
}
