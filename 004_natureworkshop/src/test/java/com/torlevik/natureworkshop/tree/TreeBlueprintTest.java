package com.torlevik.natureworkshop.tree;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.natureworkshop.registry.NWItems;
import com.torlevik.natureworkshop.tree.client.TreeBlueprintClient;
import com.torlevik.natureworkshop.tree.client.TreeBlueprintScreen;
import com.torlevik.natureworkshop.zoo.Zoo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class TreeBlueprintTest {
    private static final int W = 340, H = 236;

    private static String told() { return local().lastMessage().getString(); }

    private static TreeBlueprintScreen unrolled() {
        TreeBlueprintScreen screen = assertInstanceOf(TreeBlueprintScreen.class, client().screen);
        GAME.tick(13);
        return screen;
    }

    @Test
    void theBlueprintShowsASaplingsTreesAndGrowsTheChosenOneForABoneMeal() throws Exception {
        BlockPos sapling = new BlockPos(0, 64, 1520), stone = sapling.offset(1, 4, 0);
        stand(sapling);
        set(sapling, Blocks.OAK_SAPLING.defaultBlockState());
        set(stone, Blocks.STONE.defaultBlockState());
        ItemStack blueprint = hold(new ItemStack(NWItems.TREE_BLUEPRINT.get()));
        use();
        GAME.tick();
        assertEquals("message.natureworkshop.tree_blueprint.first", told());
        assertNull(client().screen);

        useOn(sapling);
        GAME.tick();
        TreeBlueprintScreen screen = unrolled();
        assertTrue(screen.debugState().startsWith("minecraft:oak_sapling styles [minecraft:oak, minecraft:fancy_oak] showing minecraft:oak shape 1 turn 0"), screen.debugState());
        clickPanel(W, H, 30, 62);                 // the style box
        clickPanel(W, H, 30, 76 + 2 + 44 + 10);   // the second style
        screen.m_7933_(262, 0, 0);                // the next shape
        screen.m_7933_(82, 0, 0);                 // a quarter turn
        GAME.tick();
        client().renderFrame(0);
        GAME.tick();
        assertEquals("minecraft:oak_sapling styles [minecraft:oak, minecraft:fancy_oak] showing minecraft:fancy_oak shape 2 turn 1", screen.debugState(), "drawn");
        assertEquals("minecraft:fancy_oak", Zoo.data(blueprint).getString("Tree"));
        assertEquals(1, call(TreeBlueprintClient.class, "ghostHits", id("fancy_oak"), 1L), "the stone is in the way");

        clickPanel(W, H, 30, 166 + 5);           // Grow, without bone meal
        GAME.tick();
        assertEquals("message.natureworkshop.tree_blueprint.bone_meal", told());
        assertEquals(Blocks.OAK_SAPLING, level().getBlockState(sapling).getBlock());

        player().getInventory().setItem(1, new ItemStack(Items.BONE_MEAL, 2));
        use();
        GAME.tick();
        assertTrue(unrolled().debugState().contains("showing minecraft:fancy_oak shape 2 turn 1"), "reopened as it was left");
        clickPanel(W, H, 30, 166 + 5);
        GAME.tick();
        assertEquals(Blocks.OAK_LOG, level().getBlockState(sapling).getBlock());
        assertEquals(Blocks.STONE, level().getBlockState(stone).getBlock(), "left alone");
        assertEquals(1, player().getInventory().getItem(1).getCount());
        assertFalse(Zoo.data(blueprint).contains("Base"), "the spot is forgotten");
    }
}
