// Stand-in for Minecraft's TreeFeature (not available here): a plain tree, a trunk under a crown of leaves.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public class TreeFeature extends Feature<TreeConfiguration> {
    /**
     * The trunk rises from the origin; the crown covers its top three layers and one above, a
     * square of the radius less its corners (each corner kept on a coin toss), narrower at the top.
     */
    @Override
    public boolean place(TreeConfiguration config, WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        int height = config.height() + random.nextInt(config.extraHeight() + 1);
        for (int y = height - 3; y <= height; y++) {
            int r = y >= height - 1 ? config.radius() - 1 : config.radius();
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos at = origin.offset(dx, y, dz);
                    if (r > 0 && Math.abs(dx) == r && Math.abs(dz) == r && random.nextInt(2) == 0) continue;
                    if (level.isStateAtPosition(at, state -> state.isAir() || state.canBeReplaced())) level.setBlock(at, config.foliage(), 19);
                }
            }
        }
        for (int y = 0; y < height; y++) level.setBlock(origin.above(y), config.trunk(), 19);
        return true;
    }
}
