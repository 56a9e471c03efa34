// Stand-in for Minecraft's PathNavigation (not available here): a straight path to one target.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;

public class PathNavigation {
    protected final Mob mob;
    @Nullable private BlockPos targetPos;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /** Sets out for the point: the mob's move control is steered there. */
    public boolean moveTo(double x, double y, double z, double speed) {
        targetPos = BlockPos.containing(x, y, z);
        mob.getMoveControl().setWantedPosition(x, y, z, speed);
        return true;
    }

    public void stop() { targetPos = null; }
    public boolean isDone() { return targetPos == null; }
    @Nullable public BlockPos getTargetPos() { return targetPos; }

    public boolean m_26519_(double x, double y, double z, double speed) { return moveTo(x, y, z, speed); }
    public void m_26573_() { stop(); }
    public boolean m_26571_() { return isDone(); }
    @Nullable public BlockPos m_26567_() { return getTargetPos(); }
}
