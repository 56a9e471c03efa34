// Stand-in for the newest Minecraft's BlockTintSources (not available here).
package net.minecraft.client.color.block;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockTintSources {
    private static final int DEFAULT_WATER = 0x3F76E4;

    private BlockTintSources() {}

    /** The biome's water colour. */
    public static BlockTintSource water() {
        return new BlockTintSource() {
            @Override public int color(BlockState state) { return DEFAULT_WATER; }
            @Override public int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
                return level.getBlockTint(pos, BiomeColors.WATER_COLOR_RESOLVER);
            }
        };
    }
}
