// Stand-in for Minecraft's FriendlyByteBuf (not available here).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;

/** A byte buffer over netty's, with Minecraft's var-int, string and id encodings. */
public class FriendlyByteBuf {
    /**
     * Wraps the buffer and offers only some of its methods, unlike Minecraft's class, which
     * extends ByteBuf and passes every ByteBuf method through.
     */
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public ByteBuf unwrap() { return source; }

    public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeByte(int value) { source.writeByte(value); return this; }
    public short readUnsignedByte() { return source.readUnsignedByte(); }
    public FriendlyByteBuf writeInt(int value) { source.writeInt(value); return this; }
    public int readInt() { return source.readInt(); }
    public FriendlyByteBuf writeLong(long value) { source.writeLong(value); return this; }
    public long readLong() { return source.readLong(); }
    public FriendlyByteBuf writeFloat(float value) { source.writeFloat(value); return this; }
    public float readFloat() { return source.readFloat(); }
    public FriendlyByteBuf writeDouble(double value) { source.writeDouble(value); return this; }
    public double readDouble() { return source.readDouble(); }
    public int readableBytes() { return source.readableBytes(); }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    /**
     * Writes a string of any length, unlike Minecraft, which throws past 32767 characters.
     */
    public FriendlyByteBuf writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        int length = readVarInt();
        // Caps the byte length at 32767 × 4 whatever limit the caller gives, unlike Minecraft,
        // which allows three bytes per permitted character, 98301 for the default 32767, and
        // checks that before decoding, so readUtf(16) here may decode up to 131068 bytes before
        // its length check.
        if (length > 32767 * 4) throw new RuntimeException("String too long: " + length);
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public String readUtf(int maxLength) {
        String value = readUtf();
        if (value.length() > maxLength) throw new RuntimeException("String longer than " + maxLength);
        return value;
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }
    public ResourceLocation readResourceLocation() { return new ResourceLocation(readUtf(32767)); }

    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        if (value.length() > maxLength) throw new RuntimeException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        return writeUtf(value);
    }

    public FriendlyByteBuf writeBlockPos(net.minecraft.core.BlockPos pos) { return writeLong(pos.asLong()); }
    public net.minecraft.core.BlockPos readBlockPos() { return net.minecraft.core.BlockPos.of(readLong()); }

    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public byte[] readByteArray(int maxLength) {
        int length = readVarInt();
        if (length > maxLength) throw new RuntimeException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return bytes;
    }

    /** A compound tag in NBT's binary form; a null tag is one end byte. */
    public FriendlyByteBuf writeNbt(@org.jetbrains.annotations.Nullable net.minecraft.nbt.CompoundTag tag) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
            if (tag == null) {
                out.writeByte(net.minecraft.nbt.Tag.TAG_END);
            } else {
                out.writeByte(net.minecraft.nbt.Tag.TAG_COMPOUND);
                out.writeUTF("");
                tag.write(out);
            }
            source.writeBytes(bytes.toByteArray());
            return this;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @org.jetbrains.annotations.Nullable
    public net.minecraft.nbt.CompoundTag readNbt() {
        try {
            java.io.DataInputStream in = new java.io.DataInputStream(new io.netty.buffer.ByteBufInputStream(source));
            byte type = in.readByte();
            if (type == net.minecraft.nbt.Tag.TAG_END) return null;
            in.readUTF();
            return (net.minecraft.nbt.CompoundTag) net.minecraft.nbt.Tag.read(type, in);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public FriendlyByteBuf m_130130_(int value) { return writeVarInt(value); }
    public FriendlyByteBuf m_130072_(String value, int maxLength) { return writeUtf(value, maxLength); }
    public String m_130136_(int maxLength) { return readUtf(maxLength); }
    public FriendlyByteBuf m_130064_(net.minecraft.core.BlockPos pos) { return writeBlockPos(pos); }
    public net.minecraft.core.BlockPos m_130135_() { return readBlockPos(); }
    public FriendlyByteBuf m_130087_(byte[] bytes) { return writeByteArray(bytes); }
    public byte[] m_130101_(int maxLength) { return readByteArray(maxLength); }
    public FriendlyByteBuf m_130079_(@org.jetbrains.annotations.Nullable net.minecraft.nbt.CompoundTag tag) { return writeNbt(tag); }
    @org.jetbrains.annotations.Nullable public net.minecraft.nbt.CompoundTag m_130260_() { return readNbt(); }
    public int m_130242_() { return readVarInt(); }
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return writeResourceLocation(id); }
    public ResourceLocation m_130281_() { return readResourceLocation(); }

    public FriendlyByteBuf writeVarIntArray(int[] values) {
        writeVarInt(values.length);
        for (int v : values) writeVarInt(v);
        return this;
    }

    public int[] readVarIntArray(int maxLength) {
        int length = readVarInt();
        if (length > maxLength) throw new IllegalStateException("VarIntArray with size " + length + " is bigger than allowed " + maxLength);
        int[] values = new int[length];
        for (int i = 0; i < length; i++) values[i] = readVarInt();
        return values;
    }

    public FriendlyByteBuf m_130070_(String value) { return writeUtf(value); }
    public FriendlyByteBuf m_130089_(int[] values) { return writeVarIntArray(values); }
    public int[] m_130116_(int maxLength) { return readVarIntArray(maxLength); }
}
