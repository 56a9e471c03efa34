// Stand-in for Minecraft's EntityBlock (not available here).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public interface EntityBlock {
    @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state);

    @Nullable default BlockEntity m_142194_(BlockPos pos, BlockState state) { return newBlockEntity(pos, state); }
}
