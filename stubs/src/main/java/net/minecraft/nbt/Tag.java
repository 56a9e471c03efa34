// Stand-in for Minecraft's NBT Tag (not available here).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_END = 0;
    int TAG_BYTE = 1;
    int TAG_SHORT = 2;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_FLOAT = 5;
    int TAG_DOUBLE = 6;
    int TAG_BYTE_ARRAY = 7;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_LONG_ARRAY = 12;
    int TAG_INT_ARRAY = 11;
    int TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();

    void write(DataOutput out) throws IOException;

    /** The tag as text: a string's own text, any other tag as the game writes it (SNBT). */
    default String getAsString() { return toString(); }

    default String m_7916_() { return getAsString(); }
    default byte m_7060_() { return getId(); }

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case TAG_BYTE -> NumericTag.of(TAG_BYTE, in.readByte());
            case TAG_SHORT -> NumericTag.of(TAG_SHORT, in.readShort());
            case TAG_INT -> NumericTag.of(TAG_INT, in.readInt());
            case TAG_LONG -> NumericTag.of(TAG_LONG, in.readLong());
            case TAG_FLOAT -> NumericTag.of(TAG_FLOAT, in.readFloat());
            case TAG_DOUBLE -> NumericTag.of(TAG_DOUBLE, in.readDouble());
            case TAG_BYTE_ARRAY -> ByteArrayTag.read(in);
            case TAG_STRING -> StringTag.valueOf(in.readUTF());
            case TAG_LIST -> ListTag.read(in);
            case TAG_COMPOUND -> CompoundTag.read(in);
            case TAG_LONG_ARRAY -> LongArrayTag.read(in);
            case TAG_INT_ARRAY -> IntArrayTag.read(in);
            // Id 0 (TAG_END) also lands here and throws, where the game reads it as the end tag.
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
