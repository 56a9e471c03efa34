// Stand-in for Minecraft's ByteArrayTag (not available here).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    private final byte[] values;

    public ByteArrayTag(byte[] values) { this.values = values; }

    public byte[] getAsByteArray() { return values; }

    @Override public byte getId() { return TAG_BYTE_ARRAY; }
    @Override public Tag copy() { return new ByteArrayTag(values.clone()); }

    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        out.write(values);
    }

    /**
     * Reads whatever length the stream gives, unlike Minecraft, whose reader counts the bytes
     * against a size limit and throws past it.
     */
    static ByteArrayTag read(DataInput in) throws IOException {
        byte[] values = new byte[in.readInt()];
        in.readFully(values);
        return new ByteArrayTag(values);
    }

    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag a && Arrays.equals(a.values, values); }
    @Override public int hashCode() { return Arrays.hashCode(values); }

    @Override public String toString() {
        StringBuilder out = new StringBuilder("[B;");
        for (int i = 0; i < values.length; i++) out.append(i > 0 ? "," : "").append(values[i]).append('B');
        return out.append(']').toString();
    }
}
