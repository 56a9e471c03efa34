// Stand-in for Minecraft's GoalSelector (not available here): runs the usable goals, by priority.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }

    /** Stops goals that may no longer run, starts usable ones whose flags are free, ticks the running ones. */
    public void tick() {
        for (WrappedGoal goal : availableGoals) if (goal.isRunning() && !goal.canContinueToUse()) goal.stop();
        for (WrappedGoal goal : availableGoals.stream().sorted(Comparator.comparingInt(WrappedGoal::getPriority)).toList()) {
            if (goal.isRunning()) continue;
            boolean free = availableGoals.stream().noneMatch(other -> other.isRunning() && other.getPriority() <= goal.getPriority()
                    && other.getFlags().stream().anyMatch(goal.getFlags()::contains));
            if (free && goal.m_8036_()) goal.start();
        }
        for (WrappedGoal goal : availableGoals) if (goal.isRunning()) goal.tick();
    }

    public void m_25352_(int priority, Goal goal) { addGoal(priority, goal); }
    public Set<WrappedGoal> m_148105_() { return getAvailableGoals(); }
}
