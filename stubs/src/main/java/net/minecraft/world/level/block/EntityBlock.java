// Stand-in for Minecraft's EntityBlock (not available here).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public interface EntityBlock {
    /** Implemented under either name (each default calls the other). */
    @Nullable default BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return m_142194_(pos, state); }

    @Nullable default <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) { return null; }

    /**
     * Minecraft's EntityBlock has no defaults for creating the entity: newBlockEntity is abstract
     * there.
     */
    @Nullable default BlockEntity m_142194_(BlockPos pos, BlockState state) { return newBlockEntity(pos, state); }
}
