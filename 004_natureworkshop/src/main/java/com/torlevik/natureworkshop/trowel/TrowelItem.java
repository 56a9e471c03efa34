/*
 * Handles right-clicks with the trowel. On a block that is already lowered, it reads the clicked
 * face's trim and the opposite face's trim from the block entity and steps the clicked one a pixel
 * in, or out when sneaking. It refuses steps below zero or past a combined depth of 15. On an
 * ordinary block it starts the first trim instead. Only the server changes blocks, plays sound and
 * particles, and reports heights. Heights are 16 minus the trim. The client records a prediction
 * for the first trim and otherwise only returns a sided result.
 */
package com.torlevik.natureworkshop.trowel;

import com.torlevik.terrariums.Notices;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Trims the clicked face of a block one pixel deeper; sneaking takes a pixel back.
 * Each face is trimmed on its own, and a block with no trims left is restored.
 */
public class TrowelItem extends Item {
    public TrowelItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Returns a sided success, so the client sees SUCCESS and the server CONSUME.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        BlockState state = level.m_8055_(pos);
        Direction face = context.m_43719_();
        // Sneaking raises instead of lowering.
        boolean raise = player != null && player.m_36341_();

        if (state.m_60734_() instanceof LoweredBlock) {
            // A lowered block without its entity has no trims to change, so the use fails.
            if (!(level.m_7702_(pos) instanceof LoweredBlockEntity be)) return InteractionResult.FAIL;
            int here = be.trim(face);
            // The opposite face is read because both trims cut along the same axis. For example,
            // with here 10 and there 5, lowering gives next 11, and 11 + 5 = 16 exceeds 15, so
            // "bottom" is sent.
            int there = be.trim(face.m_122424_());
            int next = raise ? here - 1 : here + 1;

            // Only raising can reach this, by taking an untrimmed face from 0 to -1.
            if (next < 0) {
                if (!level.f_46443_) tell(player, Component.m_237115_("message.natureworkshop.trowel.none"));
                return InteractionResult.FAIL;
            }
            if (next + there > 15) {
                if (!level.f_46443_) tell(player, Component.m_237115_("message.natureworkshop.trowel.bottom"));
                return InteractionResult.FAIL;
            }

            if (level instanceof ServerLevel server) {
                // Read before the trim changes, so dig still has the original state after restore
                // runs.
                BlockState original = be.original();
                be.setTrim(face, next);
                if (be.untrimmed()) {
                    LoweredBlock.restore(level, pos);
                } else if (state.m_61143_(LoweredBlock.WATERLOGGED) && !LoweredBlock.holdsWater(be.packedTrims())) {
                    // No side holds the water any more, so it drains.
                    level.m_7731_(pos, state.m_61124_(LoweredBlock.WATERLOGGED, false), 3);
                }
                // The reported height is 16 minus the trim: a trim of 3 shows 13.
                dig(server, pos, original, 16 - next, face);
                tell(player, Component.m_237110_("message.natureworkshop.trowel.height", 16 - next));
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Sneaking on a block that isn't lowered does nothing.
        if (raise) return InteractionResult.PASS;

        // Refusals are messaged only from the server, and the message names the clicked block.
        if (!LoweredBlock.canLower(level, pos, state)) {
            if (!level.f_46443_) {
                tell(player, Component.m_237110_("message.natureworkshop.trowel.cant",
                        state.m_60734_().m_49954_()));
            }
            return InteractionResult.FAIL;
        }

        if (level instanceof ServerLevel server) {
            LoweredBlock.lower(level, pos, state, face);
            // The first lowering is always one pixel deep, so the height is 15.
            dig(server, pos, state, 15, face);
            tell(player, Component.m_237110_("message.natureworkshop.trowel.height", 15));
        } else {
            // The client predicts the first trim until the server's data arrives.
            LoweredBlock.PREDICTED.put(pos.m_121878_(),
                    new LoweredBlock.Predicted(state, LoweredBlock.withTrim(0, face, 1)));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Plays the original block's sound and sprays its particles at the trimmed face.
     */
    private static void dig(ServerLevel level, BlockPos pos, BlockState original, int height, Direction face) {
        SoundType sound = original.getSoundType(level, pos, null);
        // The sound's volume and pitch are scaled down. A volume of 1.0 plays at (1 + 1) / 4 =
        // 0.5.
        level.m_5594_(null, pos, sound.m_56778_(), SoundSource.BLOCKS,
                (sound.m_56773_() + 1.0F) / 4.0F, sound.m_56774_() * 0.9F);

        // A trimmed surface lies height/16 − 0.5 from the centre, so this puts particles 0.02
        // outside it. For height 15, out is 0.4575 against a surface at 0.4375. The six particles
        // spread 0.02 along the face's axis and 0.25 across it.
        double out = height / 16.0 - 0.48;
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, original),
                pos.m_123341_() + 0.5 + face.m_122429_() * out,
                pos.m_123342_() + 0.5 + face.m_122430_() * out,
                pos.m_123343_() + 0.5 + face.m_122431_() * out,
                6,
                face.m_122434_() == Direction.Axis.X ? 0.02 : 0.25,
                face.m_122434_() == Direction.Axis.Y ? 0.02 : 0.25,
                face.m_122434_() == Direction.Axis.Z ? 0.02 : 0.25,
                0.05);
    }

    /**
     * The context's player can be null, and then no message is sent.
     */
    private static void tell(Player player, Component message) {
        if (player != null) Notices.tell(player, message, true);
    }

    /**
     * Adds the gray hint line after the default tooltip lines.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines,
                         TooltipFlag flag) {
        super.m_7373_(stack, level, lines, flag);
        lines.add(Component.m_237115_("item.natureworkshop.trowel.hint").m_130940_(ChatFormatting.GRAY));
    }
}
