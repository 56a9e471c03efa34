/*
 * Drives the plant clippers on a two-block sugar cane column and on a stone block, reading the
 * player's last message and the level's ClippedPlants record after each use. Raised random tick
 * speed then shows that clipped cane stops growing and that a second use lets it grow again.
 */
package com.torlevik.natureworkshop.clippers;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.natureworkshop.registry.NWItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PlantClippersTest {

    /**
     * The growth checks raise randomTickSpeed to 4096, so it is put back to 3 after each test to
     * keep later tests at the usual rate.
     */
    @AfterEach
    void normalTicks() { level().randomTickSpeed = 3; }

    private static String told() { return local().lastMessage().getString(); }

    @Test
    void aClippedColumnStopsGrowingUntilClippedAgainAndWhatDoesNotGrowSaysSo() {
        // The stone sits two blocks east of the cane and gives a target that never grows, for the
        // nothing-to-clip message.
        BlockPos cane = new BlockPos(0, 64, 1600), stone = cane.offset(2, 0, 0);
        stand(cane);
        set(cane, Blocks.SUGAR_CANE.defaultBlockState());
        set(cane.above(), Blocks.SUGAR_CANE.defaultBlockState());
        set(stone, Blocks.STONE.defaultBlockState());
        hold(new ItemStack(NWItems.PLANT_CLIPPERS.get()));
        useOn(stone);
        GAME.tick();
        assertEquals("message.natureworkshop.clippers_nothing", told());

        useOn(cane);
        GAME.tick();
        assertEquals("message.natureworkshop.clippers_stopped", told());
        // A click on the bottom block marks both blocks of the column, not just the one clicked.
        assertTrue(ClippedPlants.of(level()).has(cane) && ClippedPlants.of(level()).has(cane.above()), "the whole column");
        level().randomTickSpeed = 4096;
        GAME.tick(40);
        // At 4096 random ticks, forty game ticks would almost surely grow a third cane block, so
        // air at two above shows the clip holds.
        assertTrue(level().getBlockState(cane.above(2)).isAir(), "held back");

        // Using the clippers on a clipped column toggles it back to growing.
        useOn(cane);
        GAME.tick();
        assertEquals("message.natureworkshop.clippers_growing", told());
        assertFalse(ClippedPlants.of(level()).has(cane.above()));
        GAME.tick(40);
        assertEquals(Blocks.SUGAR_CANE, level().getBlockState(cane.above(2)).getBlock(), "growing again");
    }
}
