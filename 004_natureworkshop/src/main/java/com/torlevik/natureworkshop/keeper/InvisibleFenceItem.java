package com.torlevik.natureworkshop.keeper;

import com.torlevik.natureworkshop.zoo.Zoo;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.common.Mod;

/**
 * The invisible fence tool. Click the ground to paint enclosure cells (brush
 * radius 0 to 2), shift-click or erase mode to remove them, use it on an
 * animal to tie it to or untie it from an enclosure, and right-click the air
 * to open the enclosure panel.
 */
@Mod.EventBusSubscriber(modid = "natureworkshop")
public class InvisibleFenceItem extends Item {
    public InvisibleFenceItem(Properties properties) {
        super(properties);
    }

    public static int brush(ItemStack stack) {
        return Math.max(0, Math.min(2, Zoo.data(stack).m_128451_("Brush")));
    }
    public static int mode(ItemStack stack) {
        return Math.max(0, Math.min(1, Zoo.data(stack).m_128451_("Mode")));
    }
    static void settings(ItemStack stack, int brush, int mode) {
        CompoundTag t = Zoo.data(stack).m_6426_();
        t.m_128405_("Brush", Math.max(0, Math.min(2, brush)));
        t.m_128405_("Mode", Math.max(0, Math.min(2, mode)));
        Zoo.setData(stack, t);
    }
    static ItemStack held(Player player) {
        if (player.m_21205_().m_41720_() instanceof InvisibleFenceItem) return player.m_21205_();
        if (player.m_21206_().m_41720_() instanceof InvisibleFenceItem) return player.m_21206_();
        return ItemStack.f_41583_;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level live = context.m_43725_();
        if (live.f_46443_) return InteractionResult.SUCCESS;
        ServerLevel level = (ServerLevel) live;
        // The ground block: the clicked block for a top face, otherwise the
        // block below the one in front of the clicked face.
        BlockPos clicked = context.m_43719_() == Direction.UP
                ? context.m_8083_() : context.m_8083_().m_121945_(context.m_43719_()).m_7495_();
        int r = brush(context.m_43722_());
        int mode = mode(context.m_43722_());
        Map<Long, Integer> stamped = new HashMap<>();
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                Integer h = top(level, clicked.m_123341_() + x,
                        clicked.m_123342_(), clicked.m_123343_() + z);
                if (h != null) stamped.put(Enclosures.col(clicked.m_123341_() + x,
                        clicked.m_123343_() + z), h);
            }
        }
        if (stamped.isEmpty()) return InteractionResult.FAIL; // no ground in reach
        Player player = context.m_43723_();
        Enclosures set = Enclosures.get(level);
        if (player != null && player.m_6144_() || mode == 1) {
            set.erase(stamped.keySet());
            sound(level, clicked, SoundEvents.f_12639_, 1.2f);
        } else {
            if (set.paint(stamped) == null) return InteractionResult.FAIL;
            sound(level, clicked, SoundEvents.f_12642_, 1.4f);
        }
        if (player instanceof ServerPlayer sp) {
            Keepers.open(sp, Enclosures.near(sp));    // the wand's read-out
        }
        return InteractionResult.CONSUME;
    }

    /** The standing Y for one column: scanning from three above down to four
     *  below, the first block that is solid or holds fluid and has no collision
     *  directly over it; the Y just above it. Null when none is found. */
    private static Integer top(ServerLevel level, int x, int y, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dy = 3; dy >= -4; dy--) {
            pos.m_122178_(x, y + dy, z);
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            if (state.m_60812_(level, pos).m_83281_() && state.m_60819_().m_76178_()) continue;
            BlockState above = level.m_8055_(pos.m_7494_());
            if (above.m_60812_(level, pos.m_7494_()).m_83281_()) {
                return y + dy + 1;
            }
        }
        return null;
    }

    /** Use it ON an animal to tie it to the enclosure it stands in, or to free it
     *  again (use it again). */
    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(com.torlevik.natureworkshop.keeper.Keepers.animal(target))) return InteractionResult.PASS;
        if (player.m_9236_() instanceof ServerLevel server) {
            Enclosures.Enclosure near = Enclosures.get(server).at(target.m_20185_(), target.m_20189_());
            int tied = Enclosures.tiedTo(target);
            if (near == null && tied <= 0) {
                // A dull click: no enclosure here to tie to.
                sound(server, target.m_20183_(), SoundEvents.f_12507_, 1.0f);
                return InteractionResult.CONSUME;
            }
            boolean wasTied = tied > 0
                    && (near == null || Enclosures.get(server).get(tied) == near);
            Enclosures.tie(target, wasTied ? 0 : near.id());
            if (wasTied) {
                // Freed: a quick puff of particles over its head.
                server.m_8767_(ParticleTypes.f_123762_, target.m_20185_(),
                        target.m_20186_() + target.m_20206_() + 0.3, target.m_20189_(),
                        6, 0.3, 0.2, 0.3, 0.0);
            } else {
                collar(server, target);
            }
            sound(server, target.m_20183_(), wasTied ? SoundEvents.f_12033_ : SoundEvents.f_12087_,
                    wasTied ? 0.8f : 1.3f);
        }
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    /** A ring of particles around the animal, at about three quarters of its
     *  height, moving outward. */
    static void collar(ServerLevel server, Entity animal) {
        int spokes = 18;
        double radius = Math.max(0.35, animal.m_20205_() * 0.6);
        double height = animal.m_20186_() + animal.m_20206_() * 0.72;
        for (int i = 0; i < spokes; i++) {
            double angle = i * Math.PI * 2 / spokes;
            double px = Math.cos(angle), pz = Math.sin(angle);
            server.m_8767_(ParticleTypes.f_175830_,
                    animal.m_20185_() + px * radius, height, animal.m_20189_() + pz * radius,
                    0, px, 0.05, pz, 0.08);
        }
    }

    /** Air click: opens the enclosure panel. */
    @Override
    public net.minecraft.world.InteractionResultHolder<ItemStack> m_7203_(
            Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The WAND's read-out: the enclosure panel.
        if (player instanceof ServerPlayer sp) {
            com.torlevik.natureworkshop.keeper.Keepers.open(
                    sp, com.torlevik.natureworkshop.keeper.Enclosures.screen(sp));
        }
        return net.minecraft.world.InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    private static void sound(Level level, BlockPos at, SoundEvent sound, float pitch) {
        level.m_5594_(null, at, sound, SoundSource.PLAYERS, 0.7f, pitch);
    }

    /** Once a second, a player holding the fence in either hand gets the nearby
     *  enclosure read-out. */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onPlayerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        if (event.player instanceof ServerPlayer player && player.f_19797_ % 20 == 0) {
            if (!(player.m_21205_().m_41720_() instanceof InvisibleFenceItem)
                    && !(player.m_21206_().m_41720_() instanceof InvisibleFenceItem)) return;
            Keepers.open(player, Enclosures.near(player));
        }
    }
}
