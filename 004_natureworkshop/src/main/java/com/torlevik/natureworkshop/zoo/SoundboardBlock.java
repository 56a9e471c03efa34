/*
 * A button whose SoundboardBlockEntity, made by m_142194_, holds the sound and a wasPowered flag.
 * m_51067_ plays the sound when the button turns on, and m_6861_ plays it on the rising edge of a
 * redstone signal. Both paths share wasPowered, so a press and a signal do not double-trigger. The
 * outline shape is picked from a table by attach face, facing and f_51045_.
 */
package com.torlevik.natureworkshop.zoo;

import com.torlevik.terrariums.Notices;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A button that plays its block entity's sound when pressed or when a redstone signal rises next to it.
 */
public class SoundboardBlock extends ButtonBlock implements EntityBlock {

    public SoundboardBlock(BlockBehaviour.Properties properties) {
        // Stays pressed for 30 ticks.
        super(properties, BlockSetType.f_271479_, 30, false);
    }

    /**
     * The table holds pairs at index base + pressed, where the bases are 0 floor, 2 ceiling, 4
     * north, 6 south, 8 west and 10 east. Each pressed shape is one pixel thinner, so a pressed
     * west-facing button uses SHAPES[9], spanning x from 14 to 16.
     */
    private static final VoxelShape[] SHAPES = {
            // Floor: unpressed, pressed.
            Block.m_49796_(2, 0, 2, 14, 3, 14), Block.m_49796_(2, 0, 2, 14, 2, 14),
            // Ceiling, pointing down.
            Block.m_49796_(2, 13, 2, 14, 16, 14), Block.m_49796_(2, 14, 2, 14, 16, 14),
            // Walls, by facing: north, south, west, east.
            Block.m_49796_(2, 2, 13, 14, 14, 16), Block.m_49796_(2, 2, 14, 14, 14, 16),
            Block.m_49796_(2, 2, 0, 14, 14, 3), Block.m_49796_(2, 2, 0, 14, 14, 2),
            Block.m_49796_(13, 2, 2, 16, 14, 14), Block.m_49796_(14, 2, 2, 16, 14, 14),
            Block.m_49796_(0, 2, 2, 3, 14, 14), Block.m_49796_(0, 2, 2, 2, 14, 14)
    };

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int pressed = state.m_61143_(f_51045_) ? 1 : 0;
        return switch (state.m_61143_(f_53179_)) {
            case FLOOR -> SHAPES[pressed];
            case CEILING -> SHAPES[2 + pressed];
            // Any f_53179_ value other than FLOOR or CEILING uses the facing, and any facing other
            // than north, south or west falls to the east pair.
            default -> switch (state.m_61143_(f_54117_)) {
                case NORTH -> SHAPES[4 + pressed];
                case SOUTH -> SHAPES[6 + pressed];
                case WEST -> SHAPES[8 + pressed];
                default -> SHAPES[10 + pressed];
            };
        };
    }

    @Override
    protected void m_51067_(@Nullable Player player, LevelAccessor level, BlockPos pos, boolean on) {
        // Only an on signal in a Level whose f_46443_ is false plays the sound, so turning back
        // off does nothing.
        if (!on || !(level instanceof Level real) || real.f_46443_) return;
        if (!(real.m_7702_(pos) instanceof SoundboardBlockEntity board)) return;
        // A press counts as powered, so the redstone check below does not play it again.
        board.wasPowered = true;
        // An empty board still reaches call after the notice.
        if (board.sound() == null) Notices.tell(player, Component.m_237115_("message.natureworkshop.soundboard.empty"),
                true);
        board.call(real);
    }

    /** Pulsed by redstone rather than clicked — the rising edge of the signal plays. */
    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos from,
                        boolean moved) {
        super.m_6861_(state, level, pos, neighbor, from, moved);
        // Updates are skipped while f_51045_ is set, so wasPowered keeps the true value a press
        // left.
        if (level.f_46443_ || state.m_61143_(f_51045_)) return;
        if (!(level.m_7702_(pos) instanceof SoundboardBlockEntity board)) return;

        boolean powered = level.m_276867_(pos);
        // Only a signal that is on now and was off before plays, so a lever left on plays once
        // rather than on every neighbor update.
        if (powered && !board.wasPowered) board.call(level);
        // Recording the current level here lets a falling signal rearm the board for the next
        // pulse.
        board.wasPowered = powered;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SoundboardBlockEntity(pos, state);
    }
}
