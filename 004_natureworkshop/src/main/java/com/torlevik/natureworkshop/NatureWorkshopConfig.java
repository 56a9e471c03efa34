/*
 * Builds the common config spec with one boolean setting under a "general" section. It also offers
 * an accessor that can be read before the config has loaded.
 */
package com.torlevik.natureworkshop;

import net.minecraftforge.common.ForgeConfigSpec;

public final class NatureWorkshopConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue TRAIT_EDITOR_CREATIVE_ONLY;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Every push must be matched by the pop below before build(), or the spec nests wrongly.
        builder.comment("Nature Workshop").push("general");

        TRAIT_EDITOR_CREATIVE_ONLY = builder
            .comment(
                "Limit the Trait Editor to players in creative mode and operators.",
                "",
                "Off (the default), anyone can restyle a mob's variant and colour."
            )
            .define("traitEditorCreativeOnly", false);

        builder.pop();
        SPEC = builder.build();
    }

    private NatureWorkshopConfig() {}

    // Falls back to false while the config is not loaded yet.
    public static boolean traitEditorCreativeOnly() {
        try {
            // Forge throws IllegalStateException when a value is read before its config is loaded,
            // which is the case caught here.
            return TRAIT_EDITOR_CREATIVE_ONLY.get();
        } catch (IllegalStateException notLoadedYet) {
            return false;
        }
    }
}
