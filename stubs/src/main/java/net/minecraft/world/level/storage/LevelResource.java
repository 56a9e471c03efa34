// Stand-in for Minecraft's LevelResource (not available here).
package net.minecraft.world.level.storage;

/** A place in the world's folder. */
public final class LevelResource {
    public static final LevelResource ROOT = new LevelResource(".");
    public static final LevelResource f_78182_ = ROOT;

    private final String id;

    public LevelResource(String id) { this.id = id; }

    public String getId() { return id; }
}
