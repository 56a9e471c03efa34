/*
 * Places tanks, tank lights, glass panels, tunnel arches and domes by using held items on blocks,
 * then checks block states, fluid amounts and the lamp's model data on the server and the client.
 * The first test also builds a chunk and a lamp with the sync mixins merged in and calls their
 * handlers in the order a chunk packet's data would be applied: arriving, the lamp's load, then
 * arrived. It checks the ARRIVING mark is CHUNK during the load and null afterwards, and that the
 * lamp's housing and colour still come through.
 */
package com.torlevik.terrariums;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.terrariums.block.GlassPanelBlock;
import com.torlevik.terrariums.block.TankLightBlock;
import com.torlevik.terrariums.block.entity.TankLightBlockEntity;
import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;
import com.torlevik.terrariums.habitat.FormShape;
import com.torlevik.terrariums.habitat.RoundShape;
import com.torlevik.terrariums.habitat.TankForm;
import com.torlevik.terrariums.mixin.BlockEntityChunkSyncMixin;
import com.torlevik.terrariums.mixin.BlockEntitySyncMixin;
import com.torlevik.terrariums.platform.ModelData;
import com.torlevik.terrariums.platform.SyncedBlockEntity;
import com.torlevik.terrariums.registry.ModItems;
import com.torlevik.terrariums.tunnel.Tunnels;

import java.util.function.IntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.TagValueInput;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The tank light on its tank, and glass panels, tunnel arches and domes in water. */
class DecorationTest {

    @Test
    void aLampFollowsTheFormTankBelowAndItsRimColourAndHousingReachTheClient() throws Exception {
        BlockPos pos = new BlockPos(120, 64, 40);
        // A hexagon form tank, so the lamp's outline below must follow that form.
        TerrariumBlockEntity tank = TanksTest.place(pos, new ItemStack(ModItems.FORMS.get("terrarium_hexagon").get()));
        hold(new ItemStack(ModItems.TANK_LIGHT.get()));
        // Holding a tank light and using it on the tank puts the lamp on the block above it.
        useOn(pos);
        // The server's lamp and the client's copy of it; the client copy shows what the sync
        // delivered.
        TankLightBlockEntity lamp = (TankLightBlockEntity) level().getBlockEntity(pos.above());
        TankLightBlockEntity seen = (TankLightBlockEntity) client().level.getBlockEntity(pos.above());
        // A rim style of 99 leaves STYLE at 0, while a style of 3 is taken by both the block state
        // and the client copy.
        lamp.configure(99, 0xFF123456, "minecraft:oak_planks");
        assertEquals(0, level().getBlockState(pos.above()).getValue(TankLightBlock.STYLE));
        lamp.configure(3, 0xFF123456, "minecraft:oak_planks");
        assertEquals(3, level().getBlockState(pos.above()).getValue(TankLightBlock.STYLE));
        assertEquals(3, seen.rimStyle());
        // The colour is given with alpha 0xFF and comes back without it, as 0x123456.
        assertEquals(0x123456, seen.colour());
        ModelData model = seen.getModelData();
        // The outline key follows the hexagon form and the tank's facing, and the drop is one
        // pixel, 1/16 of a block.
        assertEquals(FormShape.lampOutline(TankForm.HEXAGON, tank.formFacing(), 1), model.get(RoundShape.MODEL_KEY));
        assertEquals(1 / 16f, model.get(FormShape.MODEL_DROP));
        assertEquals("minecraft:oak_planks", model.get(TankLightBlockEntity.MODEL_HOUSING));

        // A client that gets the chunk, with the mixins applied: the chunk mark routes the data to the lamp's update-tag handler.
        Object chunk = merged(BlockEntityChunkSyncMixin.class, net.minecraft.world.level.chunk.LevelChunk.class,
                new Class<?>[] {Level.class, ChunkPos.class, IntFunction.class}, client().level, new ChunkPos(pos), (IntFunction<BlockState>) y -> Blocks.AIR.defaultBlockState());
        // The arriving handler runs as at the start of replaceWithPacketData and sets the chunk
        // mark before any block entity loads.
        call(chunk, "terrariums$arriving", new CallbackInfo("replaceWithPacketData", false));
        // A fresh lamp at the same position and state, built from the merged class as the client
        // would create one from a chunk.
        TankLightBlockEntity fresh = (TankLightBlockEntity) merged(BlockEntitySyncMixin.class, TankLightBlockEntity.class,
                new Class<?>[] {BlockPos.class, BlockState.class}, pos.above(), lamp.getBlockState());
        // Cancellable, so the test can see whether the lamp's own handler takes over
        // loadWithComponents.
        CallbackInfo load = new CallbackInfo("loadWithComponents", true);
        // The server lamp's update tag is fed to the fresh lamp's handler while the chunk mark is
        // set.
        call(fresh, "terrariums$ownSync", TagValueInput.create(level().registryAccess(), lamp.getUpdateTag(level().registryAccess())), load);
        // The mark is still CHUNK while the lamp loads; only arrived clears it.
        assertSame(SyncedBlockEntity.Arriving.CHUNK, SyncedBlockEntity.ARRIVING.get());
        // Called as at the end of replaceWithPacketData, this clears the mark back to null.
        call(chunk, "terrariums$arrived", new CallbackInfo("replaceWithPacketData", false));
        assertNull(SyncedBlockEntity.ARRIVING.get());
        // The ordinary load was cancelled, yet housing and colour are set, so the handler applied
        // the data itself.
        assertTrue(load.isCancelled());
        assertEquals("minecraft:oak_planks", fresh.housingBlockId());
        assertEquals(0x123456, fresh.colour());
    }

