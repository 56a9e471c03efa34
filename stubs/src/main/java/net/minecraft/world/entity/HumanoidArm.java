// Stand-in for Minecraft's HumanoidArm (not available here).
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
