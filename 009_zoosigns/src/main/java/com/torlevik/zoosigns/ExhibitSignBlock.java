package com.torlevik.zoosigns;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

/**
 * The exhibit sign block: hung on a wall, standing on the ground or hanging under a ceiling,
 * by the face it was placed against. Its block entity holds the look; its renderer draws it.
 */
public class ExhibitSignBlock extends Block implements EntityBlock {
    /** The way the sign's face looks. */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /** On posts or a lectern, placed on the ground. */
    public static final BooleanProperty STANDING = BooleanProperty.m_61465_("standing");
    /** On chains, placed under a ceiling. */
    public static final BooleanProperty HANGING = BlockStateProperties.f_155977_;

    public ExhibitSignBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH)
            .m_61124_(STANDING, false).m_61124_(HANGING, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, STANDING, HANGING);
    }

    /** A wall sign faces away from its wall; one on the ground or a ceiling faces the placer. */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction face = context.m_43719_();
        boolean wall = face != Direction.UP && face != Direction.DOWN;
        return m_49966_().m_61124_(FACING, wall ? face : context.m_8125_().m_122424_())
            .m_61124_(STANDING, face == Direction.UP).m_61124_(HANGING, face == Direction.DOWN);
    }

    /** The animal and name the item captured go on the sign. */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        if (level.m_7702_(pos) instanceof ExhibitSignBlockEntity sign) {
            sign.fromItem(Zoo.data(stack));
        }
    }

    /** The renderer draws the whole sign. */
    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ExhibitSignBlockEntity(pos, state);
    }
}
