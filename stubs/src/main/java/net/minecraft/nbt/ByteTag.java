// Stand-in for Minecraft's ByteTag (not available here).
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    ByteTag(byte value) { super(TAG_BYTE, value); }

    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    public static ByteTag m_128266_(byte value) { return valueOf(value); }

    @Override String suffix() { return "b"; }
}
