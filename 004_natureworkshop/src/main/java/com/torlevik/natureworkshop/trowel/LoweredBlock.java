package com.torlevik.natureworkshop.trowel;

import com.torlevik.biomepalette.tint.TintPlacements;
import com.torlevik.terrariums.world.ShapedWaterNews;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A block trowelled down from its original. The block entity keeps the original state
 * and how many pixels each face has been trimmed; a trimmed block can hold a puddle.
 */
public class LoweredBlock extends Block implements EntityBlock, SimpleWaterloggedBlock {
    /** Legacy top height; the trims themselves live in the block entity. */
    public static final IntegerProperty HEIGHT = IntegerProperty.m_61631_("height", 1, 15);
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
    /** How far the puddle stands above the trimmed top, in pixels. */
    public static final IntegerProperty DEPTH = IntegerProperty.m_61631_("depth", 1, 15);

    /**
     * Trims predicted on the client before the server's block entity data arrives.
     * Cleared when that data is read.
     */
    public static final Map<Long, Predicted> PREDICTED = new ConcurrentHashMap<>();
    public record Predicted(BlockState original, int trims) {}

    /** Shapes cached by packed trims. */
    private static final Map<Integer, VoxelShape> SHAPES = new ConcurrentHashMap<>();

    /**
     * The original state if this is a lowered block with a block entity, otherwise the
     * state itself.
     */
    public static BlockState asOriginal(BlockGetter level, BlockPos pos, BlockState state) {
        if (state.m_60734_() instanceof LoweredBlock
                && level.m_7702_(pos) instanceof LoweredBlockEntity be) {
            return be.original();
        }
        return state;
    }

    /**
     * One face's trim out of the packed trims, four bits per face.
     */
    public static int trimOf(int trims, Direction face) {
        return trims >> face.m_122411_() * 4 & 0xF;
    }

    public static int withTrim(int trims, Direction face, int pixels) {
        int at = face.m_122411_() * 4;
        return trims & ~(0xF << at) | (pixels & 0xF) << at;
    }

    /**
     * Trims read from the state alone: only the top, taken from {@link #HEIGHT}.
     */
    public static int legacyTrims(BlockState state) {
        return withTrim(0, Direction.UP, 16 - state.m_61143_(HEIGHT));
    }

    /**
     * The trims at a position, taken from:
     *
     * <ul>
     *   <li>the block entity, once its data has been set or received;</li>
     *   <li>otherwise the client's prediction, if there is one;</li>
     *   <li>otherwise the state itself.</li>
     * </ul>
     */
    public static int trimsAt(BlockGetter level, BlockPos pos, BlockState state) {
        if (level.m_7702_(pos) instanceof LoweredBlockEntity be) {
            if (be.heard()) return be.packedTrims();
            var guess = PREDICTED.get(pos.m_121878_());
            if (guess != null) return guess.trims();
        }
        return legacyTrims(state);
    }

    public static VoxelShape shapeOf(int trims) {
        return SHAPES.computeIfAbsent(trims, t -> {
            double x0 = trimOf(t, Direction.WEST);
            double x1 = 16 - trimOf(t, Direction.EAST);
            double y0 = trimOf(t, Direction.DOWN);
            double y1 = 16 - trimOf(t, Direction.UP);
            double z0 = trimOf(t, Direction.NORTH);
            double z1 = 16 - trimOf(t, Direction.SOUTH);
            if (x1 <= x0 || y1 <= y0 || z1 <= z0) return Shapes.m_83040_();
            return Block.m_49796_(x0, y0, z0, x1, y1, z1);
        });
    }

    /**
     * Whether the block can hold water: any trimmed face other than the bottom will do.
     */
    public static boolean holdsWater(int trims) {
        for (Direction face : Direction.values()) {
            if (face != Direction.DOWN && trimOf(trims, face) > 0) return true;
        }
        return false;
    }

