package com.torlevik.terrariums.habitat;

import com.torlevik.terrariums.block.entity.NanoTankBlockEntity;
import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;
import com.torlevik.terrariums.net.TerrariumsNetwork;
import com.torlevik.terrariums.net.TerrariumsNetwork.Creature;
import com.torlevik.terrariums.net.TerrariumsNetwork.TankBlocksData;
import com.torlevik.terrariums.net.TerrariumsNetwork.TankCreaturesData;
import com.torlevik.terrariums.platform.PacketDistributor;
import com.torlevik.terrariums.world.ShapedWater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Sends each player what the tanks near it hold: for every tank within the player's interior distance, the
 * blocks of its slice when the player first has it in range and whenever one of them changes, and the slice's
 * creatures whenever they move.
 */
public final class TankInsideNews {
    /** Per player, what each tank in its range was last sent. */
    private static final Map<UUID, Map<View, Sent>> SENT = new HashMap<>();

    /** A tank seen by a player: its position and its slot (a nano tank's view; 0 for a plain tank). */
    private record View(long pos, int slot) {
    }

    private record Sent(BlockPos origin, int size, BlockState[] states, Map<Long, Integer> shaped, List<Creature> creatures) {
    }

    private TankInsideNews() {
    }

    /**
     * Once a server tick: sends each player the news of the tanks within its interior distance, and tells it to
     * forget those that went out of it or were removed.
     */
    public static void send(MinecraftServer server) {
        ServerLevel habitat = HabitatManager.level(server);
        if (habitat == null) return;
        SENT.keySet().retainAll(server.getPlayers().stream().map(Player::getUUID).toList());
        for (ServerPlayer player : server.getPlayers()) {
            Map<View, Sent> before = SENT.getOrDefault(player.getUUID(), Map.of());
            Map<View, Sent> now = new HashMap<>();
            int range = TerrariumsNetwork.interiorDistance(player);
            Vec3 eyes = player.getEyePosition();
            ServerLevel level = player.serverLevel();
            for (int cx = Mth.floor(eyes.x - range) >> 4; cx <= Mth.floor(eyes.x + range) >> 4; cx++) {
                for (int cz = Mth.floor(eyes.z - range) >> 4; cz <= Mth.floor(eyes.z + range) >> 4; cz++) {
                    if (!level.hasChunk(cx, cz)) continue;
                    for (BlockEntity be : List.copyOf(level.getChunk(cx, cz).getBlockEntities().values())) {
                        if (Vec3.atCenterOf(be.getBlockPos()).distanceTo(eyes) > range) continue;
                        if (be instanceof NanoTankBlockEntity nano) {
                            for (int slot = 0; slot < nano.count(); slot++) update(player, habitat, nano.tank(slot), slot, before, now);
                        } else if (be instanceof TerrariumBlockEntity tank) {
                            update(player, habitat, tank, 0, before, now);
                        }
                    }
                }
            }
            for (View gone : before.keySet()) {
                if (!now.containsKey(gone)) PacketDistributor.sendToPlayer(player, new TankBlocksData(gone.pos(), gone.slot(), 0, 0, new int[0], Map.of()));
            }
            SENT.put(player.getUUID(), now);
        }
    }

    /** Sends one tank's blocks and creatures where they differ from what the player was last sent of it. */
    private static void update(ServerPlayer player, ServerLevel habitat, TerrariumBlockEntity tank, int slot, Map<View, Sent> before,
                               Map<View, Sent> now) {
        if (!tank.hasHabitat()) return;
        View view = new View(tank.getBlockPos().asLong(), slot);
        BlockPos origin = HabitatManager.sliceOrigin(tank.habitatId(), tank.offset());
        AABB box = box(origin, tank.size());
        BlockPos corner = BlockPos.containing(box.minX, box.minY, box.minZ);
        BlockState[] states = new BlockState[tank.size() * tank.size() * 16];
        for (int y = 0; y < 16; y++) {
            for (int z = 0; z < tank.size(); z++) {
                for (int x = 0; x < tank.size(); x++) states[index(x, y, z, tank.size())] = habitat.getBlockState(corner.offset(x, y, z));
            }
        }
        Map<Long, Integer> shaped = new HashMap<>();
        ShapedWater.of(habitat).inChunk(new ChunkPos(origin)).forEach((pos, code) -> {
            if (box.contains(Vec3.atCenterOf(BlockPos.of(pos)))) shaped.put(pos, code);
        });
        Sent sent = new Sent(origin, tank.size(), states, shaped, creatures(habitat, origin));
        Sent last = before.get(view);
        if (last == null || !last.origin().equals(origin) || last.size() != sent.size() || !Arrays.equals(last.states(), states)
                || !last.shaped().equals(shaped)) {
            int[] ids = Arrays.stream(states).mapToInt(Block::getId).toArray();
            PacketDistributor.sendToPlayer(player, new TankBlocksData(view.pos(), slot, origin.asLong(), sent.size(), ids, shaped));
        }
        if (last == null || !last.creatures().equals(sent.creatures())) {
            PacketDistributor.sendToPlayer(player, new TankCreaturesData(view.pos(), slot, sent.creatures()));
        }
        now.put(view, sent);
    }

    /** The part of a slice a tank shows: {@code size} blocks across, centred, and the slice's height. */
    public static AABB box(BlockPos origin, int size) {
        int lo = (16 - size) / 2;
        return new AABB(origin.getX() + lo, origin.getY(), origin.getZ() + lo, origin.getX() + lo + size, origin.getY() + 16,
                origin.getZ() + lo + size);
    }

    /** Where a place in the box (from its lowest corner) stands in the sent states. */
    public static int index(int x, int y, int z, int size) {
        return (y * size + z) * size + x;
    }

    /** The creatures in the slice, placed from its lowest corner. */
    private static List<Creature> creatures(ServerLevel habitat, BlockPos origin) {
        List<Creature> creatures = new ArrayList<>();
        AABB slice = AABB.encapsulatingFullBlocks(origin, origin.offset(15, 15, 15));
        for (Entity entity : habitat.getEntities(null, slice, e -> !(e instanceof Player))) {
            TagValueOutput saved = new TagValueOutput();
            entity.saveWithoutId(saved);
            CompoundTag data = saved.buildResult();
            data.remove("Pos");
            data.remove("Motion");
            data.remove("Rotation");
            creatures.add(new Creature(entity.getId(), BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString(), data,
                    entity.getX() - origin.getX(), entity.getY() - origin.getY(), entity.getZ() - origin.getZ(), entity.getYRot()));
        }
        return creatures;
    }
}
