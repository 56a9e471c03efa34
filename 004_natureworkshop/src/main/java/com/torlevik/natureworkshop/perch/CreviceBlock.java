/*
 * A thin perch layer hanging from the block above: it can only be placed by clicking the underside
 * of a block, stays only while the block above passes a sturdiness check on its DOWN face, and is
 * replaced by the returned empty state when that block changes and the check fails. Its outline is
 * the top two pixels while its collision shape is empty, and like BranchBlock it carries a
 * PerchBlockEntity.
 */
package com.torlevik.natureworkshop.perch;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A thin layer placed against the underside of a sturdy block; it breaks when that block
 * can no longer hold it.
 */
public class CreviceBlock extends Block implements EntityBlock {

    public static final int ROOM = 4;

    /** The outline: the top two pixels of the block. */
    private static final VoxelShape LAYER = Block.m_49796_(0, 14, 0, 16, 16, 16);

    public CreviceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Only placeable against the bottom face of a block.
        if (context.m_43719_() != Direction.DOWN) return null;
        BlockState state = m_49966_();
        // Returning null refuses the placement, so clicking any other face, or a spot whose block
        // above fails the check, places nothing.
        return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Only the block directly above is tested, on its face that points down at this layer.
        BlockPos up = pos.m_7494_();
        return level.m_8055_(up).m_60783_(level, up, Direction.DOWN);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction side, BlockState other, LevelAccessor level,
                              BlockPos pos, BlockPos otherPos) {
        // Changes on the other five sides go to the default handling, so only the block above can
        // remove the layer.
        return side == Direction.UP && !state.m_60710_(level, pos)
                ? Blocks.f_50016_.m_49966_() : super.m_7417_(state, side, other, level, pos, otherPos);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos,
                              net.minecraft.world.phys.shapes.CollisionContext context) {
        // The same outline is returned for every state, so unlike BranchBlock no per-state cache
        // is needed.
        return LAYER;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos,
                              net.minecraft.world.phys.shapes.CollisionContext context) {
        // no collision
        return Shapes.m_83040_();
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Shares its entity type with BranchBlock, which is why BranchBlock also checks the block
        // type before copying a neighbour.
        return new PerchBlockEntity(pos, state);
    }
}
