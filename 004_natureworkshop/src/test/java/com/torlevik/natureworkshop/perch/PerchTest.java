package com.torlevik.natureworkshop.perch;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.natureworkshop.perch.client.PerchScreen;

import java.util.Set;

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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PerchTest {

    private static PerchBlockEntity perch(BlockPos pos) { return (PerchBlockEntity) level().getBlockEntity(pos); }

    /** Places the held block against a face of the block, as a click on that face does. */
    private static void placeOn(BlockPos pos, Direction face) {
        player().gameMode.useItemOn(player().getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(face.getStepX() / 2.0, face.getStepY() / 2.0, face.getStepZ() / 2.0), face, pos, false));
    }

    @Test
    void perchesJoinTakeTheirLookAndTheScreensSettingsReachTheWholeNetwork() {
        BlockPos log = new BlockPos(0, 64, 1400);
        stand(log);
        set(log, Blocks.OAK_LOG.defaultBlockState());
        hold(new ItemStack(Perches.BIRD_PERCH_ITEM.get(), 4));
        placeOn(log, Direction.UP);
        BlockPos first = log.above(), second = first.above();
        placeOn(first, Direction.UP);
        assertEquals(Direction.DOWN, level().getBlockState(second).getValue(BranchBlock.FACING));
        assertTrue(level().getBlockState(first).getValue(BranchBlock.UP), "an arm reaches the new branch");
        assertEquals(Blocks.OAK_LOG.defaultBlockState(), perch(second).bark());
        assertEquals(Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true), perch(second).leaves());

        hold(new ItemStack(Items.SHEARS));
        clientUseOn(second);
        assertNull(perch(second).leaves());
        hold(ItemStack.EMPTY);
        clientUseOn(first);
        PerchScreen screen = assertInstanceOf(PerchScreen.class, client().screen);
        for (char c : "minecraft:pig".toCharArray()) screen.m_5534_(c, 0);
        screen.m_7933_(257, 0, 0);
        clickPanel(200, 176, 200 - 17, 96 + 6);              // range +1
        clickPanel(200, 176, 200 - 17, 96 + 3 * 14 + 6);     // rest +10
        clickPanel(200, 176, 150, 176 - 14);                 // Done
        GAME.tick();
        for (BlockPos pos : new BlockPos[] {first, second}) {
            assertEquals(Set.of(id("parrot"), id("pig")), perch(pos).who());
            assertEquals(17, perch(pos).range());
            assertEquals(40, perch(pos).rest());
        }

        player().setPos(log.getX() + 12.5, log.getY(), log.getZ() + 0.5);
        PerchEvents.rest(player(), first, 100);
        assertEquals(40, perch(first).rest(), "too far away");

        set(log, Blocks.AIR.defaultBlockState());
        assertTrue(level().getBlockState(first).isAir() && level().getBlockState(second).isAir(), "no support");

        BlockPos stone = log.offset(3, 3, 0);
        set(stone, Blocks.STONE.defaultBlockState());
        hold(new ItemStack(Perches.BAT_CREVICE_ITEM.get(), 2));
        placeOn(stone, Direction.EAST);
        assertTrue(level().getBlockState(stone.east()).isAir(), "only under a block");
        placeOn(stone, Direction.DOWN);
        assertEquals(Perches.BAT_CREVICE.get(), level().getBlockState(stone.below()).getBlock());
        set(stone, Blocks.AIR.defaultBlockState());
        assertTrue(level().getBlockState(stone.below()).isAir());
    }

    @Test
    void listedBirdsSitTheirStayOnAFreeSeatAndBatsRoostInCrevices() {
        BlockPos log = new BlockPos(40, 64, 1400), seat = log.above();
        stand(log.offset(0, 0, 6));
        set(log, Blocks.OAK_LOG.defaultBlockState());
        set(seat, Perches.BIRD_PERCH.get().defaultBlockState());
        PerchEvents.apply(player(), seat, Set.of(id("parrot")), 16, 5, 5);
        Parrot tame = EntityType.PARROT.create(level()), wild = EntityType.PARROT.create(level());
        tame.setTame(true);
        tame.setPos(log.getX() - 3.5, 66, log.getZ() + 0.5);
        wild.setPos(log.getX() + 4.5, 66, log.getZ() + 0.5);
        level().addFreshEntity(tame);
        level().addFreshEntity(wild);
        Vec3 on = new Vec3(seat.getX() + 0.5, seat.getY() + 0.625, seat.getZ() + 0.5);
        int ticks = 0;
        while (wild.position().distanceTo(on) > 0.01 && ticks++ < 1200) GAME.tick();
        assertTrue(ticks < 1200, "the listed bird came to the seat");
        GAME.tick(90);
        assertEquals(0, wild.position().distanceTo(on), 1e-9, "it sits its stay");
        GAME.tick(20);
        assertTrue(wild.position().distanceTo(on) > 0.5, "then flies off");
        assertEquals(log.getX() - 3.5, tame.getX(), "a tame bird stays with its owner");

        BlockPos roof = log.offset(10, 6, 0), crevice = roof.below();
        set(roof, Blocks.STONE.defaultBlockState());
        set(crevice, Perches.BAT_CREVICE.get().defaultBlockState());
        Bat bat = EntityType.BAT.create(level());
        bat.setPos(crevice.getX() + 4.5, crevice.getY() - 2, crevice.getZ() + 0.5);
        level().addFreshEntity(bat);
        ticks = 0;
        while (!bat.isResting() && ticks++ < 2400) GAME.tick();
        assertTrue(bat.isResting() && bat.blockPosition().equals(crevice), "the bat hangs in the crevice");
    }
}
