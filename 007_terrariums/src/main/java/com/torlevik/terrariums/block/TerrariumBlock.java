package com.torlevik.terrariums.block;

import com.torlevik.terrariums.block.entity.NanoTankBlockEntity;
import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;
import com.torlevik.terrariums.habitat.HabitatGroups;
import com.torlevik.terrariums.habitat.HabitatManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A glass tank whose inside is a slice of the habitat dimension. Neighbouring tanks of
 * the same kind merge into one assembly with one habitat. Right-clicking it with an empty
 * hand takes the player inside.
 */
public class TerrariumBlock extends Block implements EntityBlock {
    /** Tanks being removed, and whether their assembly must regroup without them. */
    private static final Map<BlockPos, Boolean> REMOVING = new ConcurrentHashMap<>();

    private final boolean aquarium;

    public TerrariumBlock(Properties properties, boolean aquarium) {
        super(properties);
        this.aquarium = aquarium;
    }

    public boolean isAquarium() {
        return aquarium;
    }

    /**
     * Marks a tank as going away, so its assembly regroups without it; {@code merge} is
     * false for tanks that never merge (nano tanks).
     */
    public static void removing(BlockPos pos, boolean merge) {
        REMOVING.put(pos.immutable(), merge);
    }

    /** Whether the tank at the position is being removed, and must leave its assembly. */
    public static boolean leaving(BlockPos pos) {
        return Boolean.TRUE.equals(REMOVING.get(pos));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TerrariumBlockEntity(pos, state);
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide()) return null;
        return (l, p, s, be) -> {
            if (be instanceof TerrariumBlockEntity tank) TerrariumBlockEntity.serverTick(l, p, s, tank);
        };
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        REMOVING.remove(pos);
        if (level instanceof ServerLevel server && old.getBlock() != state.getBlock()
                && level.getBlockEntity(pos) instanceof TerrariumBlockEntity) {
            HabitatGroups.join(server, pos);
        }
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        if (placer != null && level.getBlockEntity(pos) instanceof TerrariumBlockEntity tank) {
            var look = placer.getViewVector();
            tank.setFacing(Direction.getNearest((float) look.x, 0, (float) look.z).getOpposite());
        }
    }

    /** An empty hand takes the player into the tank's habitat. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!player.getMainHandItem().isEmpty()) return InteractionResult.PASS;
        if (!(level instanceof ServerLevel server) || !(player instanceof ServerPlayer serverPlayer)) return InteractionResult.SUCCESS;
        TerrariumBlockEntity tank = aimed(level, pos, hit.getDirection(), hit.getLocation());
        if (tank == null) return InteractionResult.PASS;
        if (!tank.hasHabitat()) HabitatGroups.setUpAlone(server, pos, tank);
        HabitatManager.enter(serverPlayer, tank);
        return InteractionResult.CONSUME;
    }

    /**
     * The tank a use at the point of the face reaches: on a nano tank's front (north), the view
     * whose window frame is drawn in that quarter (slots left to right, bottom to top; the first
     * where there is none), else the nano tank's first view; or the tank at the position.
     */
    @Nullable
    public static TerrariumBlockEntity aimed(Level level, BlockPos pos, Direction face, Vec3 at) {
        if (!(level.getBlockEntity(pos) instanceof NanoTankBlockEntity nano)) {
            return level.getBlockEntity(pos) instanceof TerrariumBlockEntity t ? t : null;
        }
        int slot = face != Direction.NORTH ? 0 : (at.x - pos.getX() >= 0.5 ? 1 : 0) | (at.y - pos.getY() >= 0.5 ? 2 : 0);
        return nano.tank(slot) != null ? nano.tank(slot) : nano.tank(0);
    }
}
