// Stand-in for Minecraft's MoveControl (not available here): where a mob is steered, and how fast.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) { this.mob = mob; }

    public boolean hasWanted() { return operation == Operation.MOVE_TO; }
    public double getSpeedModifier() { return speedModifier; }
    public double getWantedX() { return wantedX; }
    public double getWantedY() { return wantedY; }
    public double getWantedZ() { return wantedZ; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        operation = Operation.MOVE_TO;
    }

    /** Steps the mob straight toward the wanted point, at most a third of a block a tick at speed 1; there it waits. */
    public void tick() {
        if (operation != Operation.MOVE_TO) return;
        net.minecraft.world.phys.Vec3 to = new net.minecraft.world.phys.Vec3(wantedX, wantedY, wantedZ).subtract(mob.position());
        double step = speedModifier / 3;
        if (to.length() <= step) operation = Operation.WAIT;
        mob.setPos(mob.position().add(to.length() <= step ? to : to.normalize().scale(step)));
    }

    public boolean m_24995_() { return hasWanted(); }
    public double m_24999_() { return getSpeedModifier(); }
    public double m_25000_() { return getWantedX(); }
    public double m_25001_() { return getWantedY(); }
    public double m_25002_() { return getWantedZ(); }
    public void m_6849_(double x, double y, double z, double speed) { setWantedPosition(x, y, z, speed); }

    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }
}
