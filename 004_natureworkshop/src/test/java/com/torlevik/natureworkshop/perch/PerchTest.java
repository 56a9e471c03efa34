/*
 * Exercises bird perches and bat crevices as placed blocks: branches placed onto a log join into
 * one network that shares bark, leaves and the settings chosen on the perch screen, keep those
 * settings through save and load, and fall with their log; listed birds fly to a seat and sit
 * their stay while tame ones stay put; bats roost in crevices; and the client models draw bark,
 * leaf and host textures in the source blocks' tints. Each test works at its own x near z 1400,
 * and perch screen clicks are fixed coordinates in a 200 by 176 screen.
 */
package com.torlevik.natureworkshop.perch;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.natureworkshop.perch.client.BranchModel;
import com.torlevik.natureworkshop.perch.client.CreviceModel;
import com.torlevik.natureworkshop.perch.client.PerchScreen;

import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PerchTest {

    /**
     * The cast fails if no perch block entity stands at the position, which fails the test there.
     */
    private static PerchBlockEntity perch(BlockPos pos) { return (PerchBlockEntity) level().getBlockEntity(pos); }

    /** Places the held block against a face of the block, as a click on that face does. */
    private static void placeOn(BlockPos pos, Direction face) {
        // The hit point is the block's centre moved half a block toward the face, where a real
        // click on that face lands, so the item is placed on that side.
        player().gameMode.useItemOn(player().getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(face.getStepX() / 2.0, face.getStepY() / 2.0, face.getStepZ() / 2.0), face, pos, false));
    }

    @Test
    void perchesJoinTakeTheirLookAndTheScreensSettingsReachTheWholeNetwork() {
        BlockPos log = new BlockPos(0, 64, 1400);
        stand(log);
        set(log, Blocks.OAK_LOG.defaultBlockState());
        hold(new ItemStack(Perches.BIRD_PERCH_ITEM.get(), 4));
        // Placed on top of the log, this is the first perch.
        placeOn(log, Direction.UP);
        BlockPos first = log.above(), second = first.above();
        // The second goes on the first; it faces down toward its support and the first grows an up
        // arm.
        placeOn(first, Direction.UP);
        assertEquals(Direction.DOWN, level().getBlockState(second).getValue(BranchBlock.FACING));
        assertTrue(level().getBlockState(first).getValue(BranchBlock.UP), "an arm reaches the new branch");
        // A new branch takes its bark from the log it grows out of and gets oak leaves marked
        // persistent, so they do not decay.
        assertEquals(Blocks.OAK_LOG.defaultBlockState(), perch(second).bark());
        assertEquals(Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true), perch(second).leaves());

        hold(new ItemStack(Items.SHEARS));
        clientUseOn(second);
        // Shears strip the leaves from the branch they are used on.
        assertNull(perch(second).leaves());
        hold(new ItemStack(Items.OAK_LEAVES));
        clientUseOn(second);
        assertEquals(Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true), perch(second).leaves());
        hold(new ItemStack(Items.STONE));
        // Using a plain block sets bark on every branch in the network; the first is checked
        // although the second was clicked.
        clientUseOn(second);
        assertEquals(Blocks.STONE.defaultBlockState(), perch(first).bark(), "the whole network takes the bark");
        hold(ItemStack.EMPTY);
        // With an empty hand, using a perch opens its screen.
        clientUseOn(first);
        PerchScreen screen = assertInstanceOf(PerchScreen.class, client().screen);
        // The species id is typed through the screen's m_5534_ and added to the list next to
        // parrot.
        for (char c : "minecraft:pig".toCharArray()) screen.m_5534_(c, 0);
        screen.m_7933_(257, 0, 0);
        // Buttons sit 17 pixels in from the right edge and rows are 14 pixels apart, so the rest
        // row, three under range, is at 96 + 42 + 6 = 144.
        click(client().screen, 200, 176, 200 - 17, 96 + 6);              // range +1
        click(client().screen, 200, 176, 200 - 17, 96 + 3 * 14 + 6);     // rest +10
        click(client().screen, 200, 176, 150, 176 - 14);                 // Done
        GAME.tick();
        // Range went from 16 to 17 and rest from 30 to 40 on both branches, so settings chosen on
        // one reach the whole network.
        for (BlockPos pos : new BlockPos[] {first, second}) {
            assertEquals(Set.of(id("parrot"), id("pig")), perch(pos).who());
            assertEquals(17, perch(pos).range());
            assertEquals(40, perch(pos).rest());
        }
        // Saving with full metadata and loading again keeps who, range, rest and bark.
        PerchBlockEntity saved = (PerchBlockEntity) BlockEntity.loadStatic(first, level().getBlockState(first), perch(first).saveWithFullMetadata());
        assertEquals(List.of(perch(first).who(), 17, 40, Blocks.STONE.defaultBlockState()), List.of(saved.who(), saved.range(), saved.rest(), saved.bark()), "kept");
        clientUseOn(first);
        click(client().screen, 200, 176, 30, 176 - 14);                  // leaves off
        click(client().screen, 200, 176, 100, 176 - 14);                 // shoo
        GAME.tick();
        // Leaves off and shoo, chosen on the first branch, act on both.
        assertNull(perch(first).leaves());
        assertNull(perch(second).leaves());
        assertTrue(PerchSpots.shooed(level(), second), "shooed off the whole network");

        // Twelve blocks east of the branches, a rest change is refused and rest stays at 40.
        player().setPos(log.getX() + 12.5, log.getY(), log.getZ() + 0.5);
        PerchEvents.rest(player(), first, 100);
        assertEquals(40, perch(first).rest(), "too far away");

        set(log, Blocks.AIR.defaultBlockState());
        // Both branches are gone after the one set call, so losing support runs up the chain at
        // once.
        assertTrue(level().getBlockState(first).isAir() && level().getBlockState(second).isAir(), "no support");

        BlockPos stone = log.offset(3, 3, 0);
        set(stone, Blocks.STONE.defaultBlockState());
        hold(new ItemStack(Perches.BAT_CREVICE_ITEM.get(), 2));
        placeOn(stone, Direction.EAST);
        // Against the side of stone the crevice is not placed; it needs a block above it.
        assertTrue(level().getBlockState(stone.east()).isAir(), "only under a block");
        placeOn(stone, Direction.DOWN);
        assertEquals(Perches.BAT_CREVICE.get(), level().getBlockState(stone.below()).getBlock());
        set(stone, Blocks.AIR.defaultBlockState());
        // Removing the host block above takes the crevice with it.
        assertTrue(level().getBlockState(stone.below()).isAir());
    }

    @Test
    void listedBirdsSitTheirStayOnAFreeSeatAndBatsRoostInCrevices() {
        BlockPos log = new BlockPos(40, 64, 1400), seat = log.above();
        stand(log.offset(0, 0, 6));
        set(log, Blocks.OAK_LOG.defaultBlockState());
        set(seat, Perches.BIRD_PERCH.get().defaultBlockState());
        // The seat is set up directly, without the screen, listing only parrots.
        PerchEvents.apply(player(), seat, Set.of(id("parrot")), 16, 5, 5);
        Parrot tame = EntityType.PARROT.create(level()), wild = EntityType.PARROT.create(level());
        // A tame parrot 4 blocks west and a wild one 4 east; only the wild one should come.
        tame.setTame(true);
        tame.setPos(log.getX() - 3.5, 66, log.getZ() + 0.5);
        wild.setPos(log.getX() + 4.5, 66, log.getZ() + 0.5);
        level().addFreshEntity(tame);
        level().addFreshEntity(wild);
        // The seat point is the block's centre, 0.625 up.
        Vec3 on = new Vec3(seat.getX() + 0.5, seat.getY() + 0.625, seat.getZ() + 0.5);
        int ticks = 0;
        while (wild.position().distanceTo(on) > 0.01 && ticks++ < 1200) GAME.tick();
        assertTrue(ticks < 1200, "the listed bird came to the seat");
        GAME.tick(90);
        // Ninety ticks after arriving it is still exactly on the seat.
        assertEquals(0, wild.position().distanceTo(on), 1e-9, "it sits its stay");
        GAME.tick(20);
        // Twenty ticks later it is over half a block away, so its stay ends between 90 and 110
        // ticks after arrival.
        assertTrue(wild.position().distanceTo(on) > 0.5, "then flies off");
        // The tame parrot has not moved in x at all.
        assertEquals(log.getX() - 3.5, tame.getX(), "a tame bird stays with its owner");

        // A stone roof ten east and six above the log, with the crevice hung under it.
        BlockPos roof = log.offset(10, 6, 0), crevice = roof.below();
        set(roof, Blocks.STONE.defaultBlockState());
        set(crevice, Perches.BAT_CREVICE.get().defaultBlockState());
        Bat bat = EntityType.BAT.create(level());
        // The bat starts four blocks east of the crevice and two below it.
        bat.setPos(crevice.getX() + 4.5, crevice.getY() - 2, crevice.getZ() + 0.5);
        level().addFreshEntity(bat);
        ticks = 0;
        while (!bat.isResting() && ticks++ < 2400) GAME.tick();
        // After up to 2400 ticks the bat must be resting in the crevice's own block.
        assertTrue(bat.isResting() && bat.blockPosition().equals(crevice), "the bat hangs in the crevice");
    }

    @Test
    void branchAndCreviceModelsDrawTheirBarkLeavesAndHostInTheSourcesColours() {
        BlockPos log = new BlockPos(60, 64, 1400), seat = log.above(), roof = log.offset(3, 4, 0), crevice = roof.below();
        stand(log);
        set(log, Blocks.OAK_LOG.defaultBlockState());
        hold(new ItemStack(Perches.BIRD_PERCH_ITEM.get()));
        placeOn(log, Direction.UP);
        set(roof, Blocks.GRASS_BLOCK.defaultBlockState());
        set(crevice, Perches.BAT_CREVICE.get().defaultBlockState());
        // One tick lets the client's level take in the new blocks before the models are read.
        GAME.tick();

        List<BakedQuad> branch = quads(seat), chips = quads(crevice);
        assertInstanceOf(BranchModel.class, client().getBlockRenderer().getBlockModel(level().getBlockState(seat)));
        // Leaf quads carry tint index LEAF_TINT, so the block colours can tint them.
        assertTrue(branch.stream().anyMatch(q -> q.getTintIndex() == BranchModel.LEAF_TINT), "leaf tufts");
        assertTrue(branch.stream().anyMatch(q -> q.getSprite().contents().name().equals(id("block/oak_log"))), "bark");
        // At least 12 * 5 quads, every one drawn with the grass block sprite taken from the host
        // above.
        assertTrue(chips.size() >= 12 * 5 && chips.stream().allMatch(q -> q.getSprite().contents().name().equals(id("block/grass_block"))));
        var colours = client().getBlockColors();
        // Asking for the branch's colour at LEAF_TINT must give oak leaves' own colour at the same
        // spot.
        assertEquals(colours.getColor(Blocks.OAK_LEAVES.defaultBlockState(), client().level, seat, 0),
                colours.getColor(level().getBlockState(seat), client().level, seat, BranchModel.LEAF_TINT));
        // The crevice's HOST_TINT gives grass's colour as found at the roof block, so it shows its
        // host's tint.
        assertEquals(colours.getColor(Blocks.GRASS_BLOCK.defaultBlockState(), client().level, roof, 0),
                colours.getColor(level().getBlockState(crevice), client().level, crevice, CreviceModel.HOST_TINT));
    }

    /** The quads the block's model gives for its place on the client, as the renderer asks. */
    private static List<BakedQuad> quads(BlockPos pos) {
        // The state comes from the client level, where the models are used.
        BlockState state = client().level.getBlockState(pos);
        BakedModel model = client().getBlockRenderer().getBlockModel(state);
        // A null side asks for the quads not tied to a face, a fixed seed keeps random choices
        // repeatable, and the model first supplies its own data for the position.
        return model.getQuads(state, null, RandomSource.create(0), model.getModelData(client().level, pos, state, ModelData.EMPTY), null);
    }
}
