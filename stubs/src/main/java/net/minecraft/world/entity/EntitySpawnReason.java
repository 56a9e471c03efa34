// Stand-in for Minecraft's EntitySpawnReason (not available here).
package net.minecraft.world.entity;

public enum EntitySpawnReason { NATURAL, SPAWN_ITEM_USE, BUCKET, LOAD, COMMAND }
