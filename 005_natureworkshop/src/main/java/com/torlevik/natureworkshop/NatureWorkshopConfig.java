/*
 * Defines one boolean setting, traitEditorCreativeOnly, in the general section, builds the spec in
 * a static block and offers a reader that falls back to the default.
 */
package com.torlevik.natureworkshop;

import com.torlevik.terrariums.platform.ModConfigSpec;

/**
 * Common settings.
 */
public final class NatureWorkshopConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue TRAIT_EDITOR_CREATIVE_ONLY;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment("Nature Workshop").push("general");
        TRAIT_EDITOR_CREATIVE_ONLY = b.comment(
                "Limit the Trait Editor to players in creative mode and operators.",
                "",
                "Off (the default), anyone can restyle a mob's variant, colour and size.")
                .define("traitEditorCreativeOnly", false);
        // pop closes the general section opened by push before the spec is built.
        b.pop();
        SPEC = b.build();
    }

    private NatureWorkshopConfig() {}

    /**
     * Returns false, the defined default, when get throws IllegalStateException, so callers that
     * run before the config loads see the default.
     */
    public static boolean traitEditorCreativeOnly() {
        try {
            return TRAIT_EDITOR_CREATIVE_ONLY.get();
        } catch (IllegalStateException notLoadedYet) {
            return false;
        }
    }
}
