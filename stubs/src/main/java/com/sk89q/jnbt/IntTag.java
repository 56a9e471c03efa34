// Stand-in for WorldEdit's jnbt IntTag (not available here).
package com.sk89q.jnbt;

public final class IntTag extends Tag {
    private final int value;

    public IntTag(int value) { this.value = value; }

    @Override public Integer getValue() { return value; }
}
