package com.torlevik.terrariums.habitat;

import com.torlevik.terrariums.Notices;
import com.torlevik.terrariums.TerrariumsMod;
import com.torlevik.terrariums.block.entity.TerrariumBlockEntity;
import com.torlevik.terrariums.net.TerrariumsNetwork;
import com.torlevik.terrariums.platform.PersistentData;
import com.torlevik.terrariums.platform.TicketController;
import com.torlevik.terrariums.world.LegacySavedData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * The habitats: each has an id and a cell of the habitat dimension, 256 blocks from the
 * next; each member tank of its assembly shows a 16x16x16 slice of the cell, kept loaded
 * by a chunk ticket. Also takes players in and out.
 */
public final class HabitatManager extends SavedData {
    /** Keeps the habitats' slices loaded. */
    public static final TicketController CHUNK_TICKETS = new TicketController(TerrariumsMod.id("habitat"));

    /** Blocks between two habitats' cells. */
    public static final int SPACING = 256;
    /** Height of a cell's floor. */
    public static final int FLOOR = 64;

    private static final SavedDataType<HabitatManager> TYPE = LegacySavedData.type("habitats", HabitatManager::new,
            HabitatManager::load, HabitatManager::save);

    private long nextId = 1;
    /** Each habitat: the corner its tanks' places are counted from (kept while its assembly changes) and its member tanks. */
    private final Map<Long, Habitat> habitats = new LinkedHashMap<>();

    record Habitat(BlockPos anchor, List<BlockPos> members) {
    }

