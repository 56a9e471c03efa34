// Stand-in for WorldEdit's jnbt Tag (not available here).
package com.sk89q.jnbt;

/** An NBT value; tags are immutable and equal when their values are. */
public abstract class Tag {
    public abstract Object getValue();

    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && getValue().equals(((Tag) o).getValue());
    }

    @Override public int hashCode() { return getValue().hashCode(); }

    @Override public String toString() { return String.valueOf(getValue()); }
}
