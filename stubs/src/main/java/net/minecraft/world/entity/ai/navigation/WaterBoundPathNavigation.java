// Stand-in for Minecraft's WaterBoundPathNavigation (not available here).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

public class WaterBoundPathNavigation extends PathNavigation {
    public WaterBoundPathNavigation(Mob mob) { super(mob); }
}
