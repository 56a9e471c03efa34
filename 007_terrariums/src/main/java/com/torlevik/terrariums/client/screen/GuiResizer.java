package com.torlevik.terrariums.client.screen;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The grip at a panel's bottom-right corner that scales the panel, and the scale each screen
 * was last left at (by its key, for as long as the game runs).
 */
public final class GuiResizer {
    /** The grip's size, in panel pixels. */
    private static final int GRIP = 10;
    private static final int MARGIN = 8;
    private static final float MIN = 0.4f;
    private static final Map<String, Float> REMEMBERED = new HashMap<>();

    private final String key;
    private boolean dragging;

    public GuiResizer(String key) {
        this.key = key;
    }

    /** The remembered scale, kept within the window; otherwise the panel fitted, at most 1. */
    public float scale(int W, int H, int screenW, int screenH) {
        float fit = fit(W, H, screenW, screenH);
        Float chosen = REMEMBERED.get(key);
        return chosen == null ? Math.min(1f, fit) : Math.max(MIN, Math.min(chosen, fit));
    }

    private static float fit(int W, int H, int screenW, int screenH) {
        return Math.max(MIN, Math.min((screenW - 2f * MARGIN) / W, (screenH - 2f * MARGIN) / H));
    }

    /** A click in panel coordinates: on the grip it starts a drag and is used. */
    public boolean clicked(double mx, double my, int W, int H) {
        if (!onGrip((int) Math.floor(mx), (int) Math.floor(my), W, H)) return false;
        dragging = true;
        return true;
    }

    public boolean dragging() {
        return dragging;
    }

    /** The scale that puts the grip under the mouse, the panel staying centred. */
    public float dragged(double screenX, double screenY, int W, int H, int screenW, int screenH) {
        float wide = (float) (2 * (screenX - screenW / 2.0) / W);
        float tall = (float) (2 * (screenY - screenH / 2.0) / H);
        return Math.max(MIN, Math.min(Math.max(wide, tall), fit(W, H, screenW, screenH)));
    }

    /** Ends the drag and remembers where it ended. */
    public void released(float scale) {
        dragging = false;
        REMEMBERED.put(key, scale);
    }

    public static boolean onGrip(int mx, int my, int W, int H) {
        return mx >= W - GRIP && mx < W && my >= H - GRIP && my < H && (mx - (W - GRIP)) + (my - (H - GRIP)) >= GRIP - 1;
    }

    /** Three ridges across the corner, lit when hot. */
    public static void draw(GuiGraphics gfx, int W, int H, int light, int dark, boolean hot) {
        for (int i = 0; i < 3; i++) {
            int d = 3 + i * 3;
            for (int k = 0; k < d; k++) {
                gfx.m_280509_(W - 2 - d + k, H - 2 - k - 1, W - 2 - d + k + 1, H - 2 - k, hot ? light : dark);
            }
        }
    }
}
