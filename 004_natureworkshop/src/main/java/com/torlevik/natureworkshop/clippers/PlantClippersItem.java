/*
 * An item that stops or restarts growth for a whole vertical plant. If the clicked block's state
 * fails m_60823_, the player only gets a notice. Otherwise, on the server, it collects the run of
 * the same block above and below the clicked one. Every position in that run is then clipped or
 * unclipped in the level's ClippedPlants. Sound, particles and a notice confirm which way it went.
 * The tooltip adds one hint line.
 */
package com.torlevik.natureworkshop.clippers;

import com.torlevik.terrariums.Notices;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class PlantClippersItem extends Item {
    // The most blocks one clipping covers.
    private static final int REACH = 96;

    public PlantClippersItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        BlockPos pos = ctx.m_8083_();
        BlockState state = ctx.m_43725_().m_8055_(pos);

        if (!state.m_60823_()) {
            if (!ctx.m_43725_().f_46443_ && ctx.m_43723_() != null) {
                Notices.tell(ctx.m_43723_(), Component.m_237115_("message.natureworkshop.clippers_nothing"), true);
            }
            // Passes in the client flag, so the returned result differs between client and server.
            return InteractionResult.m_19078_(ctx.m_43725_().f_46443_);
        }

        // Clipping state lives only on the server, so the client just returns SUCCESS below.
        if (ctx.m_43725_() instanceof ServerLevel level) {
            ClippedPlants clipped = ClippedPlants.of(level);

            // A second click on a clipped plant lets it grow again.
            boolean stop = !clipped.has(pos);

            List<BlockPos> plant = plant(level, pos, state.m_60734_());
            // Clip or unclip every block of the plant.
            for (BlockPos p : plant) {
                // Each position stores the clicked block's type. stops() later holds a position
                // back only while that type is still there.
                if (stop) clipped.clip(p, state.m_60734_()); else clipped.unclip(p);
            }

            level.m_5594_(null, pos, stop ? SoundEvents.f_12344_ : SoundEvents.f_11839_,
                SoundSource.PLAYERS, 0.8F, stop ? 1.3F : 1.0F);

            // At most 24 positions get particles. Since the list starts at the clicked block and
            // then runs upward, a tall plant's lower part may show none.
            for (int i = 0; i < plant.size() && i < 24; i++) {
                BlockPos p = plant.get(i);
                level.m_8767_(stop ? ParticleTypes.f_123797_ : ParticleTypes.f_123748_,
                    p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5,
                    3, 0.25, 0.25, 0.25, 0.0);
            }

            if (ctx.m_43723_() != null) {
                Notices.tell(ctx.m_43723_(), Component.m_237110_(
                    stop ? "message.natureworkshop.clippers_stopped" : "message.natureworkshop.clippers_growing",
                    state.m_60734_().m_49954_()), true);
            }

            // The server returns CONSUME, while the client path below returns SUCCESS.
            return InteractionResult.CONSUME;
        }

        return InteractionResult.SUCCESS;
    }

    // Collects the column of the same block up and down from the clicked one,
    // up to REACH blocks in total.
    private static List<BlockPos> plant(ServerLevel level, BlockPos start, Block block) {
        List<BlockPos> out = new ArrayList<>();
        out.add(start);

        // UP is walked before DOWN and both share the REACH cap. Clicking the middle of a
        // 200-block column takes the start plus 95 blocks upward and none downward.
        for (Direction d : new Direction[] { Direction.UP, Direction.DOWN }) {
            BlockPos p = start.m_121945_(d);
            // Each walk stops at the first position whose state fails m_60713_ for the clicked
            // block, or when the list reaches REACH.
            while (out.size() < REACH && level.m_8055_(p).m_60713_(block)) {
                out.add(p);
                p = p.m_121945_(d);
            }
        }

        return out;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {
        super.m_7373_(stack, level, lines, flag);
        // The hint is added after the lines from super, in gray.
        lines.add(Component.m_237115_("item.natureworkshop.plant_clippers.hint").m_130940_(ChatFormatting.GRAY));
    }
}
