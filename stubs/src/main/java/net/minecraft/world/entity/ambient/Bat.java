// Stand-in for Minecraft's Bat (not available here): it flies toward its target spot, or hangs resting.
package net.minecraft.world.entity.ambient;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Bat extends Mob {
    @Nullable private BlockPos targetPosition;
    private boolean resting;

    public Bat(EntityType<? extends Bat> type, Level level) { super(type, level); }

    public boolean isResting() { return resting; }
    public void setResting(boolean resting) { this.resting = resting; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putByte("BatFlags", (byte) (resting ? 1 : 0));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        resting = tag.getByte("BatFlags") != 0;
    }

    public boolean m_27452_() { return isResting(); }
    public void m_27456_(boolean resting) { setResting(resting); }
}
