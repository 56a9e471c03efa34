// Stand-in for Minecraft's ShortTag (not available here).
package net.minecraft.nbt;

public final class ShortTag extends NumericTag {
    ShortTag(short value) { super(TAG_SHORT, value); }

    /**
     * Builds a new tag on every call, where the game hands back cached tags for small values.
     */
    public static ShortTag valueOf(short value) { return new ShortTag(value); }

    public static ShortTag m_129258_(short value) { return valueOf(value); }

    @Override String suffix() { return "s"; }
}
