// Stand-in for Minecraft's LevelResource (not available here).
package net.minecraft.world.level.storage;

/** A place in the world's folder. */
public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
    public static final LevelResource f_78182_ = ROOT;
}
