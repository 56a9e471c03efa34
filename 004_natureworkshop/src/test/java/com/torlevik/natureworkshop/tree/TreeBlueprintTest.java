/*
 * Drives the tree blueprint item as a player would, then checks the shape helpers it relies on
 * directly. The first test uses the blueprint on a sapling and changes style, shape and turn on
 * its screen. It then checks three things: the chosen tree is stored in the item's data, a nearby
 * stone counts as a ghost hit, and growing needs bone meal, grows the chosen tree around the stone
 * and uses one bone meal. The second test calls TreeShapes and SaplingTrees alone for seeded
 * growth, quarter turns, collisions, display names and packet packing.
 */
package com.torlevik.natureworkshop.tree;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.natureworkshop.registry.NWItems;
import com.torlevik.natureworkshop.tree.client.TreeBlueprintClient;
import com.torlevik.natureworkshop.tree.client.TreeBlueprintScreen;
import com.torlevik.natureworkshop.zoo.Zoo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class TreeBlueprintTest {
    /**
     * Window size passed with every click alongside the click's own coordinates, so the click
     * offsets below are laid out against a 340 by 236 screen.
     */
    private static final int W = 340, H = 236;

    /**
     * The assertions compare this with bare translation keys, so it yields the message's key text
     * rather than a translated sentence.
     */
    private static String told() { return local().lastMessage().getString(); }

    private static TreeBlueprintScreen unrolled() {
        TreeBlueprintScreen screen = assertInstanceOf(TreeBlueprintScreen.class, client().screen);
        // Waits 13 ticks after the screen opens; every caller reads or clicks the screen only
        // after this wait.
        GAME.tick(13);
        return screen;
    }

    @Test
    void theBlueprintShowsASaplingsTreesAndGrowsTheChosenOneForABoneMeal() throws Exception {
        // The stone sits one block east and four up from the sapling, where the fancy oak's shape
        // reaches, so it is the single ghost hit counted below.
        BlockPos sapling = new BlockPos(0, 64, 1520), stone = sapling.offset(1, 4, 0);
        stand(sapling);
        set(sapling, Blocks.OAK_SAPLING.defaultBlockState());
        set(stone, Blocks.STONE.defaultBlockState());
        ItemStack blueprint = hold(new ItemStack(NWItems.TREE_BLUEPRINT.get()));
        // Used in the air before any sapling has been chosen, the blueprint only sends the "first"
        // message and opens no screen.
        use();
        GAME.tick();
        assertEquals("message.natureworkshop.tree_blueprint.first", told());
        assertNull(client().screen);

        // Used on the sapling, it opens the screen at the sapling's first style, shape 1, with no
        // turn.
        useOn(sapling);
        GAME.tick();
        TreeBlueprintScreen screen = unrolled();
        assertTrue(screen.debugState().startsWith("minecraft:oak_sapling styles [minecraft:oak, minecraft:fancy_oak] showing minecraft:oak shape 1 turn 0"), screen.debugState());
        click(client().screen, W, H, 30, 62);                 // the style box
        click(client().screen, W, H, 30, 76 + 2 + 44 + 10);   // the second style
        screen.m_7933_(262, 0, 0);                // the next shape
        screen.m_7933_(82, 0, 0);                 // a quarter turn
        // A tick, a rendered frame and another tick run before the state is read and the item's
        // stored tree is checked.
        GAME.tick();
        client().renderFrame(0);
        GAME.tick();
        assertEquals("minecraft:oak_sapling styles [minecraft:oak, minecraft:fancy_oak] showing minecraft:fancy_oak shape 2 turn 1", screen.debugState(), "drawn");
        assertEquals("minecraft:fancy_oak", Zoo.data(blueprint).getString("Tree"));
        // The private helper is reached by reflection with the fancy oak id and 1L, and returns
        // one hit: the stone placed above.
        assertEquals(1, call(TreeBlueprintClient.class, "ghostHits", id("fancy_oak"), 1L), "the stone is in the way");

        // With no bone meal in the inventory, the grow button only sends the bone meal message and
        // the sapling stays.
        click(client().screen, W, H, 30, 166 + 5);           // Grow, without bone meal
        GAME.tick();
        assertEquals("message.natureworkshop.tree_blueprint.bone_meal", told());
        assertEquals(Blocks.OAK_SAPLING, level().getBlockState(sapling).getBlock());

        // Two bone meal go into slot 1, not the held slot, so growing must find it elsewhere in
        // the inventory; one of the two is used below.
        player().getInventory().setItem(1, new ItemStack(Items.BONE_MEAL, 2));
        use();
        GAME.tick();
        // Using the blueprint in the air again reopens at the remembered sapling with the same
        // style, shape and turn.
        assertTrue(unrolled().debugState().contains("showing minecraft:fancy_oak shape 2 turn 1"), "reopened as it was left");
        click(client().screen, W, H, 30, 166 + 5);
        GAME.tick();
        // The sapling's spot now holds the tree's oak log trunk, while the stone that was a ghost
        // hit is not replaced.
        assertEquals(Blocks.OAK_LOG, level().getBlockState(sapling).getBlock());
        assertEquals(Blocks.STONE, level().getBlockState(stone).getBlock(), "left alone");
        assertEquals(1, player().getInventory().getItem(1).getCount());
        // Once the tree has grown, the "Base" entry is removed from the item's data.
        assertFalse(Zoo.data(blueprint).contains("Base"), "the spot is forgotten");
    }

    @Test
    void treesGrowAboveTheirBaseTurnAboutTheTrunkAndOnlyRealBlocksStandInTheWay() {
        BlockPos spot = new BlockPos(40, 64, 1520);
        stand(spot);
        // Seed 3's oak includes the origin and nothing below it, so trees grow upward from their
        // base; the same seed gives the same offsets, and "stone" names no tree, so grow returns
        // null.
        TreeShapes.Shape oak = TreeShapes.grow(level(), id("oak"), 3);
        assertTrue(oak.offsets().contains(BlockPos.ZERO) && oak.offsets().stream().allMatch(at -> at.getY() >= 0));
        assertEquals(oak.offsets(), TreeShapes.grow(level(), id("oak"), 3).offsets(), "a seed grows one shape");
        assertNull(TreeShapes.grow(level(), id("stone"), 0), "no such tree");

        // A lone log at (1, 2, 0) checks turning: a quarter turn gives (0, 2, 1), turn -1 gives
        // (0, 2, -1), and four turns give back an equal shape. With the 2x2 flag the turn is about
        // the trunk's middle, giving (1, 2, 1).
        TreeShapes.Shape one = new TreeShapes.Shape(List.of(new BlockPos(1, 2, 0)), List.of(Blocks.OAK_LOG.defaultBlockState()));
        assertEquals(new BlockPos(0, 2, 1), TreeShapes.turned(one, 1, false).offsets().get(0));
        assertEquals(new BlockPos(1, 2, 1), TreeShapes.turned(one, 1, true).offsets().get(0), "a 2x2 trunk turns about its middle");
        assertEquals(new BlockPos(0, 2, -1), TreeShapes.turned(one, -1, false).offsets().get(0));
        assertEquals(one, TreeShapes.turned(one, 4, false));

        // Four logs in a row lie over stone, leaves, a sapling and a log. Only the log is a
        // collision: the stone is at spot, the one position in the list passed, and leaves and
        // saplings don't count.
        TreeShapes.Shape four = new TreeShapes.Shape(List.of(BlockPos.ZERO, new BlockPos(1, 0, 0), new BlockPos(2, 0, 0), new BlockPos(3, 0, 0)),
                List.of(Blocks.OAK_LOG.defaultBlockState(), Blocks.OAK_LOG.defaultBlockState(), Blocks.OAK_LOG.defaultBlockState(), Blocks.OAK_LOG.defaultBlockState()));
        set(spot, Blocks.STONE.defaultBlockState());
        set(spot.offset(1, 0, 0), Blocks.OAK_LEAVES.defaultBlockState());
        set(spot.offset(2, 0, 0), Blocks.OAK_SAPLING.defaultBlockState());
        set(spot.offset(3, 0, 0), Blocks.OAK_LOG.defaultBlockState());
        assertArrayEquals(new boolean[] {false, false, false, true}, TreeShapes.collisions(level(), four, spot, List.of(spot)));
        // Neither air nor stone is a sapling, so no trees come back.
        assertNull(SaplingTrees.of(level(), spot.offset(0, 1, 0)), "air grows nothing");
        assertNull(SaplingTrees.of(level(), spot), "neither does stone");

        // Names drop the namespace and a "_tree" or "_planted" ending, and read a "_bees_0025"
        // ending as a 0.25% bee nest chance.
        assertEquals("Oak", TreeShapes.name(id("natural:oak_tree")));
        assertEquals("Fancy Oak", TreeShapes.name(id("fancy_oak_planted")));
        assertEquals("Swamp Oak, bee nest 0.25%", TreeShapes.name(id("swamp_oak_bees_0025")));

        // Each packed offset must unpack to the original offset at the same index.
        TreePackets.TreeShape packed = TreePackets.TreeShape.of(id("oak"), 3, null, oak, null);
        for (int i = 0; i < oak.offsets().size(); i++) {
            assertEquals(oak.offsets().get(i), TreePackets.TreeShape.unpack(packed.offsets()[i]));
        }
    }
}
