// Stand-in for Minecraft's SpawnGroupData (not available here).
package net.minecraft.world.entity;

public interface SpawnGroupData {}
