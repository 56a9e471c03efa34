package com.torlevik.terrariums.net;

import com.torlevik.terrariums.TerrariumsClientConfig;
import com.torlevik.terrariums.TerrariumsMod;
import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;
import com.torlevik.terrariums.client.ClientHabitatWeather;
import com.torlevik.terrariums.client.render.TankInterior;
import com.torlevik.terrariums.habitat.HabitatManager;
import com.torlevik.terrariums.item.NamePlateItem;
import com.torlevik.terrariums.platform.PacketDistributor;
import com.torlevik.terrariums.platform.PayloadRegistrar;
import com.torlevik.terrariums.weather.HabitatWeatherSync;
import com.torlevik.terrariums.world.ShapedWater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

/**
 * The mod's payloads: habitat weather, shaped water and what the tanks hold from the server to its clients, the
 * interior distance and the name typed for a name plate back.
 */
public final class TerrariumsNetwork {
    private TerrariumsNetwork() {
    }

    public static void init() {
        new PayloadRegistrar()
                .playToClient(HabitatWeatherData.TYPE, HabitatWeatherData.CODEC, (data, context) -> ClientHabitatWeather.accept(data))
                .playToClient(ShapedWaterData.TYPE, ShapedWaterData.CODEC, (data, context) -> ShapedWater.accept(data))
                .playToClient(TankBlocksData.TYPE, TankBlocksData.CODEC, (data, context) -> TankInterior.accept(data))
                .playToClient(TankCreaturesData.TYPE, TankCreaturesData.CODEC, (data, context) -> TankInterior.accept(data))
                .playToServer(InteriorDistanceData.TYPE, InteriorDistanceData.CODEC,
                        (data, context) -> INTERIOR_DISTANCES.put(context.player().getUUID(), data.distance()))
                .playToServer(PlateNameData.TYPE, PlateNameData.CODEC,
                        (data, context) -> NamePlateItem.rename(context.player(), data.hand(), data.name()));
    }

    /** Each player's interior draw distance, as their client last told it. */
    private static final Map<UUID, Integer> INTERIOR_DISTANCES = new ConcurrentHashMap<>();

    /** How far the player's client draws tank interiors; the client config's default until it says. */
    public static int interiorDistance(Player player) {
        return INTERIOR_DISTANCES.getOrDefault(player.getUUID(), TerrariumsClientConfig.DEFAULT_INTERIOR_DISTANCE);
    }

    /** Sends the weather of the player's live tank, and remembers it for the player's return. */
    public static void sendHabitatWeather(ServerPlayer player, TerrariumBlockEntity tank) {
        List<BlockPos> members = player.level().getServer() == null ? null
                : HabitatManager.of(player.level().getServer()).membersOf(tank.habitatId());
        HabitatWeatherData data = new HabitatWeatherData(tank.weather(), tank.lightningSeconds(), tank.stormRain(),
                tank.lightningSound(), tank.habitatId(), tank.size(), members == null ? List.of(tank.getBlockPos()) : members);
        HabitatWeatherSync.remember(player, tank, data);
        sendHabitatWeather(player, data);
    }

    public static void sendHabitatWeather(ServerPlayer player, HabitatWeatherData data) {
        PacketDistributor.sendToPlayer(player, data);
    }

    /** A habitat's weather: its kind, seconds between lightning, rain in storms, thunder, the habitat, its size and member tanks. */
    public record HabitatWeatherData(String weather, int lightningSeconds, boolean stormRain, boolean lightningSound,
                                     long habitatId, int size, List<BlockPos> members) implements CustomPacketPayload {
        public static final Type<HabitatWeatherData> TYPE = new Type<>(TerrariumsMod.id("habitat_weather"));
        public static final StreamCodec<RegistryFriendlyByteBuf, HabitatWeatherData> CODEC = StreamCodec.of((buf, d) -> {
            buf.writeUtf(d.weather());
            buf.writeVarInt(d.lightningSeconds());
            buf.writeBoolean(d.stormRain());
            buf.writeBoolean(d.lightningSound());
            buf.writeLong(d.habitatId());
            buf.writeVarInt(d.size());
            buf.writeVarInt(d.members().size());
            for (BlockPos member : d.members()) buf.writeLong(member.asLong());
        }, buf -> {
            String weather = buf.readUtf();
            int lightning = buf.readVarInt();
            boolean rain = buf.readBoolean();
            boolean sound = buf.readBoolean();
            long id = buf.readLong();
            int size = buf.readVarInt();
            List<BlockPos> members = new ArrayList<>();
            for (int i = buf.readVarInt(); i > 0; i--) members.add(BlockPos.of(buf.readLong()));
            return new HabitatWeatherData(weather, lightning, rain, sound, id, size, members);
        });

        @Override
        public Type<HabitatWeatherData> type() {
            return TYPE;
        }
    }

    /** The client's interior draw distance, in blocks. */
    public record InteriorDistanceData(int distance) implements CustomPacketPayload {
        public static final Type<InteriorDistanceData> TYPE = new Type<>(TerrariumsMod.id("interior_distance"));
        public static final StreamCodec<RegistryFriendlyByteBuf, InteriorDistanceData> CODEC = StreamCodec.of(
                (buf, d) -> buf.writeVarInt(d.distance()), buf -> new InteriorDistanceData(buf.readVarInt()));

