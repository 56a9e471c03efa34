// Stand-in for Minecraft's AmphibiousPathNavigation (not available here).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

public class AmphibiousPathNavigation extends PathNavigation {
    public AmphibiousPathNavigation(Mob mob) { super(mob); }
}
