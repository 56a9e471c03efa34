// Stand-in for Minecraft's WorldGenLevel (not available here): the level a feature is placed in.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface WorldGenLevel extends LevelAccessor {
    boolean isStateAtPosition(BlockPos pos, java.util.function.Predicate<net.minecraft.world.level.block.state.BlockState> test);
}
