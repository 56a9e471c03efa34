/*
 * A branch block whose state holds FACING, the side of its support, and six booleans, one per
 * side, for arms toward neighbouring branches. Placement sets FACING from the clicked face and
 * then raises an arm toward each adjacent BranchBlock except on the faced side; neighbour updates
 * keep those arms in step and remove the branch once its support check fails. After placement its
 * PerchBlockEntity copies the branch it is attached to, else the first neighbouring branch found,
 * else bark and leaves from its support. Outline shapes are built from a centre knot plus one box
 * per reached side and cached per state.
 */
package com.torlevik.natureworkshop.perch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A branch that faces the block it is attached to and grows arms toward neighbouring
 * branches. Its block entity takes its bark and leaves from a neighbouring branch or,
 * failing that, from the block it is attached to.
 */
public class BranchBlock extends Block implements EntityBlock {

    // ═══════════════════════════════════════════════════════════════════════════════════
    //  States
    // ═══════════════════════════════════════════════════════════════════════════════════

    /** The side the branch is attached to. */
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    public static final BooleanProperty NORTH = BlockStateProperties.f_61368_;
    public static final BooleanProperty EAST = BlockStateProperties.f_61369_;
    public static final BooleanProperty SOUTH = BlockStateProperties.f_61370_;
    public static final BooleanProperty WEST = BlockStateProperties.f_61371_;
    public static final BooleanProperty UP = BlockStateProperties.f_61366_;
    public static final BooleanProperty DOWN = BlockStateProperties.f_61367_;

    /**
     * Indexed by each direction's m_122411_ value; the static block fills all six slots and arm()
     * reads them, so every Direction has an entry.
     */
    private static final BooleanProperty[] ARMS = new BooleanProperty[6];

    static {
        ARMS[Direction.NORTH.m_122411_()] = NORTH;
        ARMS[Direction.EAST.m_122411_()] = EAST;
        ARMS[Direction.SOUTH.m_122411_()] = SOUTH;
        ARMS[Direction.WEST.m_122411_()] = WEST;
        ARMS[Direction.UP.m_122411_()] = UP;
        ARMS[Direction.DOWN.m_122411_()] = DOWN;
    }

    public static final double SEAT = 0.625;
    public static final double KNOT = 2.0;
    public static final double ARM = 2.0;

    // ═══════════════════════════════════════════════════════════════════════════════════
    //  Construction
    // ═══════════════════════════════════════════════════════════════════════════════════

