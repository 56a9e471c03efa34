// Stand-in for Forge's BlockSnapshot (not available here).
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** A block as it was before a change, to put back if the change is refused. */
public class BlockSnapshot {
    private final Level level;
    private final BlockPos pos;
    private final BlockState replaced;

    public BlockSnapshot(Level level, BlockPos pos, BlockState replaced) {
        this.level = level;
        this.pos = pos;
        this.replaced = replaced;
    }

    public BlockPos getPos() { return pos; }
    public LevelAccessor getLevel() { return level; }
    public BlockState getCurrentBlock() { return level.getBlockState(pos); }

    public void restore() { level.setBlock(pos, replaced, 3); }
}
