// Stand-in for WorldEdit's ForgeWorld (not available here).
package com.sk89q.worldedit.forge;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockStateHolder;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** A server level as a WorldEdit world; reads and writes its block states (no block-entity NBT). */
public class ForgeWorld implements World {
    /**
     * Held strongly here, unlike WorldEdit's ForgeWorld, which keeps the level through a weak
     * reference.
     */
    private final ServerLevel level;

    public ForgeWorld(ServerLevel level) {
        if (level == null) throw new NullPointerException("level");
        this.level = level;
    }

    public ServerLevel getWorld() { return level; }

    @Override
    public BaseBlock getFullBlock(BlockVector3 position) {
        return ForgeAdapter.adapt(level.getBlockState(at(position))).toBaseBlock();
    }

    @Override
    public <T extends BlockStateHolder<T>> boolean setBlock(BlockVector3 position, T block) {
        return level.setBlock(at(position), ForgeAdapter.adapt(block.toImmutableState()), 3);
    }

    private static BlockPos at(BlockVector3 position) {
        return new BlockPos(position.getBlockX(), position.getBlockY(), position.getBlockZ());
    }

    @Override public boolean equals(Object o) { return o instanceof ForgeWorld other && other.level == level; }

    @Override public int hashCode() { return System.identityHashCode(level); }
}
