// Stand-in for Minecraft's FloatTag (not available here).
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    FloatTag(float value) { super(TAG_FLOAT, value); }

    /**
     * Builds a new tag on every call, where the game hands back one shared tag for 0.0f.
     */
    public static FloatTag valueOf(float value) { return new FloatTag(value); }

    public static FloatTag m_128566_(float value) { return valueOf(value); }

    @Override String suffix() { return "f"; }
}
