// Stand-in for Minecraft's numeric NBT tags (not available here).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** The byte, short, int, long, float and double tags; each but the long has its own subclass. */
public class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(int id, Number value) {
        this.id = (byte) id;
        this.value = value;
    }

    public static NumericTag of(int id, Number value) {
        return switch (id) {
            case TAG_BYTE -> new ByteTag(value.byteValue());
            case TAG_SHORT -> new ShortTag(value.shortValue());
            case TAG_INT -> new IntTag(value.intValue());
            case TAG_FLOAT -> new FloatTag(value.floatValue());
            case TAG_DOUBLE -> new DoubleTag(value.doubleValue());
            default -> new NumericTag(id, value);
        };
    }

    public Number getAsNumber() { return value; }
    public double getAsDouble() { return value.doubleValue(); }
    /**
     * Truncates toward zero, so -1.5 gives -1, unlike Minecraft's float and double tags, which
     * floor it to -2.
     */
    public int getAsInt() { return value.intValue(); }
    public float getAsFloat() { return value.floatValue(); }

    public double m_7061_() { return getAsDouble(); }
    public int m_7047_() { return getAsInt(); }
    public float m_7057_() { return getAsFloat(); }

    @Override public byte getId() { return id; }
    @Override public Tag copy() { return this; }

    @Override public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_SHORT -> out.writeShort(value.shortValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode() * 31 + id; }
    /** As the game writes it (SNBT): the value with its type's suffix. */
    @Override public String toString() { return value + suffix(); }

    String suffix() { return "L"; }
}
