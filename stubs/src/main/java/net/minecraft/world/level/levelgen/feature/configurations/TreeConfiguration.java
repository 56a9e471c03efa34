// Stand-in for Minecraft's TreeConfiguration (not available here): a plain tree's trunk, crown and size.
package net.minecraft.world.level.levelgen.feature.configurations;

import net.minecraft.world.level.block.state.BlockState;

/** A trunk of {@code height} plus up to {@code extraHeight} blocks, under a crown of leaves {@code radius} wide. */
public record TreeConfiguration(BlockState trunk, BlockState foliage, int height, int extraHeight, int radius) {}
