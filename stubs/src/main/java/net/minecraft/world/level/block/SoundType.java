// Stand-in for Minecraft's SoundType (not available here).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType WOOD = new SoundType();
    public static final SoundType GRASS = new SoundType();
    public static final SoundType GLASS = new SoundType();
    public static final SoundType LANTERN = new SoundType();
    public static final SoundType f_56736_ = WOOD;
}
