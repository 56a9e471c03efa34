/*
 * Holds, per server level, the positions whose plants have been clipped, each mapped to the block
 * that stood there at clipping time. Forge crop-growth events are denied while that same block
 * still stands at the position. If another block has replaced it, the entry is dropped on the next
 * growth check. The data is stored in the level's saved-data store under "terrariums_clipped". It
 * is cached per level so lookups skip the store after the first one.
 */
package com.torlevik.natureworkshop.clippers;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "natureworkshop")
public class ClippedPlants extends SavedData {
    // Per-level cache of the saved data.
    private static final Map<ServerLevel, ClippedPlants> CACHE = new WeakHashMap<>();

    /**
     * Keyed by the long from pos.m_121878_(). The value is the block that was clipped at that
     * position.
     */
    private final Map<Long, Block> clipped = new HashMap<>();

    public static ClippedPlants of(ServerLevel level) {
        ClippedPlants c = CACHE.get(level);
        if (c == null) {
            // Loads the existing record through load, or makes an empty one through the
            // constructor if none is saved.
            c = level.m_8895_().m_164861_(ClippedPlants::load, ClippedPlants::new, "terrariums_clipped");
            CACHE.put(level, c);
        }
        return c;
    }

    // Whether a growth tick should do nothing because the plant was clipped.
    public boolean stops(BlockPos pos, BlockState state) {
        // Quick exit for levels where nothing has been clipped.
        if (clipped.isEmpty()) return false;
        Block was = clipped.get(pos.m_121878_());
        if (was == null) return false;
        // Only the block that was clipped is held back.
        if (was == state.m_60734_()) return true;

        // A different block stands here now, so the entry is dropped.
        clipped.remove(pos.m_121878_());
        // The entry has been removed, so m_77762_ is called as after every other change to the
        // map.
        m_77762_();
        return false;
    }

    // A clipped plant's growth tick does nothing.
    @SubscribeEvent
    public static void onGrow(BlockEvent.CropGrowEvent.Pre event) {
        // Only server levels hold this data. A DENY result on CropGrowEvent.Pre skips that growth
        // step.
        if (event.getLevel() instanceof ServerLevel level && of(level).stops(event.getPos(), event.getState())) {
            event.setResult(Event.Result.DENY);
        }
    }

    public boolean has(BlockPos pos) {
        return clipped.containsKey(pos.m_121878_());
    }

    public void clip(BlockPos pos, Block block) {
        // Clipping an already clipped position just replaces the stored block.
        clipped.put(pos.m_121878_(), block);
        m_77762_();
    }

    public void unclip(BlockPos pos) {
        // m_77762_ is only called when an entry was really removed.
        if (clipped.remove(pos.m_121878_()) != null) m_77762_();
    }

    private static ClippedPlants load(CompoundTag tag) {
        ClippedPlants c = new ClippedPlants();
        // Reads "Clipped" as a list of compound tags, one per clipped position.
        ListTag list = tag.m_128437_("Clipped", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag one = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(one.m_128461_("Block"));
            // Skip blocks that are no longer registered.
            if (id == null || !BuiltInRegistries.f_256975_.m_7804_(id)) continue;
            c.clipped.put(one.m_128454_("Pos"), BuiltInRegistries.f_256975_.m_7745_(id));
        }
        return c;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Writes each entry as a "Pos" long and a "Block" id string, the same shape load reads
        // back.
        ListTag list = new ListTag();
        for (Map.Entry<Long, Block> e : clipped.entrySet()) {
            CompoundTag one = new CompoundTag();
            one.m_128356_("Pos", e.getKey());
            one.m_128359_("Block", BuiltInRegistries.f_256975_.m_7981_(e.getValue()).toString());
            list.add(one);
        }
        tag.m_128365_("Clipped", list);
        return tag;
    }
}
