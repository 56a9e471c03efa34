// Stand-in for Minecraft's Sheep (not available here).
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A sheep: its wool colour (low four bits) and whether it is sheared, in one synched byte. */
public class Sheep extends Animal {
    private static final EntityDataAccessor<Byte> DATA_WOOL_ID = SynchedEntityData.defineId(Sheep.class);

    public Sheep(EntityType<? extends Sheep> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData() {
        super.defineSynchedData();
        entityData.define(DATA_WOOL_ID, (byte) 0);
    }

    @Override
    public boolean isFood(net.minecraft.world.item.ItemStack stack) { return stack.is(net.minecraft.world.item.Items.WHEAT); }

    public DyeColor getColor() { return DyeColor.byId(entityData.get(DATA_WOOL_ID) & 15); }

    public void setColor(DyeColor colour) {
        entityData.set(DATA_WOOL_ID, (byte) (entityData.get(DATA_WOOL_ID) & 0xF0 | colour.getId() & 15));
    }

    /** A spawned sheep gets a random wool colour. */
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // Every colour is equally likely here; Minecraft weights the pick, so most spawned sheep
        // are white.
        setColor(DyeColor.byId(level.random.nextInt(16)));
        return super.finalizeSpawn(level, difficulty, reason, data, tag);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only Color is saved here; Minecraft also writes Sheared, so the sheared bit is lost on
        // reload in this stub.
        tag.putByte("Color", (byte) getColor().getId());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setColor(DyeColor.byId(tag.getByte("Color")));
    }
}
