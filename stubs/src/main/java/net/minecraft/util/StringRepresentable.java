// Stand-in for Minecraft's StringRepresentable (not available here).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();

    default String m_7912_() { return getSerializedName(); }
}
