// Stand-in for Minecraft's MapColor (not available here).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor WOOD = new MapColor(0x8F7748);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor COLOR_BROWN = new MapColor(0x664C33);
    public static final MapColor f_283825_ = WOOD;
    public static final MapColor f_283947_ = STONE;
    public static final MapColor f_283808_ = NONE;
    public static final MapColor f_283906_ = COLOR_BROWN;

    /**
     * The colour is ignored here, while Minecraft's MapColor stores it along with an id.
     */
    public MapColor(int col) {}
}
