// Stand-in for Minecraft's MobSpawnType (not available here).
package net.minecraft.world.entity;

public enum MobSpawnType { NATURAL, CHUNK_GENERATION, STRUCTURE, PATROL, SPAWN_EGG, COMMAND, BREEDING }
