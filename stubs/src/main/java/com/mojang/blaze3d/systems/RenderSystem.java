// Stand-in for Mojang's RenderSystem (not available here): nothing is drawn, so the state
// calls only note the blend flag.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static boolean blend;

    private RenderSystem() {}

    public static void enableBlend() { blend = true; }
}
