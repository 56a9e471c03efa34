// Stand-in for Minecraft's DamageSources (not available here): a level's kinds of damage.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource generic = new DamageSource();

    public DamageSource generic() { return generic; }

    public DamageSource m_269264_() { return generic(); }
}
