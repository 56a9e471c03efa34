/*
 * Tests the trowel, which swaps a block for a lowered block that keeps the original state and a
 * trim per face. The first test works as a player: it lowers painted grass two pixels, fills and
 * drains a puddle with buckets, raises the block back, then paints and breaks it. The second calls
 * LoweredBlock's static helpers for trim packing, shapes, water heights, the lowest depth allowed
 * and which blocks can be lowered. The third reads the client's baked model, its colours and the
 * cut-face lighting hook.
 */
package com.torlevik.natureworkshop.trowel;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.biomepalette.item.PaintToolData;
import com.torlevik.biomepalette.registry.BPItems;
import com.torlevik.biomepalette.tint.ServerTintStore;
import com.torlevik.natureworkshop.mixin.LoweredFaceLightMixin;
import com.torlevik.natureworkshop.perch.Perches;
import com.torlevik.natureworkshop.trowel.client.LoweredModel;
import com.torlevik.terrariums.world.ShapedWater;

import java.util.BitSet;
import java.util.List;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.model.data.ModelData;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class TrowelTest {

    /**
     * Callers use this only after the trowel has replaced the block, so the cast holds.
     */
    private static LoweredBlockEntity lowered(BlockPos pos) { return (LoweredBlockEntity) level().getBlockEntity(pos); }

    /** A bucket used at the block looked at, on the server (the client shares its chunks here, so it doesn't predict). */
    private static void useBucket() {
        player().gameMode.useItem(player().getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    @Test
    void theTrowelLowersAPixelAUseHoldsAPuddleAndRaisesBackToTheOriginal() {
        BlockPos grass = new BlockPos(0, 63, 1480);
        stand(grass);
        // The grass is painted swamp before lowering, so the checks below show the tint entry
        // outlives the swap to a lowered block and back.
        ServerTintStore.get(level()).set(grass, id("swamp"), 0);
        hold(new ItemStack(Trowel.TROWEL.get()));
        player().setShiftKeyDown(true);
        // Sneaking raises; an unlowered block has nothing to raise, so the use passes.
        assertEquals(InteractionResult.PASS, useOn(grass), "nothing to raise");
        player().setShiftKeyDown(false);
        // Each plain use cuts one pixel from the top: after two, the UP trim is 2 and the
        // collision shape tops out at 14/16.
        useOn(grass);
        useOn(grass);
        assertEquals(Trowel.LOWERED_BLOCK.get(), level().getBlockState(grass).getBlock());
        assertEquals(Blocks.GRASS_BLOCK.defaultBlockState(), lowered(grass).original());
        assertEquals(2, lowered(grass).trim(Direction.UP));
        assertEquals(14 / 16.0, level().getBlockState(grass).getShape(level(), grass).max(Direction.Axis.Y), 1e-9);
        assertEquals(id("swamp"), ServerTintStore.get(level()).get(grass), "the paint stays");
        // The lowered block answers with the original's sound and gives a grass block item, so it
        // still behaves as grass.
        assertEquals(SoundType.GRASS, level().getBlockState(grass).getSoundType(level(), grass, null));
        assertEquals(Items.GRASS_BLOCK, level().getBlockState(grass).getBlock().m_7397_(level(), grass, level().getBlockState(grass)).getItem());

        hold(new ItemStack(Items.WATER_BUCKET));
        aim(grass);
        // The first bucket use makes a puddle and leaves an empty bucket, and the second takes the
        // water back. The third at 192 refills it so the raise below starts from a puddle.
        useBucket();
        assertTrue(level().getBlockState(grass).getValue(LoweredBlock.WATERLOGGED), "a puddle");
        assertEquals(Items.BUCKET, player().getMainHandItem().getItem());
        useBucket();
        assertFalse(level().getBlockState(grass).getValue(LoweredBlock.WATERLOGGED));
        assertEquals(Items.WATER_BUCKET, player().getMainHandItem().getItem(), "given back");
        useBucket();

        hold(new ItemStack(Trowel.TROWEL.get()));
        player().setShiftKeyDown(true);
        // One sneaking use raises a pixel (trim 2 to 1) and the puddle stays; the second gives
        // back exactly the default grass state with no water and the swamp tint intact.
        useOn(grass);
        assertTrue(level().getBlockState(grass).getValue(LoweredBlock.WATERLOGGED), "still held a pixel down");
        useOn(grass);
        assertEquals(Blocks.GRASS_BLOCK.defaultBlockState(), level().getBlockState(grass), "restored, the puddle drained");
        assertEquals(id("swamp"), ServerTintStore.get(level()).get(grass));

        player().setShiftKeyDown(false);
        // After lowering once more, the biome brush stores its tint at the position just as for
        // plain grass, and breaking drops a grass block, not the lowered block.
        useOn(grass);
        ItemStack brush = hold(new ItemStack(BPItems.BIOME_BRUSH.get()));
        new PaintToolData(id("desert"), 0, 0).save(brush);
        useOn(grass);
        assertEquals(id("desert"), ServerTintStore.get(level()).get(grass), "painted as the grass it stands for");
        player().gameMode.destroyBlock(grass);
        List<ItemEntity> drops = level().getEntitiesOfClass(ItemEntity.class, new AABB(grass).inflate(1));
        assertEquals(Items.GRASS_BLOCK, drops.get(0).getItem().getItem(), "drops the original");
    }

    @Test
    void trimsShapeTheBlockDecideThePuddleAndStopAPixelShortOfTheBottom() {
        BlockPos stone = new BlockPos(20, 64, 1480);
        stand(stone);
        // Trims pack into one int built up from 0: UP 3, then WEST 2; a face never set reads back
        // 0.
        int trims = LoweredBlock.withTrim(LoweredBlock.withTrim(0, Direction.UP, 3), Direction.WEST, 2);
        assertEquals(List.of(3, 2, 0), List.of(LoweredBlock.trimOf(trims, Direction.UP), LoweredBlock.trimOf(trims, Direction.WEST), LoweredBlock.trimOf(trims, Direction.EAST)));
        // The WEST trim of 2 moves minX to 2/16 and the UP trim of 3 brings maxY to 13/16, while
        // the other sides stay at 0 and 1.
        AABB box = LoweredBlock.shapeOf(trims).toAabbs().get(0);
        assertEquals(List.of(2 / 16.0, 0.0, 13 / 16.0, 1.0), List.of(box.minX, box.minY, box.maxY, box.maxX));
        // Eight pixels off the top and eight off the bottom leave no height, so the shape is
        // empty.
        assertTrue(LoweredBlock.shapeOf(LoweredBlock.withTrim(LoweredBlock.withTrim(0, Direction.UP, 8), Direction.DOWN, 8)).isEmpty());
        // A side cut still holds water, but a cut bottom does not.
        assertTrue(LoweredBlock.holdsWater(LoweredBlock.withTrim(0, Direction.NORTH, 1)));
        assertFalse(LoweredBlock.holdsWater(LoweredBlock.withTrim(0, Direction.DOWN, 4)), "a cut bottom holds nothing");
        BlockState puddle = Trowel.LOWERED_BLOCK.get().defaultBlockState().setValue(LoweredBlock.WATERLOGGED, true).setValue(LoweredBlock.DEPTH, 2);
        // Raising the depth from 2 to 15 moves puddleTop only from 15 to 15.75, so the surface is
        // capped however deep the puddle is.
        assertEquals(15, LoweredBlock.puddleTop(puddle, trims));
        assertEquals(15.75F, LoweredBlock.puddleTop(puddle.setValue(LoweredBlock.DEPTH, 15), trims), "never over the brim");
        assertEquals(15.5F, LoweredBlock.waterLevel(puddle, LoweredBlock.withTrim(0, Direction.NORTH, 1)));

        set(stone, Blocks.STONE.defaultBlockState());
        hold(new ItemStack(Trowel.TROWEL.get()));
        // Each of 15 uses lowers stone a pixel and consumes; the 16th fails, leaving a 1/16 slab,
        // so a lowered block always keeps its bottom pixel.
        for (int i = 0; i < 15; i++) assertEquals(InteractionResult.CONSUME, useOn(stone));
        assertEquals(InteractionResult.FAIL, useOn(stone), "a pixel stays");
        assertEquals(1 / 16.0, level().getBlockState(stone).getShape(level(), stone).max(Direction.Axis.Y), 1e-9);
        set(stone, Blocks.WATER.defaultBlockState());
        // Water can't be lowered, and neither can a block with a block entity such as the bat
        // crevice.
        assertFalse(LoweredBlock.canLower(level(), stone, Blocks.WATER.defaultBlockState()));
        assertFalse(LoweredBlock.canLower(level(), stone, Perches.BAT_CREVICE.get().defaultBlockState()), "block entities keep their insides");
    }

    @Test
    void theModelCutsTheOriginalAddsThePuddleInTheShapedFlowAndTheMixinLightsCutFaces() throws Exception {
        BlockPos grass = new BlockPos(40, 63, 1480);
        stand(grass);
        hold(new ItemStack(Trowel.TROWEL.get()));
        useOn(grass);
        useOn(grass);
        set(grass, level().getBlockState(grass).setValue(LoweredBlock.WATERLOGGED, true));
        ShapedWater.VIEW.put(grass.asLong(), ShapedWater.code(3, 15, 0));
        GAME.tick();

        BlockState state = client().level.getBlockState(grass);
        BakedModel model = client().getBlockRenderer().getBlockModel(state);
        ModelData data = model.getModelData(client().level, grass, state, ModelData.EMPTY);
        // The null side asks for every quad, with model data taken from the client level at this
        // position.
        List<BakedQuad> quads = model.getQuads(state, null, RandomSource.create(0), data, null);
        // The top is the upward non-water quad; in vanilla's packed vertex data, index 1 is the
        // first vertex's y, 14/16 after a two-pixel cut.
        BakedQuad top = quads.stream().filter(q -> q.getTintIndex() != LoweredModel.WATER_TINT && q.getDirection() == Direction.UP).findFirst().orElseThrow();
        assertEquals(14 / 16F, Float.intBitsToFloat(top.getVertices()[1]), "the top drawn two pixels down");
        // The water quad uses the flowing water sprite, since the shaped code calls for a flow,
        // and sits at 15/16.
        BakedQuad water = quads.stream().filter(q -> q.getTintIndex() == LoweredModel.WATER_TINT).findFirst().orElseThrow();
        assertEquals(id("block/water_flow"), water.getSprite().contents().name(), "flowing where the water is shaped to");
        assertEquals(15 / 16F, Float.intBitsToFloat(water.getVertices()[1]));
        var colours = client().getBlockColors();
        // Tint 0 must match plain grass's colour here, and the water tint the biome's average
        // water colour.
        assertEquals(colours.getColor(Blocks.GRASS_BLOCK.defaultBlockState(), client().level, grass, 0), colours.getColor(state, client().level, grass, 0));
        assertEquals(BiomeColors.getAverageWaterColor(client().level, grass), colours.getColor(state, client().level, grass, LoweredModel.WATER_TINT));

        // The lighting hook is called on an anonymous mixin instance, and bit 0 must be set only
        // for UP, the dug face. NORTH must come first, because the flags are not cleared between
        // the two calls.
        BitSet flags = new BitSet();
        for (Direction face : new Direction[] {Direction.NORTH, Direction.UP}) {
            call(new LoweredFaceLightMixin() {}, "terrariums$dugFaceLitFromOutside", client().level, state, grass, new int[0], face, new float[0], flags,
                    new CallbackInfo("calculateShape", false));
            assertEquals(face == Direction.UP, flags.get(0), "lit from outside: " + face);
        }
        ShapedWater.VIEW.remove(grass.asLong());
    }
}
