package com.torlevik.terrariums.world;

import com.torlevik.terrariums.net.TerrariumsNetwork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.Vec3;

/**
 * Water of a chosen shape, per level: at each position a code packing its look (0 still,
 * 1..8 a compass way it flows), its depth in pixels (0..16) and its speed (an index into
 * {@link #SPEEDS}). The client keeps its own {@link #VIEW} of the positions it was sent.
 */
public final class ShapedWater extends SavedData {
    /** Flow speeds: 1x, 1/2x, 1/4x and 2x. */
    public static final float[] SPEEDS = {1f, 0.5f, 0.25f, 2f};

    /** The client's view: packed position to code, read by the chunk mesher. */
    public static final Map<Long, Integer> VIEW = new ConcurrentHashMap<>();

    /** The compass ways of looks 1..8, as (x, z). */
    private static final int[][] WAYS = {{0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}};
    /** Set in every code, so that no code is 0 (none) or -1 (removed). */
    private static final int PRESENT = 1 << 11;

    private static final SavedDataType<ShapedWater> TYPE = LegacySavedData.type("shaped_water", ShapedWater::new,
            ShapedWater::load, ShapedWater::save);

    private final Map<Long, Integer> codes = new HashMap<>();

    public static ShapedWater of(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    public static int code(int look, int pixels, int speed) {
        return PRESENT | (speed & 3) << 9 | (pixels & 31) << 4 | look & 15;
    }

    public static int lookOf(int code) {
        return code & 15;
    }

    public static int pixelsOf(int code) {
        return code >> 4 & 31;
    }

    public static int speedOf(int code) {
        return code >> 9 & 3;
    }

    /** The way and speed the water flows; none for still water. */
    public static Vec3 flow(int code) {
        int look = lookOf(code);
        if (look < 1 || look > WAYS.length) return Vec3.ZERO;
        int[] way = WAYS[look - 1];
        double scale = SPEEDS[speedOf(code)] / Math.sqrt(way[0] * way[0] + way[1] * way[1]);
        return new Vec3(way[0] * scale, 0, way[1] * scale);
    }

    /** Whether the water at the position is drawn the mod's way (the client has it in its view). */
    public static boolean drawnOwnWay(long packedPos) {
        return VIEW.containsKey(packedPos);
    }

    /** What the client does with each position whose view changed (the client side redraws it). */
    public static Consumer<BlockPos> changed = pos -> {
    };

    /** Takes a server message into the client's view: a whole chunk replaces its entries; -1 removes one. */
    public static void accept(TerrariumsNetwork.ShapedWaterData data) {
        Set<Long> touched = new HashSet<>();
        if (data.whole()) VIEW.keySet().removeIf(pos -> ChunkPos.pack(BlockPos.of(pos)) == data.chunk() && touched.add(pos));
        for (int i = 0; i < data.pos().length; i++) {
            touched.add(data.pos()[i]);
            if (data.looks()[i] == -1) VIEW.remove(data.pos()[i]);
            else VIEW.put(data.pos()[i], data.looks()[i]);
        }
        touched.forEach(pos -> changed.accept(BlockPos.of(pos)));
    }

    public boolean has(BlockPos pos) {
        return codes.containsKey(pos.asLong());
    }

    /** The code at the position; 0 when there is none. */
    public int look(BlockPos pos) {
        return codes.getOrDefault(pos.asLong(), 0);
    }

    public void set(BlockPos pos, int code) {
        codes.put(pos.asLong(), code);
        setDirty();
    }

    /** Removes the position's entry; false when it had none. */
    public boolean remove(BlockPos pos) {
        boolean had = codes.remove(pos.asLong()) != null;
        if (had) setDirty();
        return had;
    }

    /** The entries of one chunk, packed position to code. */
    public Map<Long, Integer> inChunk(ChunkPos chunk) {
        Map<Long, Integer> in = new HashMap<>();
        codes.forEach((pos, code) -> {
            if (ChunkPos.pack(BlockPos.of(pos)) == chunk.pack()) in.put(pos, code);
        });
        return in;
    }

    private static ShapedWater load(CompoundTag tag, HolderLookup.Provider registries) {
        ShapedWater data = new ShapedWater();
        long[] pos = tag.getLongArray("Pos").orElse(new long[0]);
        long[] codes = tag.getLongArray("Codes").orElse(new long[0]);
        for (int i = 0; i < Math.min(pos.length, codes.length); i++) data.codes.put(pos[i], (int) codes[i]);
        return data;
    }

    private static CompoundTag save(ShapedWater data, HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putLongArray("Pos", data.codes.keySet().stream().mapToLong(Long::longValue).toArray());
        tag.putLongArray("Codes", data.codes.values().stream().mapToLong(Integer::longValue).toArray());
        return tag;
    }
}
