// Stand-in for Minecraft's ItemCooldowns (not available here).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps end ticks only, unlike Minecraft's: no cooldown fraction, no notifications.
 */
public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) { return endTicks.getOrDefault(item, 0) > tickCount; }

    public void addCooldown(Item item, int ticks) { endTicks.put(item, tickCount + ticks); }

    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }

    public boolean m_41519_(Item item) { return isOnCooldown(item); }
    public void m_41524_(Item item, int ticks) { addCooldown(item, ticks); }
}