    public LoweredBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(HEIGHT, 15).m_61124_(WATERLOGGED, false).m_61124_(DEPTH, 1));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(HEIGHT, WATERLOGGED, DEPTH);
    }

    /** Top of the puddle in pixels: the trimmed top plus the depth, capped at 15.75. */
    public static float puddleTop(BlockState state, int trims) {
        return Math.min(16 - trimOf(trims, Direction.UP) + state.m_61143_(DEPTH), 15.75F);
    }

    /** Water surface height in pixels; an untrimmed top uses 15.5. */
    public static float waterLevel(BlockState state, int trims) {
        return trimOf(trims, Direction.UP) > 0 ? puddleTop(state, trims) : 15.5F;
    }

    /**
     * Whether the state is a lowered block holding a puddle, judged by its
     * {@link #WATERLOGGED} flag.
     */
    public static boolean isPuddle(BlockState state) {
        return state.m_60734_() instanceof LoweredBlock && state.m_61143_(WATERLOGGED);
    }

    /**
     * Whether a block can be lowered: a breakable, full model block without a block
     * entity or fluid.
     */
    public static boolean canLower(Level level, BlockPos pos, BlockState state) {
        if (state.m_60795_()
                || state.m_60734_() instanceof LoweredBlock
                || state.m_155947_()) return false; // Chests, signs, spawners; they keep their insides
        if (state.m_60799_() != RenderShape.MODEL || !state.m_60819_().m_76178_()) return false;
        // Unbreakable blocks stay as they are.
        var hardness = state.m_60800_(level, pos);
        if (hardness < 0) return false;
        return state.m_60838_(level, pos) && Block.m_49916_(state.m_60808_(level, pos));
    }

    public static void lower(Level level, BlockPos pos, BlockState original, Direction face) {
        // Mark the position's tint before the block there changes.
        keepPaint(pos);
        level.m_7731_(pos, Trowel.LOWERED_BLOCK.get().m_49966_(), 3);
        if (level.m_7702_(pos) instanceof LoweredBlockEntity be) {
            be.setOriginal(original);
            be.setTrim(face, 1);
        }
    }

    /**
     * Puts the original block back, if one is known.
     */
    public static void restore(Level level, BlockPos pos) {
        var original = level.m_7702_(pos) instanceof LoweredBlockEntity be ? be.original() : null;
        if (original == null) return;
        // Drop any shaped water recorded for this position.
        if (level instanceof ServerLevel server) ShapedWaterNews.forget(server, pos);
        keepPaint(pos);
        level.m_7731_(pos, original, 3);
    }

    /**
     * Marks the position in the tint placements so its tint survives the block change.
     */
    private static void keepPaint(BlockPos pos) {
        TintPlacements.mark(pos);
    }

    @Nullable
    static BlockState original(BlockGetter level, BlockPos pos) {
        return level.m_7702_(pos) instanceof LoweredBlockEntity be ? be.original() : null;
    }

    // The shape follows the trims.
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeOf(trimsAt(level, pos, state));
    }

    // An original that doesn't occlude doesn't occlude here either.
    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        BlockState original = original(level, pos);
        if (original != null && !original.m_60815_()) {
            return Shapes.m_83040_();
        }
        return shapeOf(trimsAt(level, pos, state));
    }

    @Override
    public boolean m_7923_(BlockState state) {
        return true;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new LoweredBlockEntity(pos, state);
    }

    /**
     * Breaking takes as long as breaking the original block would.
     */
    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        BlockState original = original(level, pos);
        return original == null ? super.m_5880_(state, player, level, pos) : original.m_60625_(player, level, pos);
    }

    /**
     * Sounds are the original block's.
     */
    @Override
    public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, @Nullable Entity entity) {
        BlockState original = original(level, pos);
        return original == null
                ? super.getSoundType(state, level, pos, entity)
                : original.getSoundType(level, pos, entity);
    }

    /** Drops what the original block would drop. */
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        if (params.m_287159_(LootContextParams.f_81462_) instanceof LoweredBlockEntity be) {
            return be.original().m_287290_(params);
        }
        return List.of();
    }

    // Pick-block gives the original block's item.
    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        BlockState original = original(level, pos);
        return original == null ? ItemStack.f_41583_ : original.m_60734_().m_7397_(level, pos, original);
    }

    /** The puddle is tracked by the {@link #WATERLOGGED} flag, not as a fluid state. */
    @Override
    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    // Takes water only while dry and while a trimmed side can hold it.
    @Override
    public boolean m_6044_(BlockGetter level, BlockPos pos, BlockState state, Fluid fluid) {
        return fluid == Fluids.f_76193_ && !state.m_61143_(WATERLOGGED) && holdsWater(trimsAt(level, pos, state));
    }

    // Placing water sets the flag and starts the puddle one pixel deep.
    @Override
    public boolean m_7361_(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluid) {
        if (!state.m_61143_(WATERLOGGED)
                && fluid.m_76152_() == Fluids.f_76193_
                && holdsWater(trimsAt(level, pos, state))) {
            if (!level.m_5776_()) {
                level.m_7731_(pos, state.m_61124_(WATERLOGGED, true).m_61124_(DEPTH, 1), 3);
            }
            return true;
        }
        return false;
    }

    // Picking the puddle up clears the flag and gives a water bucket.
    @Override
    public ItemStack m_142598_(LevelAccessor level, BlockPos pos, BlockState state) {
        if (!state.m_61143_(WATERLOGGED)) {
            return ItemStack.f_41583_;
        }
        level.m_7731_(pos, state.m_61124_(WATERLOGGED, false).m_61124_(DEPTH, 1), 3);
        // Drop any shaped water recorded for this position.
        if (level instanceof ServerLevel server) ShapedWaterNews.forget(server, pos);
        return new ItemStack(Items.f_42447_);
    }
}
