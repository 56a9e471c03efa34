/*
 * Tests that drive the running game through the shared server and player. Commands go through the
 * server's command dispatcher at a chosen permission level, and their replies are gathered as
 * plain strings to compare. Other tests call the habitat targeting rule, the shaped water code
 * packing and the weather lookup and lightning clamp directly. The sneak test edits the shared
 * config file and writes the old text back in a finally block, so later tests see the original
 * settings.
 */
package com.torlevik.terrariums;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;
import com.torlevik.terrariums.event.HabitatEvents;
import com.torlevik.terrariums.habitat.HabitatManager;
import com.torlevik.terrariums.registry.ModItems;
import com.torlevik.terrariums.weather.HabitatWeather;
import com.torlevik.terrariums.world.ShapedWater;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The server commands, and the rules the jobs rest on. */
class CommandsAndRulesTest {

    /**
     * Runs as the current player, so the reply lists what that player would have been told.
     */
    private static List<String> run(int permission, String command) {
        return run(player(), permission, command);
    }

    /** What a command run by the player (or, with none, from the console) says back. */
    private static List<String> run(ServerPlayer by, int permission, String command) {
        // The source's message consumer adds each reply's text in order; a command that says
        // nothing gives an empty list, and callers that read get(0) expect at least one reply.
        List<String> said = new ArrayList<>();
        GAME.server.getCommands().performPrefixedCommand(new CommandSourceStack(GAME.server, by, permission, m -> said.add(m.getString())), command);
        return said;
    }

    @Test
    void withSneakingOffAPlayerStaysPutBackInItsCellUntilTheConsoleTakesItOut() throws Exception {
        BlockPos pos = new BlockPos(320, 64, 40);
        TerrariumBlockEntity tank = TanksTest.place(pos, new ItemStack(ModItems.TERRARIUM.get()));
        // Using the tank takes the player into its habitat, which the debug reply then confirms by
        // the tank's habitat id.
        useOn(pos);
        assertTrue(run(2, "terrariums debug").get(0).endsWith("you are in habitat " + tank.habitatId()));
        // The text is read before any edit so the finally block can write it back even when the
        // tick fails.
        String config = Files.readString(ConfigTest.FILE);
        try {
            // With sneak-to-leave disabled, the sneak below must not take the player out; edit
            // moves the file's modification time forward, so the game reads the new value.
            ConfigTest.edit(config.replace("disableSneakToLeave = false", "disableSneakToLeave = true"));
            player().setShiftKeyDown(true);
            // Straying into the next habitat's cell.
            player().setPos(player().getX() + HabitatManager.SPACING, player().getY(), player().getZ());
            // One tick lets the server act on both the sneak and the player's new position in the
            // next cell.
            GAME.tick();
        } finally {
            // The sneak and the config are both restored before the asserts run, so a failing
            // assert still leaves the game as other tests expect it.
            player().setShiftKeyDown(false);
            ConfigTest.edit(config);
        }
        assertEquals(TerrariumsMod.HABITAT_DIM, player().level().dimension());
        // The player is put back at its own habitat's slice origin offset by (8, 1, 8), not left
        // in the neighbouring cell.
        assertEquals(HabitatManager.sliceOrigin(tank.habitatId(), BlockPos.ZERO).offset(8, 1, 8), player().blockPosition());
        // No player and permission 4 stand for the console; the test player's name is Player, as
        // the reply at the next test's @s line also shows.
        assertEquals(List.of("Took 1 player(s) out of their habitat"), run(null, 4, "terrariums leave Player"));
        assertEquals(level(), player().level());
    }

    @Test
    void leaveAndDebugNeedPermissionAndTellAPlayerInNoHabitat() {
        stand(new BlockPos(0, 64, 200));
        // At permission 0 the debug subcommand is not offered, so the dispatcher's parse error is
        // the reply.
        assertTrue(run(0, "terrariums debug").get(0).startsWith("Unknown or incomplete command"));
        // @s resolves to the running player, who stands outside any habitat at this spot.
        assertEquals(List.of("Player is not in a habitat"), run(2, "terrariums leave @s"));
        assertTrue(run(2, "terrariums debug").get(0).endsWith("you are in no habitat"));
    }

    @Test
    void creaturesInAHabitatTakeNoTargetElsewhereTheyDo() {
        // The same block position in two levels: one creature in the habitat level, one in the
        // overworld.
        Critter inCare = Critter.in(HabitatManager.level(GAME.server), new BlockPos(8, 65, 8));
        Critter wild = Critter.in(level(), new BlockPos(8, 65, 8));
        // A creature kept in a habitat may not target a wild one, yet a null target is allowed,
        // and the wild creature may still target the kept one.
        assertFalse(HabitatEvents.mayTarget(inCare, wild));
        assertTrue(HabitatEvents.mayTarget(inCare, null));
        assertTrue(HabitatEvents.mayTarget(wild, inCare));
    }

    @Test
    void shapedWaterCodesPackLookDepthAndSpeed() {
        // PRESENT 2048, speed 2 << 9 = 1024, pixels 16 << 4 = 256 and look 3 add up to 3331, and
        // each field reads back unchanged.
        int code = ShapedWater.code(3, 16, 2);
        assertEquals(3, ShapedWater.lookOf(code));
        assertEquals(16, ShapedWater.pixelsOf(code));
        assertEquals(2, ShapedWater.speedOf(code));
        // Because PRESENT is always set, even code(0, 0, 0) is 2048, never the 0 for none or the
        // -1 for removed.
        assertTrue(code != 0 && code != -1 && ShapedWater.code(0, 0, 0) != 0);
        // Look 0 is still water, so the flow is zero whatever the speed.
        assertEquals(Vec3.ZERO, ShapedWater.flow(ShapedWater.code(0, 8, 0)));
        // Look 3 is the way (1, 0) of length 1 and speed index 2 is 0.25x, so the x part is 0.25.
        assertEquals(0.25, ShapedWater.flow(ShapedWater.code(3, 8, 2)).x, 1e-9);
    }

    @Test
    void weatherLookupFallsBackToClearAndLightningIsClamped() {
        assertEquals(HabitatWeather.STORM, HabitatWeather.byId("storm"));
        // An unknown id falls back to CLEAR; the clamp lifts -5 to 0 and cuts 1000 to
        // MAX_LIGHTNING_SECONDS, 60.
        assertEquals(HabitatWeather.CLEAR, HabitatWeather.byId("hail"));
        assertEquals(0, HabitatWeather.clampLightningSeconds(-5));
        assertEquals(HabitatWeather.MAX_LIGHTNING_SECONDS, HabitatWeather.clampLightningSeconds(1000));
    }
}
