// Stand-in for Minecraft's LookControl (not available here): the point a mob turns its head to.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class LookControl {
    public LookControl(Mob mob) {}

    public void setLookAt(double x, double y, double z) {}

    public void m_24946_(double x, double y, double z) { setLookAt(x, y, z); }
}
