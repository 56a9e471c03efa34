/*
 * Mutes or unmutes mobs on the server only. The clicked mob's current m_20067_ state decides the
 * new state, and that state is then applied to a single mob or to every same-type mob found near
 * it. The method then plays one sound and sends one message, while the tooltip override appends a
 * gray hint line.
 */
package com.torlevik.natureworkshop.zoo;

import com.torlevik.terrariums.Notices;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The Mob Muter: right-click a mob to silence it, again to give its voice back. Sneaking mutes or unmutes
 * every mob of that kind within sixteen blocks. Players and armor stands are left alone.
 */
public class MobMuterItem extends Item {

    /** How far a sneaking use of the muter reaches. */
    public static final double RANGE = 16.0D;

    public MobMuterItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // PASS is returned before the level check, so players and armor stands are left unchanged
        // on both sides.
        if (target instanceof Player || target instanceof ArmorStand) return InteractionResult.PASS;
        if (player.m_9236_() instanceof ServerLevel server) {
            // Every target gets the opposite of the clicked mob's state rather than flipping its
            // own, so a mixed crowd ends up matching the clicked mob.
            boolean mute = !target.m_20067_();
            // The search box is the target's bounding box grown by RANGE on each side, so reach is
            // measured from the target, not the player. The target matches its own type and is
            // included.
            List<LivingEntity> targets = player.m_6144_()
                    ? server.m_6443_(LivingEntity.class, target.m_20191_().m_82400_(RANGE),
                    entity -> entity.m_6095_() == target.m_6095_())
                    : List.of(target);

            for (LivingEntity e : targets) {
                e.m_20225_(mute);

                // Particles sit 0.4 blocks above the top of each mob and appear only when a voice
                // is given back.
                double y = e.m_20186_() + e.m_20206_() + 0.4D;
                if (!mute) server.m_8767_(ParticleTypes.f_123758_, e.m_20185_(), y, e.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }

            // One sound plays at the clicked mob however many were changed, pitched 0.8 when
            // muting and 1.6 when unmuting.
            server.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    mute ? SoundEvents.f_12642_ : SoundEvents.f_12210_.m_203334_(), SoundSource.PLAYERS,
                    0.6F, mute ? 0.8F : 1.6F);

            // Sneaking appends "_many" to the key and passes the count and the type's name;
            // otherwise the mob's own name is the argument.
            String key = "message.natureworkshop.mob_muter." + (mute ? "muted" : "unmuted");
            if (player.m_6144_()) {
                Notices.tell(player,
                        Component.m_237110_(key + "_many", targets.size(), target.m_6095_().m_20676_()), true);
            } else {
                Notices.tell(player, Component.m_237110_(key, target.m_7755_()), true);
            }
        }
        // The same result is returned for every target that reaches here, whether or not anything
        // was changed.
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {
        super.m_7373_(stack, level, lines, flag);
        // The hint is added after the lines from super, so it appears below them.
        lines.add(Component.m_237115_("item.natureworkshop.mob_muter.hint").m_130940_(ChatFormatting.GRAY));
    }
}
