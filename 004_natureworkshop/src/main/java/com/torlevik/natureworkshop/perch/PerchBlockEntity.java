/*
 * Holds one perch's settings (bird ids, range, stay window, rest time, bark state and optional
 * leaves state) and keeps them in step with saved tags and the PerchSpots registry. Each setter
 * clamps or stores its value, then calls changed(), which marks the entity, sends a block update
 * and, when f_46443_ is false, registers the perch with PerchSpots again. write and read turn the
 * settings into named tag keys and back. PerchSpots gets an add on load, on change and on read,
 * and a remove from m_7651_ and on chunk unload.
 */
package com.torlevik.natureworkshop.perch;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * What a perch knows about: which birds it suits, how close they must get, how long and how
 * often they stay, and what it is made of.
 */
public class PerchBlockEntity extends BlockEntity {

    /**
     * Insertion-ordered and free of duplicates; write saves the ids in this order, so read
     * rebuilds the same order.
     */
    private final Set<ResourceLocation> who = new LinkedHashSet<>();
    /**
     * Kept within 2 to 48 by setSettings.
     */
    private int range = 16;
    private int stayMin = 60;
    private int stayMax = 180;
    /** Seconds a bird must be away from this perch before it comes back here. */
    private int rest = 30;

    /** A stay value meaning the bird never leaves on its own. */
    public static final int FOREVER = 99999;

    /**
     * Also the fallback that read uses when a saved bark state turns out to be air.
     */
    private BlockState bark = Blocks.f_49999_.m_49966_();
    @Nullable
    private BlockState leaves;

    /** Set once the saved data has been read, so "empty" and "not loaded yet" differ. */
    private boolean told;

    public PerchBlockEntity(BlockPos pos, BlockState state) {
        super(Perches.PERCH_ENTITY.get(), pos, state);
        // Seeds one default id from forBats(), so a new perch suits a bird before any saved data
        // is read.
        who.add(new ResourceLocation("minecraft", forBats() ? "bat" : "parrot"));
    }

    /** True once the saved settings have actually been read. */
    public boolean told() {
        // A perch holding only the constructor default reports false here until read has run once.
        return told;
    }

    public boolean forBats() {
        // Decided by whether m_58900_().m_60734_() is a CreviceBlock, not by any stored field.
        return this.m_58900_().m_60734_() instanceof CreviceBlock;
    }

    public Set<ResourceLocation> who() {
        // Returns the live set, not a copy; edits made through it do not go through changed().
        return who;
    }

    public int range() {
        return range;
    }

    public int stayMin() {
        return stayMin;
    }

    public int stayMax() {
        return stayMax;
    }

    public int rest() {
        return rest;
    }

    void setRest(int rest) {
        // Clamped to 0 to 600, so -5 becomes 0 and 900 becomes 600.
        this.rest = Math.max(0, Math.min(600, rest));
        this.changed();
    }

    public BlockState bark() {
        return bark;
    }

    @Nullable
    public BlockState leaves() {
        return leaves;
    }

    void setSettings(Set<ResourceLocation> who, int range, int stayMin, int stayMax) {
        this.who.clear();
        this.who.addAll(who);
        // For example, range 1 becomes 2 and range 60 becomes 48.
        this.range = Math.max(2, Math.min(48, range));
        // FOREVER is tested before the 1200 cap, because clamping it would turn 99999 into 1200;
        // other values land in 5 to 1200.
        this.stayMin = stayMin >= FOREVER ? FOREVER : Math.max(5, Math.min(1200, stayMin));
        // stayMax never falls below stayMin: with stayMin 300 and stayMax 100 it becomes 300, and
        // with stayMin FOREVER and stayMax 200 it becomes 99999.
        this.stayMax = stayMax >= FOREVER ? FOREVER : Math.max(this.stayMin, Math.min(1200, stayMax));
        this.changed();
    }

    void setBark(BlockState bark) {
        this.bark = bark;
        this.changed();
    }

    void setLeaves(@Nullable BlockState leaves) {
        this.leaves = leaves;
        this.changed();
    }

