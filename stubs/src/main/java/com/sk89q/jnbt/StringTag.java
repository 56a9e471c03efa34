// Stand-in for WorldEdit's jnbt StringTag (not available here).
package com.sk89q.jnbt;

public final class StringTag extends Tag {
    private final String value;

    public StringTag(String value) {
        if (value == null) throw new NullPointerException("value");
        this.value = value;
    }

    @Override public String getValue() { return value; }
}
