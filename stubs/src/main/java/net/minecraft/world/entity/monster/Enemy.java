// Stand-in for Minecraft's Enemy (not available here): the mark of a hostile mob.
package net.minecraft.world.entity.monster;

public interface Enemy {}
