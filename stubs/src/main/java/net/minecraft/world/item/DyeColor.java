// Stand-in for Minecraft's DyeColor (not available here).
package net.minecraft.world.item;

import net.minecraft.util.StringRepresentable;

public enum DyeColor implements StringRepresentable {
    WHITE(0xF0F0F0), ORANGE(0xEB8844), MAGENTA(0xC354CD), LIGHT_BLUE(0x6689D3), YELLOW(0xDECF2A), LIME(0x41CD34),
    PINK(0xD88198), GRAY(0x434343), LIGHT_GRAY(0xABABAB), CYAN(0x287697), PURPLE(0x7B2FBE), BLUE(0x253192),
    BROWN(0x51301A), GREEN(0x3B511A), RED(0xB3312C), BLACK(0x1E1B1B);

    /**
     * Only the firework color is kept, while Minecraft's DyeColor also carries texture, text and
     * map colors.
     */
    private final int fireworkColor;

    DyeColor(int fireworkColor) { this.fireworkColor = fireworkColor; }

    public int getId() { return ordinal(); }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    public int getFireworkColor() { return fireworkColor; }

    public static DyeColor byId(int id) { return id >= 0 && id < values().length ? values()[id] : WHITE; }

    @Override public String getSerializedName() { return getName(); }

    public static DyeColor m_41053_(int id) { return byId(id); }
    public String m_41065_() { return getName(); }
    public int m_41070_() { return getFireworkColor(); }
}
