// Stand-in for Minecraft's WrappedGoal (not available here): a goal in a selector, with its priority.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/**
 * Unlike Minecraft's WrappedGoal, which passes setFlags on to its goal and compares wrappers by
 * their goal, this stub does neither.
 */
public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    @Override public boolean m_8036_() { return goal.m_8036_(); }
    @Override public boolean canContinueToUse() { return goal.m_8045_(); }
    @Override public boolean requiresUpdateEveryTick() { return goal.m_183429_(); }

    @Override
    public void start() {
        if (running) return;
        running = true;
        goal.m_8056_();
    }

    @Override
    public void stop() {
        if (!running) return;
        running = false;
        goal.m_8041_();
    }

    @Override public void tick() { goal.m_8037_(); }
    @Override public EnumSet<Flag> getFlags() { return goal.m_7684_(); }

    public boolean isRunning() { return running; }
    public int getPriority() { return priority; }

    public boolean m_7620_() { return isRunning(); }
}
