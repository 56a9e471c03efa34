/*
 * Drives the rock tray and rock blocks through a live game session from launcher.Play. The first
 * test opens the tray by using a stack of 13 rock items and picks stone, shape and size by
 * clicking. It then places rocks on one block until it is full, turns and takes them by hand, and
 * mines them one at a time. The second test checks RockShapes sizes directly, stacks two rocks in
 * one block entity, and counts the quads its baked model emits. Each test uses its own ground
 * position.
 */
package com.torlevik.natureworkshop.rock;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.natureworkshop.rock.client.RockCaseScreen;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class RockTest {
    /**
     * The screen width and height handed to every tray click; the click coordinates below are
     * given against this 304×192 area.
     */
    private static final int W = 304, H = 192;

    /**
     * The cast throws if the block at pos holds no RockBlockEntity, so it is only called where
     * rocks have been placed or set.
     */
    private static RockBlockEntity rocks(BlockPos pos) { return (RockBlockEntity) level().getBlockEntity(pos); }

    /** The rocks dropped at the block since the last look, picked up. */
    private static List<ItemStack> dropped(BlockPos pos) {
        // inflate(1) widens the one-block box to 3×3×3 around pos, so items that spill into
        // neighbouring blocks are still caught.
        List<ItemEntity> items = level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1));
        // Discarding the entities means a later call counts only rocks dropped after this one,
        // which the counts 1 and then 11 in the first test rely on.
        items.forEach(ItemEntity::discard);
        return items.stream().map(ItemEntity::getItem).toList();
    }

    private static InteractionResult placeOnTop(BlockPos ground) {
        // Uses whatever is in the main hand against the top face of ground, so the same helper
        // both picks a stone while sneaking and places rocks while not sneaking.
        return player().gameMode.useItemOn(player().getMainHandItem(), InteractionHand.MAIN_HAND, hitTop(ground));
    }

    /** A right-click on the rocks in the middle of the block. */
    private static void touch(BlockPos pos) {
        // Atcenter minus 0.45 puts the hit 0.05 above the block's floor, low enough to land among
        // the rocks resting on the ground.
        player().gameMode.useItemOn(player().getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(0, -0.45, 0), Direction.UP, pos, false));
    }

    @Test
    void theTrayPicksTheRockAndRocksArePlacedTurnedTakenAndMinedOneAtATime() {
        // spot is the air block above ground at (0, 64, 1440), where the rocks end up.
        BlockPos ground = new BlockPos(0, 63, 1440), spot = ground.above();
        stand(spot);
        // 13 items: twelve are placed and the last one stays in hand, so the count of 1 checked
        // later proves that picking a stone used none.
        ItemStack held = hold(new ItemStack(Rocks.ROCK_ITEM.get(), 13));
        use();
        RockCaseScreen tray = assertInstanceOf(RockCaseScreen.class, client().screen);
        // Each character of "oak_planks" is passed to the tray before the first result is clicked,
        // which is why the stone read back at the end is minecraft:oak_planks.
        for (char c : "oak_planks".toCharArray()) tray.m_5534_(c, 0);
        click(client().screen, W, H, 10 + 15, 30 + 15);                  // the first stone found
        // 176 + 2·19 + 9 = 223: the middle of the third 19-wide shape cell, which gives shape 2.
        click(client().screen, W, H, 176 + 2 * 19 + 9, 104 + 16);        // cairn
        // 176 + 3·23 + 10 = 255, y 146: the fourth 23-wide size cell, which gives size 12.
        click(client().screen, W, H, 176 + 3 * 23 + 10, 104 + 42);       // size 12
        click(client().screen, W, H, 250, 175);                          // Done
        assertNull(client().screen);
        GAME.tick();
        // The tray's choices are read back from the held stack in the order stone, size, shape.
        // The same order is used by RockItem.set below.
        assertEquals(List.of("minecraft:oak_planks", 12, 2), List.of(RockItem.stone(held), RockItem.size(held), RockItem.shape(held)));

        player().setShiftKeyDown(true);
        // While sneaking, use on a plain block records that block as the stack's stone instead of
        // placing a rock.
        assertEquals(InteractionResult.CONSUME, placeOnTop(ground), "grass is a stone too");
        assertEquals("minecraft:grass_block", RockItem.stone(held));
        player().setShiftKeyDown(false);
        // This resets the stack to stone, size 5, shape 1, so that the placements and drops below
        // are all minecraft:stone.
        RockItem.set(held, "minecraft:stone", 5, 1);
        // Each placement lands in the same block above ground; after RockBlockEntity.MAX of them
        // the thirteenth is refused, so MAX is twelve here.
        for (int i = 0; i < RockBlockEntity.MAX; i++) assertEquals(InteractionResult.CONSUME, placeOnTop(ground));
        assertEquals(InteractionResult.FAIL, placeOnTop(ground), "a block holds twelve");
        assertEquals(1, held.getCount());
        player().setShiftKeyDown(true);
        // Sneak-use on the rock block itself is refused, so a rock block cannot become a stack's
        // stone.
        assertEquals(InteractionResult.FAIL, useOn(spot), "rockwork is no stone");

        hold(ItemStack.EMPTY);
        player().setShiftKeyDown(false);
        // The first rock's yaw is kept so the check below can find a rock turned by exactly 45
        // degrees.
        float yaw = rocks(spot).rocks().get(0).yaw();
        touch(spot);
        assertTrue(rocks(spot).rocks().stream().anyMatch(r -> r.yaw() == yaw + 45), "a rock turned");
        player().setShiftKeyDown(true);
        // With an empty hand and sneaking, the same touch takes one rock out: 12 become 11, and
        // one item is dropped.
        touch(spot);
        assertEquals(11, rocks(spot).rocks().size());
        assertEquals(1, dropped(spot).size());
        player().setShiftKeyDown(false);
        aim(spot);
        // Each destroyBlock removes one rock, so the count goes 10, 9 … 1 while the block stays.
        for (int left = 10; left > 0; left--) {
            player().gameMode.destroyBlock(spot);
            assertEquals(left, rocks(spot).rocks().size(), "mined one at a time");
        }
        // The eleventh break takes the last rock, and the block becomes air. That gives 11 drops,
        // because the one taken by hand was already collected.
        player().gameMode.destroyBlock(spot);
        assertTrue(level().getBlockState(spot).isAir());
        List<ItemStack> drops = dropped(spot);
        assertEquals(11, drops.size());
        assertEquals("minecraft:stone", RockItem.stone(drops.get(0)));
    }

    @Test
    void rockShapesScaleTurnAndStackAndTheModelDrawsTheirUnburiedFaces() {
        // The arguments map to x, y, z, size, yaw, shape and stone, judging by the accessors y()
        // and yaw() and the quarter turn tested below.
        RockShapes.Rock flat = new RockShapes.Rock(8, 0, 8, 16, 0, 1, "minecraft:stone");
        float[] b = RockShapes.bounds(flat);
        assertEquals(0, b[0], 0.5);
        assertEquals(16, b[2], 0.5);
        // Along one axis the size-16 rock spans 0..16. Along the other it starts 7.2 from the
        // centre, at 0.8. Its top, b[5], is 0.28 × 16 = 4.48 for shape 1.
        assertEquals(8 - 7.2, b[1], 0.5);
        assertEquals(0.28f * 16, b[5], 1e-4);
        float[] turned = RockShapes.bounds(new RockShapes.Rock(8, 0, 8, 16, 90, 1, "minecraft:stone"));
        // Turning by 90 degrees moves the 0.8 edge onto the first axis.
        assertEquals(b[1], turned[0], 0.5, "a quarter turn swaps the footprint");
        // Shape 2 stands 0.64 times its size, so size 3 gives 1.92.
        assertEquals(0.64f * 3, RockShapes.height(new RockShapes.Rock(0, 0, 0, 3, 0, 2, "minecraft:stone")), 1e-4);

        BlockPos ground = new BlockPos(40, 63, 1440), spot = ground.above();
        stand(spot);
        set(spot, Rocks.ROCK.get().defaultBlockState());
        rocks(spot).add(flat);
        // top(8, 8) returns the height already filled at the block's centre, so the dirt rock
        // starts on the stone rock's top, 4.48.
        rocks(spot).add(new RockShapes.Rock(8, rocks(spot).top(8, 8), 8, 3, 0, 1, "minecraft:dirt"));
        assertEquals(b[5], rocks(spot).rocks().get(1).y(), 1e-4, "stacked on the first");
        // The block's collision shape reaches 4.48 + 0.28 × 3 = 5.32 sixteenths, the top of the
        // stacked rock.
        assertEquals(b[5] + 0.28f * 3, rocks(spot).shape().max(net.minecraft.core.Direction.Axis.Y) * 16, 0.1);
        // One tick passes before the client level is read, so the model below sees the rocks added
        // on the server side.
        GAME.tick();

        BlockState state = client().level.getBlockState(spot);
        BakedModel model = client().getBlockRenderer().getBlockModel(state);
        List<BakedQuad> quads = model.getQuads(state, null, RandomSource.create(0),
                model.getModelData(client().level, spot, state, client().level.getBlockEntity(spot).getModelData()), null);
        // 34 quads: 16 from the rock on the ground and 18 from the stacked one. Quads 0–15 come
        // from the stone rock and 16–33 from the dirt rock.
        assertEquals(16 + 18, quads.size(), "three slabs a rock; the bottoms of those on the ground are left out");
        assertEquals(id("block/stone"), quads.get(0).getSprite().contents().name());
        // Index 20 lies in the 16–33 range, so it must carry the dirt texture.
        assertEquals(id("block/dirt"), quads.get(20).getSprite().contents().name());
    }
}
