// Stand-in for Minecraft's ByteTag (not available here).
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    ByteTag(byte value) { super(TAG_BYTE, value); }

    /**
     * Makes a new tag on every call, unlike Minecraft, which hands back a cached instance for each
     * byte value.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    public static ByteTag valueOf(boolean value) { return valueOf((byte) (value ? 1 : 0)); }

    public static ByteTag m_128266_(byte value) { return valueOf(value); }
    public static ByteTag m_128273_(boolean value) { return valueOf(value); }

    @Override String suffix() { return "b"; }
}
