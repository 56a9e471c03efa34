// Stand-in for Minecraft's OverlayTexture (not available here).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    private OverlayTexture() {}

    /** No hurt tint and no white flash: u 0, v 10, packed. */
    public static final int NO_OVERLAY = 10 << 16;
    public static final int f_118083_ = NO_OVERLAY;
}
