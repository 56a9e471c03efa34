package com.torlevik.terrariums.client.render;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

import org.jetbrains.annotations.Nullable;

/**
 * A level of blocks drawn away from the world (a tank's interior or a preview). Models asked
 * about a position in it take what it says for itself rather than the world's state there.
 */
public interface GhostLevel extends BlockAndTintGetter {
    /** The shaped-water code at the position, or null where the water has no shape. */
    @Nullable
    Integer shapedAt(BlockPos pos);
}
