package com.torlevik.terrariums.block.entity;

import com.torlevik.terrariums.block.NanoTankBlock;
import com.torlevik.terrariums.block.TerrariumBlock;
import com.torlevik.terrariums.habitat.HabitatGroups;
import com.torlevik.terrariums.habitat.TankForm;
import com.torlevik.terrariums.platform.ModelData;
import com.torlevik.terrariums.platform.ModelDataBlockEntity;
import com.torlevik.terrariums.platform.ModelProperty;
import com.torlevik.terrariums.platform.SyncedBlockEntity;
import com.torlevik.terrariums.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class NanoTankBlockEntity extends BlockEntity implements ModelDataBlockEntity, SyncedBlockEntity {

    /** Up to four housed tanks; only the first count() are real. */
    private final TerrariumBlockEntity[] tanks = new TerrariumBlockEntity[4];
    /** Per-slot aquarium flag; -1 = not yet set, in which case the block's own aquarium
        flag decides. */
    private int wetBits = -1;

    public NanoTankBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.NANO_TANK.get(), pos, state);
    }

    public int count() {
        return NanoTankBlock.count(getBlockState());
    }

    /** Live tank view for a slot; created on demand. */
    @Nullable
    public TerrariumBlockEntity tank(int slot) {
        if (slot < 0 || slot >= count()) return null;
        return slot(slot);
    }

    /** Already-created view without instantiating one. */
    @Nullable
    public TerrariumBlockEntity existing(int slot) {
        return slot >= 0 && slot < 4 ? tanks[slot] : null;
    }

    /** Slot index of a view, or -1 if it is not one of ours. */
    public int slotOf(TerrariumBlockEntity tank) {
        for (int i = 0; i < 4; i++) {
            if (tanks[i] == tank) return i;
        }
        return -1;
    }

    private TerrariumBlockEntity slot(int i) {
        if (tanks[i] == null) {
            tanks[i] = new TerrariumBlockEntity(worldPosition, getBlockState());
            // Nano views are drawn with the nano casing for their slot.
            tanks[i].setFormOverride(TankForm.nano(i, wet(i)));
            // Bind the new view to our level if we already have one.
            if (level != null) tanks[i].setLevel(level);
        }
        return tanks[i];
    }

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        // Fan the level out to every created view.
        for (TerrariumBlockEntity t : tanks) {
            if (t != null) t.setLevel(level);
        }
    }

    @Override
    public void setBlockState(BlockState state) {
        super.setBlockState(state);
        // Keep every created view on the current block state.
        for (TerrariumBlockEntity t : tanks) {
            if (t != null) t.setBlockState(state);
        }
    }

    /** Place-time fill: each view is set up on its own at our position. */
    public void setUp(ServerLevel level) {
        for (int i = 0; i < count(); i++) {
            HabitatGroups.setUpAlone(level, worldPosition, slot(i));
        }
    }

    /** Server-side, on removal: spill the inhabitants of every view into the world, then free each view's habitat. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        TerrariumBlock.removing(pos, false);
        if (level instanceof ServerLevel serverLevel) {
            evacuate(serverLevel, pos);
            for (TerrariumBlockEntity t : tanks) {
                if (t != null && t.hasHabitat()) HabitatGroups.leave(serverLevel, pos, t);
            }
        }
    }

    /** Spill every inhabitant of every view that has a habitat into the world. */
    public void evacuate(ServerLevel level, BlockPos where) {
        for (TerrariumBlockEntity t : tanks) {
            if (t != null && t.hasHabitat()) t.evacuateTo(level, where);
        }
    }

    /** Per-slot aquarium flag. Unset falls back to the block's aquarium flag. */
    public boolean wet(int slot) {
        if (wetBits < 0) return getBlockState().getBlock() instanceof TerrariumBlock t && t.isAquarium();
        return (wetBits >> slot & 1) != 0;
    }

    public void setWet(int slot, boolean wet) {
        if (wetBits < 0) wetBits = wet(0) ? 0b1111 : 0; // inherit block, then override one
        wetBits = wet ? wetBits | 1 << slot : wetBits & ~(1 << slot);
        if (tanks[slot] != null) tanks[slot].setFormOverride(TankForm.nano(slot, wet));
        setChanged();
    }

    private void readWet(CompoundTag tag) {
        if (!tag.contains("Wet")) return;
        wetBits = tag.getIntOr("Wet", 0);
        // Wet changes the view's casing; keep live views in step.
        for (int i = 0; i < 4; i++) {
            if (tanks[i] != null) tanks[i].setFormOverride(TankForm.nano(i, wet(i)));
        }
    }

    /** Window frames for the first three slots; {0,3,2} by default. */
    public int[] frames() {
        int[] out = DEFAULT_FRAMES.clone();
        for (int i = 0; i < 3; i++) {
            if (tanks[i] != null && tanks[i].nanoFrame() >= 0) out[i] = tanks[i].nanoFrame();
        }
        return out;
    }

    public static final ModelProperty<int[]> FRAMES = new ModelProperty<>();

    public static final int[] DEFAULT_FRAMES = {0, 3, 2};

    @Override
    public ModelData getModelData() {
        return ModelData.builder()
            .with(FRAMES, frames()).build();
    }

    /** Client-side: refresh model data and re-render after a view's state changed. */
    private void redraw() {
        if (level == null || !level.isClientSide()) return;
        requestModelDataUpdate();
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), net.minecraft.world.level.block.Block.UPDATE_IMMEDIATE);
    }

    // --- simulation + persistence ------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, NanoTankBlockEntity nano) {
        if (level instanceof ServerLevel serverLevel) {
            for (int i = 0; i < nano.count(); i++) {
                TerrariumBlockEntity tank = nano.slot(i);
                // A view without a habitat is set up again on its own.
                if (!tank.hasHabitat()) HabitatGroups.setUpAlone(serverLevel, pos, tank);
                // Each view ticks like a tank of its own.
                TerrariumBlockEntity.serverTick(level, pos, state, tank);
            }
        }
    }

    // --- persistence ------------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        CompoundTag tag = new CompoundTag();
        writeTag(tag, registries());
        LegacyTags.write(out, tag);
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        readTag(LegacyTags.read(in), in.lookup());
    }

    private HolderLookup.Provider registries() {
        return level != null ? level.registryAccess() : RegistryAccess.EMPTY;
    }

    private void writeTag(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < 4; i++) {
            list.add(tanks[i] == null ? new CompoundTag() : tanks[i].saveWithoutMetadata(registries));
        }
        tag.put("Tanks", list);
        tag.putInt("Wet", wetBits);
    }

    private void readTag(CompoundTag tag, HolderLookup.Provider registries) {
        readWet(tag);
        ListTag list = tag.getListOrEmpty("Tanks");
        for (int i = 0; i < Math.min(4, list.size()); i++) {
            CompoundTag one = list.getCompoundOrEmpty(i);
            if (one.isEmpty()) continue;
            slot(i).loadWithComponents(LegacyTags.input(one, registries));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Wet", wetBits);
        for (int i = 0; i < count(); i++) {
            tag.put("N" + i, slot(i).getUpdateTag(registries));
        }
        return tag;
    }

    @Override
    public void handleUpdateTag(ValueInput in) {
        CompoundTag tag = LegacyTags.read(in);
        readWet(tag);
        for (int i = 0; i < 4; i++) {
            if (tag.contains("N" + i)) slot(i).acceptSync(tag.getCompoundOrEmpty("N" + i), in.lookup());
        }
        redraw();
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this, (be, reg) -> {
            CompoundTag tag = new CompoundTag();
            tag.putInt("Wet", wetBits);
            for (int i = 0; i < count(); i++) {
                ClientboundBlockEntityDataPacket sub = slot(i).getUpdatePacket();
                if (sub != null) tag.put("N" + i, sub.getTag());
            }
            return tag;
        });
    }

    @Override
    public void onDataPacket(Connection net,
                             ValueInput in) {
        CompoundTag tag = LegacyTags.read(in);
        readWet(tag);
        for (int i = 0; i < 4; i++) {
            if (tag.contains("N" + i)) slot(i).acceptSync(tag.getCompoundOrEmpty("N" + i), in.lookup());
        }
        redraw();
    }
}
