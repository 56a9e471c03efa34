// Stand-in for Minecraft's TamableAnimal (not available here): an animal that can be tamed and told to sit.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private boolean tame;
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public boolean isTame() { return tame; }
    public void setTame(boolean tame) { this.tame = tame; }
    public boolean isOrderedToSit() { return orderedToSit; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only Sitting is saved here; Minecraft also saves the owner, from which tameness is
        // restored on load.
        tag.putBoolean("Sitting", orderedToSit);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        orderedToSit = tag.getBoolean("Sitting");
    }

    public boolean m_21824_() { return isTame(); }
    public boolean m_21827_() { return isOrderedToSit(); }
}