    public static HabitatManager of(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    @Nullable
    public static ServerLevel level(MinecraftServer server) {
        return server.getLevel(TerrariumsMod.HABITAT_DIM);
    }

    /**
     * The lowest corner of a member's slice: the habitat's cell, moved 16 blocks per tank of the
     * member's place in the assembly, wrapped round within the cell (a cell holds 16 slices a side,
     * an assembly spans at most 15, so no two members share one; a place may be below the anchor).
     */
    public static BlockPos sliceOrigin(long id, BlockPos offset) {
        return new BlockPos((int) (id * SPACING) + Math.floorMod(offset.getX() * 16, SPACING),
                Math.floorMod(FLOOR + offset.getY() * 16, SPACING), Math.floorMod(offset.getZ() * 16, SPACING));
    }

    /** A new habitat for the given member tanks, their slices held loaded. */
    long create(ServerLevel tankLevel, List<BlockPos> members, BlockPos anchor) {
        long id = nextId++;
        habitats.put(id, new Habitat(anchor, List.copyOf(members)));
        setDirty();
        hold(tankLevel.getServer(), id, members, anchor, true);
        return id;
    }

    /** Changes a habitat's members, moving the tickets with them. */
    void update(ServerLevel tankLevel, long id, List<BlockPos> members, BlockPos anchor) {
        Habitat old = habitats.get(id);
        if (old != null) hold(tankLevel.getServer(), id, old.members(), old.anchor(), false);
        habitats.put(id, new Habitat(anchor, List.copyOf(members)));
        setDirty();
        hold(tankLevel.getServer(), id, members, anchor, true);
    }

    /** Drops a habitat that no tank shows any more. */
    void release(MinecraftServer server, long id) {
        Habitat old = habitats.remove(id);
        if (old != null) hold(server, id, old.members(), old.anchor(), false);
        setDirty();
    }

    /** The corner a habitat's tanks' places are counted from; null for no such habitat. */
    @Nullable
    BlockPos anchorOf(long id) {
        Habitat habitat = habitats.get(id);
        return habitat == null ? null : habitat.anchor();
    }

    @Nullable
    public List<BlockPos> membersOf(long id) {
        Habitat habitat = habitats.get(id);
        return habitat == null ? null : habitat.members();
    }

    /** How many habitats there are. */
    public int count() {
        return habitats.size();
    }

    /** Adds or removes the tickets of every member slice. */
    private static void hold(MinecraftServer server, long id, List<BlockPos> members, BlockPos anchor, boolean add) {
        ServerLevel habitat = level(server);
        if (habitat == null) return;
        for (BlockPos member : members) {
            BlockPos origin = sliceOrigin(id, member.offset(-anchor.getX(), -anchor.getY(), -anchor.getZ()));
            CHUNK_TICKETS.forceChunk(habitat, member, origin.getX() >> 4, origin.getZ() >> 4, add, true);
        }
    }

    /** Puts the tickets back for every habitat (tickets are not saved). */
    public void holdAll(MinecraftServer server) {
        habitats.forEach((id, habitat) -> hold(server, id, habitat.members(), habitat.anchor(), true));
    }

    // --- players --------------------------------------------------------------------

    /** Takes a player into the tank's slice of its habitat, remembering the way back. */
    public static void enter(ServerPlayer player, TerrariumBlockEntity tank) {
        ServerLevel habitat = level(player.serverLevel().getServer());
        if (habitat == null || tank.getLevel() == null) return;
        CompoundTag persisted = PersistentData.of(player).getCompoundOrEmpty("PlayerPersisted");
        if (!persisted.contains("TerrariumsReturnDimension")) {
            persisted.putString("TerrariumsReturnDimension", player.level().dimension().identifier().toString());
            persisted.putLong("TerrariumsReturnPos", tank.getBlockPos().above().asLong());
        }
        persisted.putLong("TerrariumsHabitatId", tank.habitatId());
        PersistentData.of(player).put("PlayerPersisted", persisted);
        BlockPos origin = sliceOrigin(tank.habitatId(), tank.offset());
        player.teleportTo(habitat, origin.getX() + 8.5, origin.getY() + 1, origin.getZ() + 8.5);
        TerrariumsNetwork.sendHabitatWeather(player, tank);
        Notices.tell(player, Component.translatable("message.terrariums.entered"), true);
    }

    /** Whether the player is inside a habitat. */
    public static boolean inHabitat(ServerPlayer player) {
        return player.level().dimension().equals(TerrariumsMod.HABITAT_DIM)
                && PersistentData.of(player).getCompoundOrEmpty("PlayerPersisted").contains("TerrariumsHabitatId");
    }

    /** Takes a player in a habitat back out to where it came in; false when it is in none. */
    public static boolean leave(ServerPlayer player) {
        if (!inHabitat(player)) return false;
        CompoundTag persisted = PersistentData.of(player).getCompoundOrEmpty("PlayerPersisted");
        Identifier dimension = Identifier.tryParse(persisted.getStringOr("TerrariumsReturnDimension", ""));
        ServerLevel back = dimension == null ? null
                : player.serverLevel().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, dimension));
        if (back == null) back = player.serverLevel().getServer().overworld();
        BlockPos to = BlockPos.of(persisted.getLongOr("TerrariumsReturnPos", new BlockPos(0, FLOOR, 0).asLong()));
        persisted.remove("TerrariumsHabitatId");
        persisted.remove("TerrariumsReturnDimension");
        persisted.remove("TerrariumsReturnPos");
        player.teleportTo(back, to.getX() + 0.5, to.getY(), to.getZ() + 0.5);
        Notices.tell(player, Component.translatable("message.terrariums.left"), true);
        return true;
    }

    // --- inhabitants ----------------------------------------------------------------

    /** Moves every creature in the tank's slice out into the tank's level at the position. */
    public static void evacuate(ServerLevel tankLevel, TerrariumBlockEntity tank, BlockPos where) {
        ServerLevel habitat = level(tankLevel.getServer());
        if (habitat == null) return;
        for (Entity inhabitant : inhabitants(habitat, sliceOrigin(tank.habitatId(), tank.offset()))) {
            habitat.getEntities().remove(inhabitant);
            inhabitant.setLevel(tankLevel);
            inhabitant.setPos(where.getX() + 0.5, where.getY() + 1, where.getZ() + 0.5);
            tankLevel.addFreshEntity(inhabitant);
        }
    }

    /**
     * Moves a slice's blocks (with their block entities' data) and creatures into another
     * habitat's slice, as a tank takes them along into that habitat; the first slice is left empty.
     */
    static void carry(MinecraftServer server, long fromId, BlockPos fromOffset, long toId, BlockPos toOffset) {
        ServerLevel habitat = level(server);
        if (habitat == null) return;
        BlockPos from = sliceOrigin(fromId, fromOffset);
        BlockPos by = sliceOrigin(toId, toOffset).subtract(from);
        int flags = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;
        for (BlockPos p : BlockPos.betweenClosed(from, from.offset(15, 15, 15))) {
            BlockPos to = p.offset(by);
            BlockEntity entity = habitat.getBlockEntity(p);
            CompoundTag data = entity == null ? null : entity.saveWithoutMetadata(habitat.registryAccess());
            if (entity != null) habitat.removeBlockEntity(p);
            habitat.setBlock(to, habitat.getBlockState(p), flags);
            if (data != null && habitat.getBlockEntity(to) != null) {
                habitat.getBlockEntity(to).loadWithComponents(TagValueInput.create(habitat.registryAccess(), data));
            }
            habitat.setBlock(p, Blocks.AIR.defaultBlockState(), flags);
        }
        for (Entity inhabitant : inhabitants(habitat, from)) {
            inhabitant.setPos(inhabitant.getX() + by.getX(), inhabitant.getY() + by.getY(), inhabitant.getZ() + by.getZ());
        }
    }

    /** The creatures (not players) standing in the slice from its lowest corner. */
    private static List<Entity> inhabitants(ServerLevel habitat, BlockPos origin) {
        AABB slice = AABB.encapsulatingFullBlocks(origin, origin.offset(15, 15, 15));
        return habitat.getEntities(null, slice, e -> !(e instanceof ServerPlayer) && slice.contains(e.position()));
    }

    // --- saving -------------------------------------------------------------------

    private static HabitatManager load(CompoundTag tag, HolderLookup.Provider registries) {
        HabitatManager data = new HabitatManager();
        data.nextId = tag.getLongOr("NextId", 1);
        ListTag list = tag.getListOrEmpty("Habitats");
        for (int i = 0; i < list.size(); i++) {
            CompoundTag one = list.getCompoundOrEmpty(i);
            List<BlockPos> members = new ArrayList<>();
            for (long packed : one.getLongArray("Members").orElse(new long[0])) members.add(BlockPos.of(packed));
            if (!members.isEmpty()) data.habitats.put(one.getLongOr("Id", 0),
                    new Habitat(BlockPos.of(one.getLongOr("Anchor", 0)), members));
        }
        return data;
    }

    private static CompoundTag save(HabitatManager data, HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putLong("NextId", data.nextId);
        ListTag list = new ListTag();
        data.habitats.forEach((id, habitat) -> {
            CompoundTag one = new CompoundTag();
            one.putLong("Id", id);
            one.putLong("Anchor", habitat.anchor().asLong());
            one.putLongArray("Members", habitat.members().stream().mapToLong(BlockPos::asLong).toArray());
            list.add(one);
        });
        tag.put("Habitats", list);
        return tag;
    }
}
