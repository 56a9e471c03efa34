package com.torlevik.natureworkshop.keeper;

import com.torlevik.natureworkshop.zoo.Zoo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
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

/**
 * Paints and erases enclosure cells on the ground, and ties animals to the enclosure they stand in.
 */
public class InvisibleFenceItem extends Item {

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
                onPlayerTick(player);
            }
        });
    }

    public InvisibleFenceItem(Properties properties) {
        super(properties);
    }

    // Settings kept in the stack's data: brush radius 0..2, mode 0 paints and 1 erases.

    public static int brush(ItemStack stack) { return Math.max(0, Math.min(2, Zoo.data(stack).getIntOr("Brush", 0))); }
    public static int mode(ItemStack stack) { return Math.max(0, Math.min(1, Zoo.data(stack).getIntOr("Mode", 0))); }

    static void settings(ItemStack stack, int brush, int mode) {
        CompoundTag d = Zoo.data(stack).copy();
        d.putInt("Brush", Math.max(0, Math.min(2, brush)));
        d.putInt("Mode", Math.max(0, Math.min(2, mode)));
        Zoo.setData(stack, d);
    }

    /** The fence tool in either hand, main hand first. */
    static ItemStack held(Player player) {
        if (player.getMainHandItem().getItem() instanceof InvisibleFenceItem) return player.getMainHandItem();
        if (player.getOffhandItem().getItem() instanceof InvisibleFenceItem) return player.getOffhandItem();
        return ItemStack.EMPTY;
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        ServerLevel server = (ServerLevel) level;

        // The block under the clicked spot: the clicked block for a top face, otherwise the one below
        // the neighbour on the clicked side.
        BlockPos ground = ctx.getClickedFace() == Direction.UP
                ? ctx.getClickedPos()
                : ctx.getClickedPos().relative(ctx.getClickedFace()).below();

        int r = brush(ctx.getItemInHand());
        int mode = mode(ctx.getItemInHand());
        Map<Long, Integer> cells = new HashMap<>();
        for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
            Integer top = top(server, ground.getX() + dx, ground.getY(), ground.getZ() + dz);
            if (top != null) cells.put(Enclosures.col(ground.getX() + dx, ground.getZ() + dz), top);
        }
        if (cells.isEmpty()) return InteractionResult.FAIL;

        var player = ctx.getPlayer();
        var enclosures = Enclosures.get(server);
        // Sneaking or erase mode removes cells; otherwise they are painted.
        if ((player != null && player.isShiftKeyDown()) || mode == 1) {
            enclosures.erase(cells.keySet());
            sound(level, ground, SoundEvents.WOOL_BREAK, 1.2f);
        } else {
            if (enclosures.paint(cells) == null) return InteractionResult.FAIL;
            sound(level, ground, SoundEvents.WOOL_PLACE, 1.4f);
        }
        if (player instanceof ServerPlayer sp) Keepers.open(sp, Enclosures.near(sp));
        return InteractionResult.CONSUME;
    }

    /** The height just above the first solid or fluid block with open space over it, searched from 3 above to 4 below. */
    private static Integer top(ServerLevel level, int x, int y, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int d = 3; d >= -4; d--) {
            pos.set(x, y + d, z);
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || (state.getCollisionShape(level, pos).isEmpty()
                                  && state.getFluidState().isEmpty())) continue;
            BlockState above = level.getBlockState(pos.above());
            if (!above.getCollisionShape(level, pos.above()).isEmpty()) continue;
            return y + d + 1;
        }
        return null;
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!Keepers.animal(target)) return InteractionResult.PASS;
        if (player.level() instanceof ServerLevel server) {
            Enclosures.Enclosure here = Enclosures.get(server).at(target.getX(), target.getZ());
            int tied = Enclosures.tiedTo(target);

            // Neither standing in an enclosure nor tied to one: nothing to do.
            if (here == null && tied <= 0) {
                sound(server, target.blockPosition(), SoundEvents.VILLAGER_NO, 1f);
                return InteractionResult.CONSUME;
            }

            // A tied animal outside any enclosure, or inside its own, is untied; otherwise it is tied
            // to the enclosure it stands in.
            boolean release = tied > 0 && (here == null || Enclosures.get(server).get(tied) == here);
            Enclosures.tie(target, release ? 0 : here.id());
            if (release) {
                server.sendParticles(ParticleTypes.SMOKE, target.getX(), target.getY() + target.getBbHeight() + 0.3,
                        target.getZ(), 6, 0.3, 0.2, 0.3, 0.0);
            } else {
                collar(server, target);
            }
            sound(server, target.blockPosition(),
                    release ? SoundEvents.LEAD_UNTIED : SoundEvents.LEAD_TIED,
                    release ? 0.8f : 1.3f);
        }
        return InteractionResult.SUCCESS;
    }

    /** A ring of sparks around the animal's neck height. */
    static void collar(ServerLevel server, Entity animal) {
        double r = Math.max(0.35, animal.getBbWidth() * 0.6);
        double y = animal.getY() + animal.getBbHeight() * 0.72;
        int nodes = 18;
        for (int i = 0; i < nodes; i++) {
            double a = 2 * Math.PI * i / nodes;
            double dx = Math.cos(a), dz = Math.sin(a);
            server.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    animal.getX() + dx * r, y, animal.getZ() + dz * r,
                    0, dx, 0.05, dz, 0.08);
        }
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player instanceof ServerPlayer sp) {
            Keepers.open(sp, Enclosures.screen(sp));
        }
        return InteractionResult.SUCCESS;
    }

    private static void sound(Level level, BlockPos at, SoundEvent sound, float pitch) {
        level.playSound(null, at, sound, SoundSource.PLAYERS, 0.7f, pitch);
    }

    /** Refreshes the nearby enclosure view once a second while the tool is held in either hand. */
    private static void onPlayerTick(ServerPlayer player) {
        if (player.tickCount % 20 != 0) return;
        if (!(player.getMainHandItem().getItem() instanceof InvisibleFenceItem)
                && !(player.getOffhandItem().getItem() instanceof InvisibleFenceItem)) return;
        Keepers.open(player, Enclosures.near(player));
    }
}
