// Stand-in for Minecraft's IntTag (not available here).
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    IntTag(int value) { super(TAG_INT, value); }

    public static IntTag valueOf(int value) { return new IntTag(value); }

    public static IntTag m_128679_(int value) { return valueOf(value); }

    @Override String suffix() { return ""; }
}
