package com.torlevik.terrariums;

import com.torlevik.terrariums.platform.ModConfigSpec;

/**
 * The common configuration: things that change what the game itself does, not
 * how anyone sees it.
 *
 * <p>Read with {@code try .get() catch -> default}: before the config has loaded, a
 * read falls back to the shipped default instead of failing.
 */
public final class TerrariumsConfig {
    /** The common configuration specification. */
    public static final ModConfigSpec SPEC;

    /**
     * Whether the tank customization screen is turned off.
     *
     * <p>When this is true right-clicking a tank with an empty hand takes the player
     * inside it instead of opening the manager, and the server refuses every action
     * the manager offers: biome and weather, size and scale, presets, textures and
     * pick-up. Critter nets, spawn eggs, mob buckets and the axe lid toggle keep
     * working, and so does stepping into a tank and building in it.
     */
    public static final ModConfigSpec.BooleanValue DISABLE_MANAGER_SCREEN;

    /**
     * Stops players leaving a habitat by holding sneak.
     *
     * <p>Intended for map-style packs, where walking out at will would let a player
     * escape whatever the tank was built to put them in. With this on a pack has to
     * give players a way back, such as a command block running
     * {@code /terrariums leave @p}; that command needs permission level 2.
     */
    public static final ModConfigSpec.BooleanValue DISABLE_SNEAK_TO_LEAVE;

    /**
     * Silences the messages the mod shows a player: the action bar lines and chat
     * notices for entering and leaving, catching and homing creatures, picking a tank
     * up, sweeping items and so on.
     *
     * <p>Aimed at map packs that narrate everything themselves and would rather not
     * have the mod talking over them.
     *
     * <p>Deliberately NOT silenced:
     * <ul>
     *   <li>Terrain generation feedback, which only appears from the manager's
     *   Generate Terrain button.</li>
     *   <li>The {@code /terrariums debug} read-out: that is a developer tool behind
     *   permission level 2, and a command that prints nothing looks broken.</li>
     * </ul>
     **/
    public static final ModConfigSpec.BooleanValue DISABLE_MESSAGES;

    /** Whether Generate Terrain and loading saved terrain presets are disabled. */
    public static final ModConfigSpec.BooleanValue DISABLE_TERRAIN_GENERATION;

    /**
     * The most tanks that may merge into one assembly.
     *
     * <p>Each member holds a 16x16x16 slice of the habitat dimension loaded, so this
     * is a real cost in memory and chunk tickets.
     *
     * <p>The 15-block span limit still applies whatever this says - habitats are
     * spaced 256 blocks apart, so a wider assembly would reach into its neighbour's
     * space.
     */
    public static final ModConfigSpec.IntValue MAX_TANK_MEMBERS;

    static {
        var b = new ModConfigSpec.Builder();

        b.comment("Terrariums & Aquariums")
                .push("general");

        DISABLE_MANAGER_SCREEN = b.comment(
                "Turn the tank customization screen off completely.",
                "",
                "Right-clicking a tank with an empty hand takes you inside it instead of",
                "opening the manager, and the server refuses every action the manager",
                "offers - biome, weather, size, scale, presets, textures and pick-up.",
                "",
                "Critter nets, spawn eggs, mob buckets and the axe lid toggle keep working,",
                "and so does stepping into a tank and building in it.")
                .define("disableManagerScreen", false);

        MAX_TANK_MEMBERS = b.comment(
                "How many tanks may merge into one assembly.",
                "",
                "Every tank in an assembly holds a 16x16x16 slice of the habitat",
                "dimension loaded, so a large one is a real cost in memory and chunk",
                "tickets: the default of 64 already keeps up to 64 slices open. Raise",
                "it only if you know your server can carry it.",
                "",
                "The 15-block span limit is NOT configurable and still applies:",
                "habitats sit 256 blocks apart in their own dimension and a 15-block",
                "assembly already spans 240, so a wider one would run into its",
                "neighbour's space.")
                .defineInRange("maxTankMembers", 64, 1, 3375);

        DISABLE_TERRAIN_GENERATION = b.comment(
                "Disable Generate Terrain and loading saved terrain presets.",
                "",
                "Set this on the server to prevent players from repeatedly creating",
                "terrain blocks for free resources. Preset loading is also blocked",
                "because it copies saved blocks and would bypass this restriction.",
                "",
                "The manager, biome/weather selection, manual building and existing",
                "terrain keep working. Presets can still be saved, listed and deleted.",
                "This does not remove existing blocks or change their drops, and does",
                "not restrict water controls, mob tools or other resource mechanics.",
                "Restart the server after changing this option; a generation request",
                "already accepted before a live config reload can still finish.")
                .define("disableTerrainGeneration", false);

        DISABLE_SNEAK_TO_LEAVE = b.comment(
                "Stop players leaving a habitat by holding sneak.",
                "",
                "Intended for map-style packs, where walking out of a tank at will would",
                "let a player escape whatever the tank was built to put them in.",
                "",
                "WARNING: with this on, nothing inside a habitat lets an ordinary player",
                "out on their own. Give them a way back - a command block running",
                "'/terrariums leave @p' is the simplest. The command needs permission",
                "level 2, so command blocks and operators can run it and players cannot,",
                "which is what keeps the restriction meaningful.")
                .define("disableSneakToLeave", false);

        DISABLE_MESSAGES = b.comment(
                "Silence every message the mod shows a player - the action bar lines and",
                "chat notices for entering and leaving, catching and homing creatures,",
                "picking a tank up, sweeping items and so on.",
                "",
                "For map packs that narrate everything themselves and do not want a mod",
                "talking over them.",
                "",
                "Two things are deliberately not silenced. Terrain generation feedback",
                "only appears from the manager's Generate Terrain button, which a pack",
                "silencing messages has almost certainly switched off already. And the",
                "'/terrariums debug' read-out stays, because it is a developer tool behind",
                "permission level 2 that would look broken if it printed nothing.")
                .define("disableMessages", false);

        b.pop();

        SPEC = b.build();
    }

    private TerrariumsConfig() {
    }

    /** Whether the manager is disabled. False before the config has loaded. */
    public static boolean managerDisabled() {
        return read(DISABLE_MANAGER_SCREEN);
    }

    /** Whether Generate Terrain and saved-preset loading are disabled. */
    public static boolean terrainGenerationDisabled() {
        return read(DISABLE_TERRAIN_GENERATION);
    }

    /** Whether leaving a habitat by holding sneak is refused. */
    public static boolean sneakToLeaveDisabled() {
        return read(DISABLE_SNEAK_TO_LEAVE);
    }

    /** Whether the mod's messages to players are silenced. */
    public static boolean messagesDisabled() {
        return read(DISABLE_MESSAGES);
    }

    /**
     * @return the most tanks a merge may total, or the shipped default of 64 before a
     * value has been read.
     */
    public static int maxTankMembers() {
        try {
            return MAX_TANK_MEMBERS.get();
        } catch (IllegalStateException notLoadedYet) {
            return 64;
        }
    }

    private static boolean read(ModConfigSpec.BooleanValue value) {
        try {
            return value.get();
        } catch (IllegalStateException notLoadedYet) {
            // No config loaded yet means every option still at its default, and every one
            // of these defaults to the feature remaining present.
            return false;
        }
    }
}
