// Stand-in for Minecraft's WorldGenLevel (not available here): the level a feature is placed in.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface WorldGenLevel extends LevelAccessor {
    int getHeight(Heightmap.Types type, int x, int z);

    BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos);

    boolean isStateAtPosition(BlockPos pos, java.util.function.Predicate<net.minecraft.world.level.block.state.BlockState> test);
}