    public BranchBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState state = f_49792_.m_61090_().m_61124_(FACING, Direction.DOWN);
        // Every arm is set to false explicitly, so the default state starts facing DOWN with no
        // arms.
        for (BooleanProperty arm : ARMS) state = state.m_61124_(arm, false);
        m_49959_(state);
    }

    public static BooleanProperty arm(Direction side) {
        return ARMS[side.m_122411_()];
    }

    /** Does {@code state} reach out that way, either by facing or by an arm? */
    public static boolean reaches(BlockState state, Direction side) {
        // Arms are never raised on the faced side, so FACING is what makes the support side count;
        // the outline therefore always includes an arm toward the support.
        return state.m_61143_(FACING) == side || state.m_61143_(arm(side));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All seven properties are registered here because the constructor, joined and the update
        // method set each of them on states of this block.
        builder.m_61104_(FACING, NORTH, EAST, SOUTH, WEST, UP, DOWN);
    }

    // ═══════════════════════════════════════════════════════════════════════════════════
    //  Placement
    // ═══════════════════════════════════════════════════════════════════════════════════

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // FACING points at the block that was clicked
        BlockState state = m_49966_().m_61124_(FACING, context.m_43719_().m_122424_());
        // joined then fills in the arms for the new position before the state is used.
        return joined(state, context.m_43725_(), context.m_8083_());
    }

    /** Sets an arm toward every neighbouring branch except on the side it faces. */
    private static BlockState joined(BlockState state, BlockGetter level, BlockPos pos) {
        // Example: a branch facing DOWN with branches to the north, above and below gets NORTH and
        // UP true but DOWN false, since that is the faced side.
        for (Direction side : Direction.values())
            state = state.m_61124_(arm(side), side != state.m_61143_(FACING)
                    && level.m_8055_(pos.m_121945_(side)).m_60734_() instanceof BranchBlock);
        return state;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Only the block on the FACING side is tested; arms and neighbouring branches play no part
        // in whether the branch may stay.
        return !level.m_8055_(pos.m_121945_(state.m_61143_(FACING))).m_60795_();
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction side, BlockState other, LevelAccessor level,
                              BlockPos pos, BlockPos otherPos) {
        // Gone once the block it faces can no longer hold it; otherwise the arms follow
        // the neighbouring branches.
        if (side == state.m_61143_(FACING) && !state.m_60710_(level, pos))
            return Blocks.f_50016_.m_49966_();
        // On the faced side the state is returned unchanged, so its arm stays false; on any other
        // side the arm tracks only whether the new neighbour is a BranchBlock.
        if (side != state.m_61143_(FACING))
            return state.m_61124_(arm(side), other.m_60734_() instanceof BranchBlock);
        return state;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state,
                        @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Nothing is copied while level.f_46443_ is set or when no PerchBlockEntity sits at this
        // position.
        if (level.f_46443_ || !(level.m_7702_(pos) instanceof PerchBlockEntity self)) return;

        // Take the look of the branch it is attached to, then of any neighbouring branch.
        BlockPos side = pos.m_121945_(state.m_61143_(FACING));
        BlockState sideState = level.m_8055_(side);

        // CreviceBlock also creates a PerchBlockEntity, so the block type is checked as well; a
        // crevice behind the branch is not copied from.
        if (level.m_7702_(side) instanceof PerchBlockEntity neighbour && sideState.m_60734_() instanceof BranchBlock) {
            self.copyFrom(neighbour);
            return;
        }

        // Sides are tried in Direction.values() order and the first branch found wins; the faced
        // side comes up again but has already failed above.
        for (Direction dir : Direction.values()) {
            if (level.m_7702_(pos.m_121945_(dir)) instanceof PerchBlockEntity neighbour && level.m_8055_(pos.m_121945_(dir)).m_60734_() instanceof BranchBlock) {
                self.copyFrom(neighbour);
                return;
            }
        }

        // As a last resort the support block, in its default state, becomes the bark, so
        // properties of the placed support are not carried over; when goodBark rejects it, the
        // entity keeps its own bark and leaves.
        if (Perches.goodBark(sideState)) {
            self.setBark(sideState.m_60734_().m_49966_());
            self.setLeaves(Perches.leavesFor(sideState));
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════════════
    //  Shape
    // ═══════════════════════════════════════════════════════════════════════════════════

    private static final Map<BlockState, VoxelShape> SHAPES = new ConcurrentHashMap<>();

    /**
     * The cache stays bounded: 6 facings times 2^6 arm settings gives at most 384 states.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        // cached per state
        return SHAPES.computeIfAbsent(state, BranchBlock::shapeOf);
    }

    private static VoxelShape shapeOf(BlockState state) {
        // The centre knot plus one arm for every side the branch reaches.
        VoxelShape shape = Block.m_49796_(6.0, 6.0, 6.0, 10.0, 10.0, 10.0);
        // The knot is the 4-pixel cube from 6 to 10 on each axis; each reached side adds an arm of
        // the same cross-section running to the block edge, since foot is 0. A branch facing DOWN
        // with a NORTH arm adds boxes spanning y 0 to 6 and z 0 to 6.
        for (Direction side : Direction.values())
            if (reaches(state, side)) shape = Shapes.m_83110_(shape, armBox(side, 6.0, 10.0, 0));
        return shape;
    }

    /**
     * One arm, from the centre knot out to {@code foot} pixels short of the block's edge.
     */
    static VoxelShape armBox(Direction side, double lo, double hi, double foot) {
        // Example: foot 2 gives near 2 and far 14, so a NORTH arm spans z 2 to 6 and a SOUTH arm z
        // 10 to 14.
        double near = foot, far = 16.0 - foot;
        return switch (side) {
            // The inner end of each box is fixed at a knot face, 6 or 10, whatever lo and hi are,
            // so every arm starts where the knot ends.
            case NORTH -> Block.m_49796_(lo, lo, near, hi, hi, 6.0);
            case SOUTH -> Block.m_49796_(lo, lo, 10.0, hi, hi, far);
            case WEST -> Block.m_49796_(near, lo, lo, 6.0, hi, hi);
            case EAST -> Block.m_49796_(10.0, lo, lo, far, hi, hi);
            case DOWN -> Block.m_49796_(lo, near, lo, hi, 6.0, hi);
            case UP -> Block.m_49796_(lo, 10.0, lo, hi, far, hi);
        };
    }

    // ═══════════════════════════════════════════════════════════════════════════════════
    //  Block entity
    // ═══════════════════════════════════════════════════════════════════════════════════

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each branch gets its own PerchBlockEntity, which the placement code above fills.
        return new PerchBlockEntity(pos, state);
    }
}
