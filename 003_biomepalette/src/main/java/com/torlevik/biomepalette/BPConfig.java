/*
 * Defines the mod's common config spec with Forge's builder and keeps the resulting values in one
 * shared instance. The static block passes the private constructor to Builder.configure, which
 * returns both the built spec and the instance whose fields point at its values, so SPEC and
 * CONFIG always come from the same build. Options fall into three sections, painting, general and
 * water, each opened with push and closed with pop.
 */
package com.torlevik.biomepalette;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class BPConfig {
    public static final ForgeConfigSpec SPEC;
    public static final BPConfig CONFIG;

    static {
        // configure calls the constructor with the builder and then builds the spec; the pair's
        // left side is that instance and its right side is the spec.
        Pair<BPConfig, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(BPConfig::new);
        CONFIG = pair.getLeft();
        SPEC = pair.getRight();
    }

    public final ForgeConfigSpec.BooleanValue autoDetectTintedBlocks;
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> blacklist;
    public final ForgeConfigSpec.BooleanValue allowBlockEntities;
    public final ForgeConfigSpec.BooleanValue tintFlowingWater;
    public final ForgeConfigSpec.IntValue maxPaintRadius;

    private BPConfig(ForgeConfigSpec.Builder builder) {
        // Every push must be matched by a pop before the next section starts, or the following
        // keys would nest inside this section.
        builder.push("painting");
        // The default is 8, the minimum 2 and the maximum 8, so the radius can only be lowered
        // from its default, down to 2.
        maxPaintRadius = builder
                .comment("Maximum bucket radius: blocks use a sphere; water extends through connected vertical columns.")
                .defineInRange("maxPaintRadius", 8, 2, 8);
        builder.pop();

        builder.comment("Biome Palette configuration").push("general");
        autoDetectTintedBlocks = builder
                .comment("Automatically allow any block that actually has biome-dependent colouring.",
                        "Colour handlers only exist on the client, so clients report their detected set",
                        "to the server on join. Turn this off to restrict tinting to the",
                        "#biomepalette:tintable block tag only.")
                .define("autoDetectTintedBlocks", true);
        // The validator accepts only String elements, and the default is an empty list, so nothing
        // is blacklisted until the file lists IDs.
        blacklist = builder
                .comment("Block IDs that can never be tinted. Accepts exact IDs, e.g. \"minecraft:water\".")
                .defineList("blacklist", List.of(), o -> o instanceof String);
        allowBlockEntities = builder
                .comment("Allow tinting blocks that have a block entity.")
                .define("allowBlockEntities", true);
        builder.pop();

        builder.comment("Tinted water").push("water");
        tintFlowingWater = builder
                .comment("Carry a water tint downstream as the water flows.",
                        "Only water that actually spreads from a tinted block inherits the colour, so",
                        "water that was already there is never recoloured. Turn this off to colour",
                        "nothing but the exact blocks you place.")
                .define("tintFlowingWater", true);
        builder.pop();
    }
}
