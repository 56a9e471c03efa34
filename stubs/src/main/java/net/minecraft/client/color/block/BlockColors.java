// Stand-in for Minecraft's BlockColors (not available here): the colour providers by block,
// with the biome-coloured vanilla blocks of the stand-in registered from the start.
package net.minecraft.client.color.block;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockColors {
    /** Colours used where there is no level to ask (plains grass and foliage, ordinary water). */
    private static final int DEFAULT_GRASS = 0x91BD59;
    private static final int DEFAULT_FOLIAGE = 0x77AB2F;
    private static final int DEFAULT_WATER = 0x3F76E4;

    private final Map<Block, BlockColor> colors = new IdentityHashMap<>();

    public BlockColors() {
        register(biome(BiomeColors.GRASS_COLOR_RESOLVER, DEFAULT_GRASS),
                Blocks.GRASS_BLOCK, Blocks.GRASS, Blocks.FERN, Blocks.TALL_GRASS, Blocks.LARGE_FERN, Blocks.SUGAR_CANE);
        register(biome(BiomeColors.FOLIAGE_COLOR_RESOLVER, DEFAULT_FOLIAGE), Blocks.OAK_LEAVES, Blocks.VINE);
        register(biome(BiomeColors.WATER_COLOR_RESOLVER, DEFAULT_WATER), Blocks.WATER);
    }

    /** A provider colouring tint index 0 by the biome colour at the position. */
    private static BlockColor biome(ColorResolver resolver, int fallback) {
        return (state, level, pos, tintIndex) -> {
            if (tintIndex != 0) return -1;
            return level != null && pos != null ? level.m_6171_(pos, resolver) : fallback;
        };
    }

    /** The colour of one tint index of a block, or -1 (white) if nothing colours it. */
    public int getColor(BlockState state, @Nullable BlockAndTintGetter level, @Nullable BlockPos pos, int tintIndex) {
        BlockColor color = colors.get(state.getBlock());
        return color == null ? -1 : color.getColor(state, level, pos, tintIndex);
    }

    public void register(BlockColor color, Block... blocks) {
        for (Block block : blocks) colors.put(block, color);
    }

    /** Whether a colour provider is registered for the block (its model's faces are tinted). */
    public boolean isColored(Block block) { return colors.containsKey(block); }

    public int m_92577_(BlockState state, @Nullable BlockAndTintGetter level, @Nullable BlockPos pos, int tintIndex) {
        return getColor(state, level, pos, tintIndex);
    }
}
