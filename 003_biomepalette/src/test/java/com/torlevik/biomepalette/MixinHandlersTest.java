/*
 * Calls the handler methods of LevelMixin and FlowingFluidMixin directly around plain game calls.
 * The level test covers a tint dropped when water leaves a block and a tint copied onto growing
 * plants. The fluid test covers a tint carried from a water source to the block it spreads into,
 * which tintFlowingWater switches on and off; the AfterEach sets that option back to true because
 * the test changes it.
 */
package com.torlevik.biomepalette;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.torlevik.biomepalette.mixin.FlowingFluidMixin;
import com.torlevik.biomepalette.mixin.LevelMixin;
import com.torlevik.biomepalette.tint.ServerTintStore;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class MixinHandlersTest {
    @AfterEach
    void defaults() { BPConfig.CONFIG.tintFlowingWater.set(true); }

    /** A level with LevelMixin's handlers merged in, as the Mixin runtime would do. */
    private static ServerLevel mixedLevel() throws Exception {
        // The merged level gets its own dimension key and a data folder under the run directory,
        // apart from the main test level.
        ResourceKey<Level> key = ResourceKey.create(ResourceKey.createRegistryKey(id("dimension")), id("mixin_test"));
        return (ServerLevel) merged(LevelMixin.class, ServerLevel.class, new Class<?>[] {MinecraftServer.class, ResourceKey.class, Path.class},
                GAME.server, key, GAME.runDir.resolve("world/mixin_test/data"));
    }

    /**
     * Keeps the injection order: the release handler sees the new state before setBlock runs, and
     * the inherit handler runs after, given setBlock's result as its return value. Flags 3 and
     * depth 512 are the values the four-argument setBlock is called with here.
     */
    private static void setBlock(ServerLevel level, BlockPos pos, BlockState state) throws Exception {
        call(level, "biomepalette$releaseTintWhenFluidLeaves", pos, state, 3, 512, new CallbackInfoReturnable<Boolean>("setBlock", false));
        boolean set = level.setBlock(pos, state, 3);
        call(level, "biomepalette$inheritTintOnGrowth", pos, state, 3, 512, new CallbackInfoReturnable<>("setBlock", false, set));
    }

    @Test
    void levelDropsTintsOfLeavingWaterAndGrowingPlantsInheritThem() throws Exception {
        ServerLevel level = mixedLevel();
        ServerTintStore store = ServerTintStore.get(level);
        BlockPos water = new BlockPos(0, 64, 0);
        // Placed with a plain setBlock, so no handler runs before the tint is stored.
        level.setBlock(water, Blocks.WATER.defaultBlockState(), 3);
        store.set(water, id("swamp"));
        // Water with level 1 is still water, so the tint stays. Replacing it with stone afterwards
        // clears it.
        setBlock(level, water, Blocks.WATER.defaultBlockState().setValue(BlockStateProperties.LEVEL, 1));
        assertEquals(id("swamp"), store.get(water), "still water");
        setBlock(level, water, Blocks.STONE.defaultBlockState());
        assertNull(store.get(water));

        BlockPos ground = new BlockPos(4, 63, 0);
        // Ground painted jungle in blend mode 2. Both halves of the tall grass above inherit the
        // biome, and the upper half also keeps mode 2.
        store.set(ground, id("jungle"), 2);
        setBlock(level, ground.above(), Blocks.TALL_GRASS.defaultBlockState());
        setBlock(level, ground.above(2), Blocks.TALL_GRASS.defaultBlockState().setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        assertEquals(id("jungle"), store.get(ground.above()));
        assertEquals(id("jungle"), store.get(ground.above(2)));
        assertEquals(2, store.blendAt(ground.above(2)));

        BlockPos cane = new BlockPos(8, 64, 0);
        // The first cane is placed and tinted directly. A new cane beside it copies desert from
        // its same-block neighbour, while stone three blocks away along z gets nothing.
        level.setBlock(cane, Blocks.SUGAR_CANE.defaultBlockState(), 3);
        store.set(cane, id("desert"));
        setBlock(level, cane.offset(1, 0, 0), Blocks.SUGAR_CANE.defaultBlockState());
        assertEquals(id("desert"), store.get(cane.offset(1, 0, 0)), "from a tinted neighbour of the same block");
        setBlock(level, cane.offset(0, 0, 3), Blocks.STONE.defaultBlockState());
        assertNull(store.get(cane.offset(0, 0, 3)), "stone does not inherit");
    }

    @Test
    void flowingWaterCarriesTheTintOfItsSource() throws Exception {
        ServerTintStore store = ServerTintStore.get(level());
        BlockPos source = new BlockPos(700, 64, 0);
        BlockPos next = source.offset(1, 0, 0);
        set(source, Blocks.WATER.defaultBlockState());
        store.set(source, id("swamp"), 1);
        // The handler is called for the block east of the source with a flowing water state of
        // amount 7. The copied tint keeps the source's blend mode 1.
        FlowingFluidMixin mixin = new FlowingFluidMixin() {};
        var flowing = Fluids.WATER.getFlowing(7, false);
        call(mixin, "biomepalette$inheritTint", level(), next, level().getBlockState(next), Direction.EAST, flowing, new CallbackInfo("spreadTo", false));
        assertEquals(id("swamp"), store.get(next));
        assertEquals(1, store.blendAt(next));

        // The source is cleared first. With the option off, next keeps its old tint, so the
        // handler leaves it alone; once the option is on, the untinted source clears the target.
        store.set(source, null);
        BPConfig.CONFIG.tintFlowingWater.set(false);
        call(mixin, "biomepalette$inheritTint", level(), next, level().getBlockState(next), Direction.EAST, flowing, new CallbackInfo("spreadTo", false));
        assertEquals(id("swamp"), store.get(next), "turned off");
        BPConfig.CONFIG.tintFlowingWater.set(true);
        call(mixin, "biomepalette$inheritTint", level(), next, level().getBlockState(next), Direction.EAST, flowing, new CallbackInfo("spreadTo", false));
        assertNull(store.get(next), "an untinted source clears it");
    }
}