    /** Copies every setting from another perch. */
    void copyFrom(PerchBlockEntity other) {
        // The ids are copied into this perch's own set, so later edits to either perch leave the
        // other alone; told is not copied.
        this.who.clear();
        this.who.addAll(other.who);
        this.range = other.range;
        this.stayMin = other.stayMin;
        this.stayMax = other.stayMax;
        this.rest = other.rest;
        this.bark = other.bark;
        this.leaves = other.leaves;
        this.changed();
    }

    private void changed() {
        this.m_6596_();
        // Without a level there is nothing to update or register, so only the mark from the line
        // above applies.
        if (this.f_58857_ == null) {
            return;
        }
        // Send a full block update so clients see the new settings.
        this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        // Calling add again on each change hands PerchSpots the current entity after every setting
        // change.
        if (!this.f_58857_.f_46443_) {
            PerchSpots.add(this.f_58857_, this.f_58858_, this);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Registration happens only where f_46443_ is false, matching the guard in changed() and
        // read().
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            PerchSpots.add(this.f_58857_, this.f_58858_, this);
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Removal mirrors the add in onLoad, using the same level and position pair.
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            PerchSpots.remove(this.f_58857_, this.f_58858_);
        }
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            PerchSpots.remove(this.f_58857_, this.f_58858_);
        }
    }

    private void write(CompoundTag tag) {
        // Ids are stored as strings in a list, so read can parse them back with ResourceLocation.
        ListTag ids = new ListTag();
        for (ResourceLocation id : who) {
            ids.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_("Who", ids);
        tag.m_128405_("Range", range);
        tag.m_128405_("StayMin", stayMin);
        tag.m_128405_("StayMax", stayMax);
        tag.m_128405_("Rest", rest);
        tag.m_128365_("Bark", NbtUtils.m_129202_(bark));
        // No Leaves key is written for null; read treats a missing key as null.
        if (leaves != null) {
            tag.m_128365_("Leaves", NbtUtils.m_129202_(leaves));
        }
    }

    private void read(CompoundTag tag) {
        boolean was = told;
        // Type 9 is a list and 8 a string in the NBT format; if Who is missing the current ids,
        // including the constructor default, stay.
        if (tag.m_128425_("Who", 9)) {
            who.clear();
            for (Tag t : tag.m_128437_("Who", 8)) {
                // Entries that parse to null are skipped rather than stored.
                ResourceLocation id = ResourceLocation.m_135820_(t.m_7916_());
                if (id != null) {
                    who.add(id);
                }
            }
        }
        // Missing numeric keys keep the current values, and values found are stored without the
        // clamps used by the setters.
        if (tag.m_128441_("Range")) {
            range = tag.m_128451_("Range");
        }
        if (tag.m_128441_("StayMin")) {
            stayMin = tag.m_128451_("StayMin");
        }
        if (tag.m_128441_("StayMax")) {
            stayMax = tag.m_128451_("StayMax");
        }
        if (tag.m_128441_("Rest")) {
            rest = tag.m_128451_("Rest");
        }
        if (tag.m_128441_("Bark")) {
            bark = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("Bark"));
        }
        // A block state that can no longer be read falls back to the default bark rather than air.
        if (bark.m_60795_()) {
            bark = Blocks.f_49999_.m_49966_();
        }
        // Leaves are reset on every read: a missing key or an air state both leave null.
        leaves = tag.m_128441_("Leaves") ? NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("Leaves")) : null;
        if (leaves != null && leaves.m_60795_()) {
            leaves = null;
        }
        // Set after every field is read, whatever the tag contained.
        told = true;
        // Register here as well: the chunk load and the saved settings can arrive in either order.
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            PerchSpots.add(this.f_58857_, this.f_58858_, this);
        }
        // Where f_46443_ is true, the model data is refreshed and an update is issued on this
        // position with flag 8 after the new bark and leaves arrive.
        if (this.f_58857_ != null && this.f_58857_.f_46443_) {
            this.requestModelDataUpdate();
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 8);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Adds the same keys that m_5995_ adds, so read handles either tag.
        this.write(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.read(tag);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        this.write(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet is built from this entity, carrying the tag that write fills.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
