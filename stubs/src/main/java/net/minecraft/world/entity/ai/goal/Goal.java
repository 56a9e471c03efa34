// Stand-in for Minecraft's Goal (not available here). The stand-in calls its hooks by their SRG names;
// goals are written against them, so the one every goal has is abstract under its SRG name.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_();

    public boolean canContinueToUse() { return m_8036_(); }
    public void start() {}
    public void stop() {}
    public void tick() {}
    public boolean requiresUpdateEveryTick() { return false; }

    public void setFlags(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Flag> getFlags() { return flags; }

    protected static int reducedTickDelay(int ticks) { return (ticks + 1) / 2; }

    public boolean m_8045_() { return canContinueToUse(); }
    public void m_8056_() { start(); }
    public void m_8041_() { stop(); }
    public void m_8037_() { tick(); }
    public boolean m_183429_() { return requiresUpdateEveryTick(); }
    public void m_7021_(EnumSet<Flag> flags) { setFlags(flags); }
    public EnumSet<Flag> m_7684_() { return getFlags(); }
    protected static int m_186073_(int ticks) { return reducedTickDelay(ticks); }

    public enum Flag { MOVE, LOOK, JUMP, TARGET }
}
