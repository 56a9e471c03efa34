// Stand-in for Mojang's Lighting (not available here): no lights are set, nothing is shaded.
package com.mojang.blaze3d.platform;

import org.joml.Matrix4f;

public final class Lighting {
    private Lighting() {}

    public static void setupForFlatItems() {}
    public static void setupFor3DItems() {}
    public static void setupForEntityInInventory() {}
    public static void setupLevel(Matrix4f pose) {}

    public static void m_84930_() { setupForFlatItems(); }
    public static void m_84931_() { setupFor3DItems(); }
    public static void m_166384_() { setupForEntityInInventory(); }
    public static void m_252756_(Matrix4f pose) { setupLevel(pose); }
}
