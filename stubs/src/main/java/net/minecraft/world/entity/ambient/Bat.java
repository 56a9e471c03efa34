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

    /** Unless it hangs: turns its motion a tenth of the way toward its target spot, then moves by it. */
    @Override
    public void tick() {
        super.tick();
        if (resting || level().isClientSide()) return;
        if (targetPosition != null) {
            net.minecraft.world.phys.Vec3 way = net.minecraft.world.phys.Vec3.atCenterOf(targetPosition).subtract(position()).normalize().scale(0.5);
            setDeltaMovement(getDeltaMovement().add(way.subtract(getDeltaMovement()).scale(0.1)));
        }
        setPos(position().add(getDeltaMovement()));
    }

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
