/*
 * Tests the water shaper item, which sets a look, depth and flow speed on water and keeps the
 * result as a code per block in ShapedWater, mirrored to the client's VIEW map. The first test
 * picks settings on the item's screen, checks they are saved in the item, and shapes a 3x3 in a
 * 5x5 pond. It also checks the hook that draws neighbouring water the shaped way. The second calls
 * WaterShaperItem.shape directly for the flood fill limit, kept values, reset, puddles, glass
 * panels and old item data.
 */
package com.torlevik.natureworkshop.wavecaster;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.torlevik.natureworkshop.mixin.ShapedWaterBesideMixin;
import com.torlevik.natureworkshop.registry.NWItems;
import com.torlevik.natureworkshop.trowel.LoweredBlock;
import com.torlevik.terrariums.block.GlassPanelBlock;
import com.torlevik.terrariums.registry.ModBlocks;
import com.torlevik.natureworkshop.wavecaster.client.WaterShaperScreen;
import com.torlevik.terrariums.world.ShapedWater;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class WavecasterTest {
    /**
     * Window size passed with every click, so the offsets below are laid out for a 320 by 214
     * screen.
     */
    private static final int W = 320, H = 214;

    @Test
    void theScreensSettingsGoInTheItemAndShapeTheWaterItIsAimedAt() throws Exception {
        BlockPos middle = new BlockPos(0, 63, 1560), dry = middle.offset(0, 0, 3);
        stand(middle.offset(0, 1, -2));
        // A 5x5 pond of water sources around middle; dry lies three blocks south, one past the
        // pond's edge.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) set(middle.offset(dx, 0, dz), Blocks.WATER.defaultBlockState());
        ItemStack caster = hold(new ItemStack(NWItems.WATER_SHAPER.get()));
        // Both the client and the server player sneak so the use opens the screen; both stop
        // sneaking so the later uses shape water instead.
        local().setShiftKeyDown(true);
        player().setShiftKeyDown(true);
        use();
        local().setShiftKeyDown(false);
        player().setShiftKeyDown(false);
        assertInstanceOf(WaterShaperScreen.class, client().screen);
        GAME.tick(9);
        click(client().screen, W, H, 35, 112);        // eight pixels deep
        click(client().screen, W, H, 188, 102);       // flowing east
        click(client().screen, W, H, 128, 150);       // at a quarter speed
        click(client().screen, W, H, 240, 100);       // over a 3x3
        click(client().screen, W, H, 100, 195);       // Done
        GAME.tick();
        // Going by the click comments, 8 is the depth, 3 the east look, 1 the 3x3 brush, false no
        // reset and 2 the quarter speed.
        assertEquals(new WaterShaperItem.Settings(8, 3, 1, false, 2), WaterShaperItem.read(caster));

        // Aimed off the water, the use only sends the aim message.
        aim(dry);
        use();
        assertEquals("message.natureworkshop.shaper_aim", local().lastMessage().getString());
        aim(middle);
        use();
        GAME.tick();
        // The code packs look, depth and speed in that order: 3, 8 and 2 from the settings.
        int code = ShapedWater.code(3, 8, 2);
        // Only the 3x3 around middle is shaped and lowered to fluid level 3; the ring outside
        // keeps level 0 sources and has no code.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                BlockPos at = middle.offset(dx, 0, dz);
                boolean reached = Math.abs(dx) <= 1 && Math.abs(dz) <= 1;
                assertEquals(reached, ShapedWater.of(level()).has(at), at.toString());
                assertEquals(reached ? 3 : 0, level().getBlockState(at).getValue(LiquidBlock.LEVEL), "five of eight full");
            }
        }
        assertEquals(code, ShapedWater.of(level()).look(middle));
        // After one tick the client's VIEW holds the same code, and the block two east, outside
        // the 3x3, has none.
        assertEquals(code, ShapedWater.VIEW.get(middle.asLong()), "the client heard");
        assertFalse(ShapedWater.VIEW.containsKey(middle.offset(2, 0, 0).asLong()));
        for (int dx = 2; dx <= 3; dx++) {
            long edge = middle.offset(dx, 0, 0).asLong();
            // The callback starts from drawnOwnWay for each block, then the mixin hook may change
            // it. It must end true at two east, which borders the shaped 3x3, and false at three
            // east.
            CallbackInfoReturnable<Boolean> kept = new CallbackInfoReturnable<>("drawnOwnWay", true, ShapedWater.drawnOwnWay(edge));
            call(ShapedWaterBesideMixin.class, "natureworkshop$besideShaped", edge, kept);
            assertEquals(dx == 2, kept.getReturnValue(), "drawn the shaped way beside shaped water");
        }
    }

    @Test
    void shapingKeepsWhatIsLeftOutSetsPuddlesAndPanelsByPixelsAndResetsThem() {
        BlockPos start = new BlockPos(40, 63, 1560);
        stand(start);
        ShapedWater shaped = ShapedWater.of(level());
        // A 20x15 pond of 300 sources is more than the fill's limit of 256, so shape returns POOL
        // instead of a block count.
        for (int dx = 0; dx < 20; dx++) for (int dz = 0; dz < 15; dz++) set(start.offset(dx, 0, dz), Blocks.WATER.defaultBlockState());
        assertEquals(WaterShaperItem.POOL, WaterShaperItem.shape(level(), start, new WaterShaperItem.Settings(0, 5, 3, false, 1)), "a flood fill stops at 256");
        assertEquals(ShapedWater.code(5, 0, 1), shaped.look(start));
        // A value of -1 keeps look and speed, and brush 0 touches only the start block, so shape
        // returns 1.
        assertEquals(1, WaterShaperItem.shape(level(), start, new WaterShaperItem.Settings(4, -1, 0, false, -1)));
        assertEquals(ShapedWater.code(5, 4, 1), shaped.look(start), "look and speed kept, depth set");
        assertEquals(8 - 2, level().getBlockState(start).getValue(LiquidBlock.LEVEL));
        // A reset removes the code and puts back a plain water source.
        WaterShaperItem.shape(level(), start, new WaterShaperItem.Settings(0, 0, 0, true, 0));
        assertFalse(shaped.has(start));
        assertEquals(Blocks.WATER.defaultBlockState(), level().getBlockState(start), "reset to a source");

        BlockPos puddle = start.offset(0, 0, 20), panel = puddle.offset(2, 0, 0);
        // The puddle is stone cut down from the top and waterlogged; the panel two blocks east is
        // a waterlogged glass panel at water depth 8.
        LoweredBlock.lower(level(), puddle, Blocks.STONE.defaultBlockState(), Direction.UP);
        set(puddle, level().getBlockState(puddle).setValue(LoweredBlock.WATERLOGGED, true));
        set(panel, ModBlocks.GLASS_PANELS.get("glass_panel").get().defaultBlockState().setValue(GlassPanelBlock.WATERLOGGED, true).setValue(GlassPanelBlock.WATER_DEPTH, 8));
        // Depth 16 is held to 15 in the puddle, whose look and speed still go into its code.
        WaterShaperItem.shape(level(), puddle, new WaterShaperItem.Settings(16, 2, 0, false, 3));
        assertEquals(15, level().getBlockState(puddle).getValue(LoweredBlock.DEPTH), "a puddle holds at most 15 pixels");
        assertEquals(ShapedWater.code(2, 0, 3), shaped.look(puddle));
        WaterShaperItem.shape(level(), panel, new WaterShaperItem.Settings(7, 1, 0, false, 0));
        assertEquals(4, level().getBlockState(panel).getValue(GlassPanelBlock.WATER_DEPTH));
        // A reset leaves the puddle at depth 1 and the panel back at depth 8, and drops both
        // codes.
        WaterShaperItem.shape(level(), puddle, new WaterShaperItem.Settings(0, -1, 0, true, -1));
        WaterShaperItem.shape(level(), panel, new WaterShaperItem.Settings(0, -1, 0, true, -1));
        assertEquals(1, level().getBlockState(puddle).getValue(LoweredBlock.DEPTH));
        assertEquals(8, level().getBlockState(panel).getValue(GlassPanelBlock.WATER_DEPTH));
        assertFalse(shaped.has(puddle) || shaped.has(panel));

        // Old data sits under "Shaper" with depth in ninths: 9 ninths read as 16 pixels, look 12
        // is clamped to 8, brush 7 to 3, and a missing speed reads -1.
        ItemStack old = new ItemStack(NWItems.WATER_SHAPER.get());
        CompoundTag legacy = new CompoundTag();
        legacy.putInt("Depth", 9);
        legacy.putInt("Look", 12);
        legacy.putInt("Brush", 7);
        old.getOrCreateTag().put("Shaper", legacy);
        assertEquals(new WaterShaperItem.Settings(16, 8, 3, false, -1), WaterShaperItem.read(old), "ninths become pixels; out of range is clamped");
    }
}
