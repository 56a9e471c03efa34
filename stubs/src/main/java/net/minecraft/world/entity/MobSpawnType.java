// Stand-in for Minecraft's MobSpawnType (not available here).
package net.minecraft.world.entity;

public enum MobSpawnType { NATURAL, SPAWN_EGG, COMMAND, BREEDING }
