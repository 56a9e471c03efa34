/*
 * Builds a Forge config spec holding one boolean, disableMessages, defaulting to false, and reads
 * it through messagesDisabled.
 */
package com.torlevik.zoosigns;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ZooSignsConfig {
    private ZooSignsConfig() {}

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final ForgeConfigSpec.BooleanValue DISABLE_MESSAGES = BUILDER
        .comment("Stop the sign and camera's action-bar messages (\"The camera needs paper to print on\" and the like).")
        .define("disableMessages", false);

    /**
     * Static initializers run in textual order, so this build follows the define above and
     * includes it.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    public static boolean messagesDisabled() {
        // Before the config file has loaded, this returns false, so messages stay enabled.
        return SPEC.isLoaded() && DISABLE_MESSAGES.get();
    }
}