        @Override
        public Type<InteriorDistanceData> type() {
            return TYPE;
        }
    }

    /** The text typed in the name plate editor, for the plate in that hand. */
    public record PlateNameData(InteractionHand hand, String name) implements CustomPacketPayload {
        public static final Type<PlateNameData> TYPE = new Type<>(TerrariumsMod.id("plate_name"));
        public static final StreamCodec<RegistryFriendlyByteBuf, PlateNameData> CODEC = StreamCodec.of((buf, d) -> {
            buf.writeVarInt(d.hand().ordinal());
            buf.writeUtf(d.name());
        }, buf -> new PlateNameData(InteractionHand.values()[buf.readVarInt()], buf.readUtf()));

        @Override
        public Type<PlateNameData> type() {
            return TYPE;
        }
    }

    /** Shaped water of one chunk: the whole chunk's, or changes (a look of -1 removes a position). */
    public record ShapedWaterData(long chunk, boolean whole, long[] pos, int[] looks) implements CustomPacketPayload {
        public static final Type<ShapedWaterData> TYPE = new Type<>(TerrariumsMod.id("shaped_water"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ShapedWaterData> CODEC = StreamCodec.of((buf, d) -> {
            buf.writeLong(d.chunk());
            buf.writeBoolean(d.whole());
            buf.writeVarInt(d.pos().length);
            for (int i = 0; i < d.pos().length; i++) {
                buf.writeLong(d.pos()[i]);
                buf.writeInt(d.looks()[i]);
            }
        }, buf -> {
            long chunk = buf.readLong();
            boolean whole = buf.readBoolean();
            int n = buf.readVarInt();
            long[] pos = new long[n];
            int[] looks = new int[n];
            for (int i = 0; i < n; i++) {
                pos[i] = buf.readLong();
                looks[i] = buf.readInt();
            }
            return new ShapedWaterData(chunk, whole, pos, looks);
        });

        @Override
        public Type<ShapedWaterData> type() {
            return TYPE;
        }
    }

    /**
     * The blocks of one tank's slice (a nano tank's view by its slot; 0 for a plain tank): the slice's lowest
     * corner in the habitat, the tank's inside size, the block state ids of the box it shows ({@code TankInsideNews})
     * and its shaped water (packed position to code). A size of 0: the tank went out of range or was removed.
     */
    public record TankBlocksData(long tank, int slot, long origin, int size, int[] states, Map<Long, Integer> shaped)
            implements CustomPacketPayload {
        public static final Type<TankBlocksData> TYPE = new Type<>(TerrariumsMod.id("tank_blocks"));
        public static final StreamCodec<RegistryFriendlyByteBuf, TankBlocksData> CODEC = StreamCodec.of((buf, d) -> {
            buf.writeLong(d.tank());
            buf.writeVarInt(d.slot());
            buf.writeLong(d.origin());
            buf.writeVarInt(d.size());
            buf.writeVarIntArray(d.states());
            buf.writeVarInt(d.shaped().size());
            d.shaped().forEach((pos, code) -> {
                buf.writeLong(pos);
                buf.writeInt(code);
            });
        }, buf -> {
            long tank = buf.readLong();
            int slot = buf.readVarInt();
            long origin = buf.readLong();
            int size = buf.readVarInt();
            int[] states = buf.readVarIntArray(16 * 16 * 16);
            Map<Long, Integer> shaped = new HashMap<>();
            for (int i = buf.readVarInt(); i > 0; i--) shaped.put(buf.readLong(), buf.readInt());
            return new TankBlocksData(tank, slot, origin, size, states, shaped);
        });

        @Override
        public Type<TankBlocksData> type() {
            return TYPE;
        }
    }

    /** The creatures in one tank's slice, as their renderers need them, placed from the slice's lowest corner. */
    public record TankCreaturesData(long tank, int slot, List<Creature> creatures) implements CustomPacketPayload {
        public static final Type<TankCreaturesData> TYPE = new Type<>(TerrariumsMod.id("tank_creatures"));
        public static final StreamCodec<RegistryFriendlyByteBuf, TankCreaturesData> CODEC = StreamCodec.of((buf, d) -> {
            buf.writeLong(d.tank());
            buf.writeVarInt(d.slot());
            buf.writeVarInt(d.creatures().size());
            for (Creature c : d.creatures()) {
                buf.writeVarInt(c.id());
                buf.writeUtf(c.type());
                buf.writeNbt(c.data());
                buf.writeDouble(c.x());
                buf.writeDouble(c.y());
                buf.writeDouble(c.z());
                buf.writeFloat(c.yRot());
            }
        }, buf -> {
            long tank = buf.readLong();
            int slot = buf.readVarInt();
            List<Creature> creatures = new ArrayList<>();
            for (int i = buf.readVarInt(); i > 0; i--) {
                creatures.add(new Creature(buf.readVarInt(), buf.readUtf(), buf.readNbt(), buf.readDouble(), buf.readDouble(),
                        buf.readDouble(), buf.readFloat()));
            }
            return new TankCreaturesData(tank, slot, creatures);
        });

        @Override
        public Type<TankCreaturesData> type() {
            return TYPE;
        }
    }

    /** One creature: its entity id, its type, its saved data (without place and motion), where it is and which way it faces. */
    public record Creature(int id, String type, CompoundTag data, double x, double y, double z, float yRot) {
    }
}
