// Stand-in for Minecraft's DoubleTag (not available here).
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    DoubleTag(double value) { super(TAG_DOUBLE, value); }

    /**
     * Builds a new tag on every call, where the game hands back one shared tag for 0.0.
     */
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }

    public static DoubleTag m_128500_(double value) { return valueOf(value); }

    @Override String suffix() { return "d"; }
}
