/*
 * Has a player use and break tinted items and blocks. A tinted block places its source block and
 * records the tint. A tinted bucket pours water that keeps its biome and blend, and scooping that
 * water back returns them to a tinted bucket. Breaking a painted block drops a tinted carrier.
 * Breaking clears the stored tint only on a later server task, so the tests tick before checking
 * that it is gone. Both halves of a two-block plant are tinted and cleared together.
 */
package com.torlevik.biomepalette;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.biomepalette.registry.BPItems;
import com.torlevik.biomepalette.tint.ServerTintStore;
import com.torlevik.biomepalette.tint.TintData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.junit.jupiter.api.Test;

class TintedItemsTest {
    private static final ResourceLocation SWAMP = id("swamp");

    private static ServerTintStore store() { return ServerTintStore.get(level()); }

    @Test
    void tintedBlockPlacesItsSourceWithTheTintOnBothHalves() {
        BlockPos ground = new BlockPos(300, 63, 0);
        stand(ground);
        // Three grass carriers at blend 2: placing one against the ground puts grass on the block
        // above and leaves two.
        ItemStack grass = hold(TintData.create(Items.GRASS, SWAMP, 3, 2));
        useOn(ground);
        assertTrue(level().getBlockState(ground.above()).is(Blocks.GRASS));
        assertEquals(2, grass.getCount());
        GAME.tick();
        assertEquals(SWAMP, store().get(ground.above()), "the placement keeps its own tint");
        // The blend read back is the carrier's 2.
        assertEquals(2, store().blendAt(ground.above()));

        BlockPos other = ground.offset(2, 0, 0);
        // With no count or blend given, the stack is one carrier. The tall grass fills the two
        // blocks above the ground.
        hold(TintData.create(Items.TALL_GRASS, SWAMP));
        useOn(other);
        GAME.tick();
        // The upper half sits two blocks above the ground, and both halves take the carrier's
        // biome.
        assertEquals(DoubleBlockHalf.UPPER, level().getBlockState(other.above(2)).getValue(BlockStateProperties.DOUBLE_BLOCK_HALF));
        assertEquals(SWAMP, store().get(other.above()));
        assertEquals(SWAMP, store().get(other.above(2)));
        // The single carrier has been used up.
        assertTrue(player().getMainHandItem().isEmpty());

        // Puts the player in creative, as the message below says, for a placement that must not
        // use up the item.
        player().getAbilities().set(true, true);
        ItemStack creative = hold(TintData.create(Items.FERN, SWAMP));
        useOn(ground.offset(-2, 0, 0));
        assertEquals(1, creative.getCount(), "creative keeps the item");
    }

    @Test
    void tintedBlockIsNamedAndStacksAfterItsSource() {
        ItemStack fern = TintData.create(Items.FERN, SWAMP);
        // The name comes from a translatable key whose arguments are the biome's name and the
        // source block's name, so it changes with either one.
        assertEquals(new ComponentContents.Translatable("item.biomepalette.tinted_block.named",
                new Object[] {Component.translatable("biome.minecraft.swamp"), Component.translatable("block.minecraft.fern")}), fern.getHoverName().getContents());
        // The first line is skipped as the name; the tooltip then lists the tinted-from key and
        // the biome id.
        assertEquals(List.of("tooltip.biomepalette.tinted_from", "minecraft:swamp"),
                fern.getTooltipLines(null, TooltipFlag.ADVANCED).stream().skip(1).map(Component::getString).toList());
        // A carrier stacks like its source: 64 for a fern.
        assertEquals(64, fern.getMaxStackSize());
        assertEquals(1, TintData.create(Items.BUCKET, SWAMP).getMaxStackSize(), "a bucket carrier stacks to one");
        // Without tint data the block item keeps its plain key, while a tinted bucket uses the
        // named key.
        assertEquals("item.biomepalette.tinted_block", new ItemStack(BPItems.TINTED_BLOCK.get()).getHoverName().getString());
        assertEquals("item.biomepalette.tinted_bucket.named", TintData.create(Items.WATER_BUCKET, SWAMP).getHoverName().getString());
    }

    @Test
    void tintedWaterIsPouredAndScoopedBackWithItsBiomeAndBlend() {
        BlockPos ground = new BlockPos(320, 63, 0);
        stand(ground);
        // One bucket at blend 2 is used while the player looks at the ground, so the water lands
        // in the block above.
        hold(TintData.create(Items.WATER_BUCKET, SWAMP, 1, 2));
        player().lookAt(ground);
        player().gameMode.useItem(player().getMainHandItem(), InteractionHand.MAIN_HAND);
        BlockPos water = ground.above();
        assertTrue(level().getFluidState(water).isSource());
        assertEquals(SWAMP, store().get(water));
        // Pouring leaves an empty bucket in hand.
        assertTrue(player().getMainHandItem().is(Items.BUCKET));

        GAME.tick();
        player().lookAt(water);
        // Scooping with the empty bucket moves the biome and blend from the store into a tinted
        // bucket and removes the stored tint along with the water.
        player().gameMode.useItem(player().getMainHandItem(), InteractionHand.MAIN_HAND);
        ItemStack filled = player().getMainHandItem();
        assertTrue(filled.is(BPItems.TINTED_BUCKET.get()));
        assertEquals(SWAMP, TintData.biome(filled));
        assertEquals(2, TintData.blend(filled));
        assertTrue(level().getBlockState(water).isAir());
        assertNull(store().get(water));
    }

    @Test
    void breakingAPaintedBlockDropsItTintedAndClearsBothHalves() {
        BlockPos grass = new BlockPos(340, 63, 0);
        stand(grass);
        store().set(grass, SWAMP, 1);
        player().lookAt(grass);
        player().gameMode.destroyBlock(grass);
        // The newest entity in the level is taken to be this break's drop.
        ItemEntity drop = (ItemEntity) level().getEntities().get(level().getEntities().size() - 1);
        assertTrue(drop.getItem().is(BPItems.TINTED_BLOCK.get()));
        // The source is the broken block's item, and the blend is the stored 1.
        assertEquals(Items.GRASS_BLOCK, TintData.sourceItem(drop.getItem()));
        assertEquals(1, TintData.blend(drop.getItem()));
        assertEquals(SWAMP, store().get(grass), "cleared on the next server task");
        GAME.tick();
        assertNull(store().get(grass));

        // Tall grass is set by hand as two halves one block above the ground, and each half is
        // tinted.
        BlockPos plant = grass.offset(2, 1, 0);
        set(plant, Blocks.TALL_GRASS.defaultBlockState());
        set(plant.above(), Blocks.TALL_GRASS.defaultBlockState().setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        store().set(plant, SWAMP);
        store().set(plant.above(), SWAMP);
        // Breaking only the lower half must clear both.
        player().gameMode.destroyBlock(plant);
        GAME.tick();
        assertNull(store().get(plant));
        assertNull(store().get(plant.above()));
    }
}
