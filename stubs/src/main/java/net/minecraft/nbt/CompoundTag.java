// Stand-in for Minecraft's CompoundTag (not available here).
package net.minecraft.nbt;

import com.mojang.serialization.Codec;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class CompoundTag implements Tag {
    /**
     * Keeps keys in insertion order, so writing and iteration follow that order, unlike Minecraft,
     * whose compound sits on a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void put(String key, Tag tag) { tags.put(key, tag); }
    public void putByte(String key, byte value) { tags.put(key, NumericTag.of(TAG_BYTE, value)); }
    public void putShort(String key, short value) { tags.put(key, NumericTag.of(TAG_SHORT, value)); }
    public void putInt(String key, int value) { tags.put(key, NumericTag.of(TAG_INT, value)); }
    public void putFloat(String key, float value) { tags.put(key, NumericTag.of(TAG_FLOAT, value)); }
    public void putLong(String key, long value) { tags.put(key, NumericTag.of(TAG_LONG, value)); }
    public void putString(String key, String value) { tags.put(key, StringTag.valueOf(value)); }
    public void putBoolean(String key, boolean value) { putByte(key, (byte) (value ? 1 : 0)); }
    public void putLongArray(String key, long[] value) { tags.put(key, new LongArrayTag(value)); }

    /** The whole compound as a value, for attachments and saved data. */
    public static final Codec<CompoundTag> CODEC = Codec.ofTag(tag -> (CompoundTag) tag, tag -> tag);
    /**
     * Copies the array, unlike Minecraft, which stores the caller's array itself, so later changes
     * to it there show up in the tag.
     */
    public void putIntArray(String key, int[] value) { tags.put(key, new IntArrayTag(value.clone())); }

    @Nullable public Tag get(String key) { return tags.get(key); }
    public void remove(String key) { tags.remove(key); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public int size() { return tags.size(); }
    public java.util.Set<String> getAllKeys() { return tags.keySet(); }

    /** The type id of the tag under the key, or 0 when there is none. */
    public byte getTagType(String key) { return tags.containsKey(key) ? tags.get(key).getId() : TAG_END; }

    public boolean contains(String key) { return tags.containsKey(key); }

    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) return false;
        return tag.getId() == type || type == TAG_ANY_NUMERIC && tag instanceof NumericTag;
    }

    /**
     * A float or double value is truncated toward zero here, so -1.5 reads as -1 from getInt,
     * where Minecraft floors it to -2.
     */
    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsNumber() : 0; }

    public byte getByte(String key) { return number(key).byteValue(); }
    public short getShort(String key) { return number(key).shortValue(); }
    public int getInt(String key) { return number(key).intValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; }
    public int[] getIntArray(String key) { return tags.get(key) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0]; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public int getIntOr(String key, int fallback) { return tags.get(key) instanceof NumericTag n ? n.getAsNumber().intValue() : fallback; }
    public long getLongOr(String key, long fallback) { return tags.get(key) instanceof NumericTag n ? n.getAsNumber().longValue() : fallback; }
    public boolean getBooleanOr(String key, boolean fallback) { return tags.get(key) instanceof NumericTag n ? n.getAsNumber().byteValue() != 0 : fallback; }
    public String getStringOr(String key, String fallback) { return tags.get(key) instanceof StringTag s ? s.getAsString() : fallback; }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key); }
    public ListTag getListOrEmpty(String key) { return tags.get(key) instanceof ListTag list ? list : new ListTag(); }
    public java.util.Optional<long[]> getLongArray(String key) {
        return tags.get(key) instanceof LongArrayTag array ? java.util.Optional.of(array.values()) : java.util.Optional.empty();
    }
    public java.util.Set<String> keySet() { return tags.keySet(); }

    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) return list;
        return new ListTag();
    }

    /**
     * Copies the array, unlike Minecraft, which stores the caller's array as given.
     */
    public void putByteArray(String key, byte[] value) { tags.put(key, new ByteArrayTag(value.clone())); }
    public void putIntArray(String key, java.util.List<Integer> value) { putIntArray(key, value.stream().mapToInt(Integer::intValue).toArray()); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public byte[] getByteArray(String key) { return tags.get(key) instanceof ByteArrayTag a ? a.getAsByteArray() : new byte[0]; }

    /** A UUID as four ints, as the game writes it. */
    public void putUUID(String key, java.util.UUID id) {
        putIntArray(key, new int[] {(int) (id.getMostSignificantBits() >> 32), (int) id.getMostSignificantBits(),
                (int) (id.getLeastSignificantBits() >> 32), (int) id.getLeastSignificantBits()});
    }

    public void m_128365_(String key, Tag tag) { put(key, tag); }
    public void m_128350_(String key, float value) { putFloat(key, value); }
    public float m_128457_(String key) { return getFloat(key); }
    public double m_128459_(String key) { return getDouble(key); }
    public void m_128388_(String key, long[] value) { putLongArray(key, value); }
    public long[] m_128467_(String key) { return getLongArray(key).orElse(new long[0]); }
    public void m_128408_(String key, java.util.List<Integer> value) { putIntArray(key, value); }
    public void m_128382_(String key, byte[] value) { putByteArray(key, value); }
    public byte[] m_128463_(String key) { return getByteArray(key); }
    public void m_128362_(String key, java.util.UUID id) { putUUID(key, id); }

    public void m_128385_(String key, int[] value) { putIntArray(key, value); }
    public int[] m_128465_(String key) { return getIntArray(key); }
    @Nullable public Tag m_128423_(String key) { return get(key); }
    public byte m_128435_(String key) { return getTagType(key); }
    public java.util.Set<String> m_128431_() { return getAllKeys(); }
    public int m_128440_() { return size(); }
    public boolean m_128456_() { return isEmpty(); }
    public void m_128473_(String key) { remove(key); }
    public CompoundTag m_6426_() { return copy(); }
    public void m_128344_(String key, byte value) { putByte(key, value); }
    public void m_128405_(String key, int value) { putInt(key, value); }
    public void m_128356_(String key, long value) { putLong(key, value); }
    public void m_128359_(String key, String value) { putString(key, value); }
    public void m_128379_(String key, boolean value) { putBoolean(key, value); }
    public boolean m_128441_(String key) { return contains(key); }
    public boolean m_128425_(String key, int type) { return contains(key, type); }
    public byte m_128445_(String key) { return getByte(key); }
    public int m_128451_(String key) { return getInt(key); }
    public long m_128454_(String key) { return getLong(key); }
    public boolean m_128471_(String key) { return getBoolean(key); }
    public String m_128461_(String key) { return getString(key); }
    public CompoundTag m_128469_(String key) { return getCompound(key); }
    public ListTag m_128437_(String key, int type) { return getList(key, type); }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    /**
     * Reads with no nesting-depth or size limit, unlike Minecraft, which rejects compounds nested
     * more than 512 deep or over its byte budget.
     */
    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        byte type;
        while ((type = in.readByte()) != TAG_END) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(type, in));
        }
        return tag;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /** As the game writes it (SNBT), which {@link TagParser} reads back. */
    @Override public String toString() {
        StringBuilder out = new StringBuilder("{");
        tags.forEach((k, v) -> out.append(out.length() > 1 ? "," : "").append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quote(k)).append(':').append(v));
        return out.append('}').toString();
    }
}