    @Test
    void aLampOnACylinderFollowsItsRoundOutlineAndOnAPlainTankNone() {
        BlockPos pos = new BlockPos(124, 64, 40);
        // A round cylinder tank rather than a form tank.
        TerrariumBlockEntity tank = TanksTest.place(pos, new ItemStack(ModItems.TERRARIUM_SHAPES.get("cylinder").get()));
        hold(new ItemStack(ModItems.TANK_LIGHT.get()));
        useOn(pos);
        TankLightBlockEntity lamp = (TankLightBlockEntity) level().getBlockEntity(pos.above());
        // The lamp takes a round key with the tank's facing instead of a form outline.
        assertEquals(new RoundShape.Key("round", tank.formFacing(), 1), lamp.getModelData().get(RoundShape.MODEL_KEY));
        // A plain terrarium two blocks over has no shape, so its lamp reports unshaped and hands
        // back the shared empty model data.
        BlockPos plain = pos.offset(2, 0, 0);
        TanksTest.place(plain, new ItemStack(ModItems.TERRARIUM.get()));
        hold(new ItemStack(ModItems.TANK_LIGHT.get()));
        useOn(plain);
        lamp = (TankLightBlockEntity) level().getBlockEntity(plain.above());
        assertFalse(lamp.shaped());
        assertSame(ModelData.EMPTY, lamp.getModelData());
    }

    @Test
    void panelsPlacedInWaterHoldItAtItsOwnDepth() {
        // Three spots in a row: a water source, flowing water of amount 3, and dry air.
        BlockPos source = new BlockPos(140, 64, 40);
        BlockPos shallow = source.offset(1, 0, 0);
        BlockPos dry = source.offset(2, 0, 0);
        set(source, Blocks.WATER.defaultBlockState());
        set(shallow, Fluids.WATER.getFlowing(3, false).createLegacyBlock());
        stand(source);
        // Three panels, one for each spot, each placed by using the block below it.
        hold(new ItemStack(ModItems.GLASS_PANELS.get("amber_glass_panel").get(), 3));
        for (BlockPos pos : new BlockPos[] {source, shallow, dry}) useOn(pos.below());
        BlockState full = level().getBlockState(source);
        assertTrue(full.getValue(GlassPanelBlock.WATERLOGGED));
        // In a source the panel gets depth 8 and still holds a source fluid.
        assertEquals(8, full.getValue(GlassPanelBlock.WATER_DEPTH));
        assertTrue(full.getFluidState().isSource());
        // Flowing water of amount 3 gives depth 3, and the panel's fluid keeps that amount.
        assertEquals(3, level().getBlockState(shallow).getValue(GlassPanelBlock.WATER_DEPTH));
        assertEquals(3, level().getFluidState(shallow).getAmount());
        // Placed in air, the panel is not waterlogged and holds no fluid.
        assertFalse(level().getBlockState(dry).getValue(GlassPanelBlock.WATERLOGGED));
        assertTrue(level().getFluidState(dry).isEmpty());
        // Broken, a panel leaves its water behind.
        assertTrue(player().gameMode.destroyBlock(shallow));
        // The flowing water of amount 3 is still there after the panel is gone.
        assertEquals(3, level().getFluidState(shallow).getAmount());
    }

    @Test
    void anArchPlacedInWaterHoldsItAtItsOwnDepthAndADomeBesideItNone() {
        BlockPos arch = new BlockPos(140, 64, 50);
        set(arch, Fluids.WATER.getFlowing(5, false).createLegacyBlock());
        stand(arch);
        hold(new ItemStack(Tunnels.ARCH_ITEMS.get("glass").get()));
        // The arch goes into flowing water of amount 5 by using the top of the block below it.
        useOn(arch.below());
        hold(new ItemStack(Tunnels.DOME_ITEMS.get("glass").get()));
        // The dome goes one block east of the arch, into a spot that was never given water.
        useOn(arch.offset(1, -1, 0));
        BlockState placed = level().getBlockState(arch);
        assertSame(Tunnels.ARCHES.get("glass").get(), placed.getBlock());
        assertTrue(placed.getValue(GlassPanelBlock.WATERLOGGED));
        // The arch keeps the water's own depth, 5, both in its state and in its fluid.
        assertEquals(5, placed.getValue(GlassPanelBlock.WATER_DEPTH));
        assertEquals(5, level().getFluidState(arch).getAmount());
        BlockState dome = level().getBlockState(arch.offset(1, 0, 0));
        assertSame(Tunnels.DOMES.get("glass").get(), dome.getBlock());
        assertFalse(dome.getValue(GlassPanelBlock.WATERLOGGED));
        // A dome used on the waterlogged arch's top stands above it; the arch stays.
        hold(new ItemStack(Tunnels.DOME_ITEMS.get("glass").get()));
        useOn(arch);
        assertSame(Tunnels.DOMES.get("glass").get(), level().getBlockState(arch.above()).getBlock());
        // assertSame on the whole state shows the arch, water included, is unchanged.
        assertSame(placed, level().getBlockState(arch));
    }
}
