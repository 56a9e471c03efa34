// Stand-in for Minecraft's Abilities (not available here).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
    public boolean mayBuild = true;
    public boolean f_35937_;
    public boolean f_35938_ = true;

    /** Sets both names of each field together. */
    public void set(boolean instabuild, boolean mayBuild) {
        this.instabuild = this.f_35937_ = instabuild;
        this.mayBuild = this.f_35938_ = mayBuild;
    }
}
