package com.torlevik.terrariums.client.render;

import com.torlevik.terrariums.habitat.TankInsideNews;
import com.torlevik.terrariums.net.TerrariumsNetwork.Creature;
import com.torlevik.terrariums.net.TerrariumsNetwork.TankBlocksData;
import com.torlevik.terrariums.net.TerrariumsNetwork.TankCreaturesData;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.TagValueInput;

import org.jetbrains.annotations.Nullable;

/**
 * What the client was sent of one tank's slice (a nano tank's view by its slot): its blocks and shaped water, a
 * level drawn away from the world, and copies of its creatures. Kept until the server says the tank went out of
 * range or was removed.
 */
public final class TankInterior implements GhostLevel, BlockAndTintGetter {
    /** The ticks a copy driven like a remote entity takes to reach each new place. */
    private static final int LERP_STEPS = 3;

    private static final Map<Key, TankInterior> KNOWN = new HashMap<>();

    private record Key(long tank, int slot) {
    }

    /** A creature's copy, and where it moves to in how many more ticks. */
    static final class Copy {
        final Entity entity;
        private double x, y, z;
        private int steps;

        private Copy(Entity entity) {
            this.entity = entity;
        }
    }

    private final BlockPos tank;
    /** The slice's lowest corner in the habitat. */
    BlockPos origin = BlockPos.ZERO;
    private BlockPos corner = BlockPos.ZERO;
    private int size;
    private BlockState[] states = new BlockState[0];
    private Map<Long, Integer> shaped = Map.of();
    private final Map<Integer, Copy> copies = new LinkedHashMap<>();
    /** The blocks' geometry as last built, kept while baking is on; null when it is to be built again. */
    @Nullable float[] built;

    private TankInterior(BlockPos tank) {
        this.tank = tank;
    }

    @Nullable
    static TankInterior of(BlockPos tank, int slot) {
        return KNOWN.get(new Key(tank.asLong(), slot));
    }

    private static TankInterior known(long tank, int slot) {
        return KNOWN.computeIfAbsent(new Key(tank, slot), key -> new TankInterior(BlockPos.of(tank)));
    }

    /** A tank's blocks arrived: they replace what it had (its geometry is built again); a size of 0 forgets it. */
    public static void accept(TankBlocksData data) {
        if (data.size() == 0) {
            KNOWN.remove(new Key(data.tank(), data.slot()));
            return;
        }
        TankInterior inside = known(data.tank(), data.slot());
        inside.origin = BlockPos.of(data.origin());
        var box = TankInsideNews.box(inside.origin, data.size());
        inside.corner = BlockPos.containing(box.minX, box.minY, box.minZ);
        inside.size = data.size();
        inside.states = Arrays.stream(data.states()).mapToObj(Block::stateById).toArray(BlockState[]::new);
        inside.shaped = data.shaped();
        inside.built = null;
    }

    /** A tank's creatures arrived: new ones get a copy, gone ones lose theirs, the rest move to where they are. */
    public static void accept(TankCreaturesData data) {
        var level = Minecraft.getInstance().level;
        if (level == null) return;
        TankInterior inside = known(data.tank(), data.slot());
        Set<Integer> present = new HashSet<>();
        for (Creature creature : data.creatures()) {
            Copy copy = inside.copies.get(creature.id());
            if (copy == null) {
                Identifier id = Identifier.tryParse(creature.type());
                EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
                Entity entity = type == null ? null : type.create(level, EntitySpawnReason.LOAD);
                if (entity == null) continue;
                entity.setPos(creature.x(), creature.y(), creature.z());
                copy = new Copy(entity);
                inside.copies.put(creature.id(), copy);
            }
            present.add(creature.id());
            copy.entity.load(TagValueInput.create(level.registryAccess(), creature.data()));
            copy.entity.setYRot(creature.yRot());
            copy.x = creature.x();
            copy.y = creature.y();
            copy.z = creature.z();
            copy.steps = TerrariumRenderer.lerpDrive() ? LERP_STEPS : 0;
            if (copy.steps == 0) copy.entity.setPos(copy.x, copy.y, copy.z);
        }
        inside.copies.keySet().retainAll(present);
    }

    /** Once a client tick: each copy driven like a remote entity moves its share of the way to its new place. */
    public static void tick() {
        for (TankInterior inside : KNOWN.values()) {
            for (Copy copy : inside.copies.values()) {
                if (copy.steps <= 0) continue;
                Entity e = copy.entity;
                e.setPos(e.getX() + (copy.x - e.getX()) / copy.steps, e.getY() + (copy.y - e.getY()) / copy.steps,
                        e.getZ() + (copy.z - e.getZ()) / copy.steps);
                copy.steps--;
            }
        }
    }

    /** The copies of the slice's creatures, placed from its lowest corner. */
    Collection<Copy> copies() {
        return copies.values();
    }

    /** The places of the box, in the habitat. */
    Iterable<BlockPos> blocks() {
        return () -> BlockPos.betweenClosed(corner, corner.offset(size - 1, 15, size - 1)).iterator();
    }

    // --- the ghost level -------------------------------------------------------------

    @Override
    public BlockState m_8055_(BlockPos pos) {
        int x = pos.getX() - corner.getX(), y = pos.getY() - corner.getY(), z = pos.getZ() - corner.getZ();
        if (x < 0 || z < 0 || y < 0 || x >= size || z >= size || y >= 16) return Blocks.AIR.defaultBlockState();
        return states[TankInsideNews.index(x, y, z, size)];
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).getFluidState();
    }

    /** The slice's block entities are not sent. */
    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return null;
    }

    @Override
    @Nullable
    public Integer shapedAt(BlockPos pos) {
        return shaped.get(pos.asLong());
    }

    /** Tints, shade and light are those of the world where the tank stands. */
    @Override
    public int m_6171_(BlockPos pos, ColorResolver resolver) {
        return Minecraft.getInstance().level.m_6171_(tank, resolver);
    }

    @Override
    public float m_7717_(Direction direction, boolean shaded) {
        return Minecraft.getInstance().level.m_7717_(direction, shaded);
    }

    @Override
    public LevelLightEngine m_5518_() {
        return Minecraft.getInstance().level.m_5518_();
    }

    /** The level holds the slice's height. */
    @Override
    public int m_141928_() {
        return 16;
    }

    @Override
    public int m_141937_() {
        return origin.getY();
    }
}
