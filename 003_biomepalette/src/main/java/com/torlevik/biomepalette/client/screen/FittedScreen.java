package com.torlevik.biomepalette.client.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A screen drawn as one panel of a fixed design size, centred in the window and scaled down
 * when the window is too small for it.
 *
 * <p>Subclasses draw and take clicks in panel coordinates (0..width by 0..height); the
 * helpers below work in the same coordinates.
 */
abstract class FittedScreen extends Screen {

    /** Room kept free around the panel. */
    private static final int MARGIN = 8;
    private static final int LINE = 10;

    private final int panelWidth;
    private final int panelHeight;
    /** Names the screen. */
    private final String key;

    /** Ticks since the screen was made. */
    protected int age;

    private float scale = 1.0F;
    private int left;
    private int top;

    protected FittedScreen(Component title, int width, int height, String key) {
        super(title);
        this.panelWidth = width;
        this.panelHeight = height;
        this.key = key;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Never larger than designed; smaller only when the window needs it.
        this.scale = Math.min(1.0F, Math.min((float) (this.f_96543_ - 2 * MARGIN) / panelWidth,
                (float) (this.f_96544_ - 2 * MARGIN) / panelHeight));
        this.left = Math.round((this.f_96543_ - panelWidth * scale) / 2.0F);
        this.top = Math.round((this.f_96544_ - panelHeight * scale) / 2.0F);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        age++;
    }

    /** The panel's contents, drawn in panel coordinates; the mouse is given in them too. */
    protected abstract void draw(GuiGraphics gfx, int mx, int my, float partialTick);

    /** A click at a point of the panel; true if it was used. */
    protected abstract boolean clicked(double mx, double my, int button);

    /** The light shade of the grip. */
    protected abstract int gripLight();

    /** The dark shade of the grip. */
    protected abstract int gripDark();

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(gfx);
        PoseStack pose = gfx.m_280168_();
        pose.m_85836_();
        pose.m_252880_(left, top, 0.0F);
        pose.m_85841_(scale, scale, 1.0F);
        drawGrip(gfx);
        draw(gfx, (int) Math.floor(panelX(mouseX)), (int) Math.floor(panelY(mouseY)), partialTick);
        pose.m_85849_();
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return clicked(panelX(mouseX), panelY(mouseY), button) || super.m_6375_(mouseX, mouseY, button);
    }

    private double panelX(double screenX) {
        return (screenX - left) / scale;
    }

    private double panelY(double screenY) {
        return (screenY - top) / scale;
    }

    /** The grip: a ridged tab standing out above the middle of the panel's top edge. */
    private void drawGrip(GuiGraphics gfx) {
        int cx = panelWidth / 2;
        rounded(gfx, cx - 18, -7, cx + 18, 1, 3, gripDark());
        for (int i = 0; i < 2; i++) {
            gfx.m_280509_(cx - 12, -5 + i * 2, cx + 12, -4 + i * 2, gripLight());
        }
    }

    protected void text(GuiGraphics gfx, String s, int x, int y, int argb) {
        gfx.m_280056_(this.f_96547_, s, x, y, argb, false);
    }

    /** Text centred on {@code cx}. */
    protected void centered(GuiGraphics gfx, String s, int cx, int y, int argb) {
        gfx.m_280056_(this.f_96547_, s, cx - this.f_96547_.m_92895_(s) / 2, y, argb, false);
    }

    /** Text centred on {@code cx}, shrunk (about its middle line) to fit {@code maxWidth}. */
    protected void fitted(GuiGraphics gfx, String s, int cx, float y, int maxWidth, int argb) {
        int w = this.f_96547_.m_92895_(s);
        float k = w > maxWidth ? (float) maxWidth / w : 1.0F;
        PoseStack pose = gfx.m_280168_();
        pose.m_85836_();
        pose.m_252880_(cx, y + (1.0F - k) * 4.5F, 0.0F);
        pose.m_85841_(k, k, 1.0F);
        gfx.m_280056_(this.f_96547_, s, -w / 2, 0, argb, false);
        pose.m_85849_();
    }

    /** Text broken into lines of at most {@code width} at spaces, each centred on {@code cx}. */
    protected void wrapped(GuiGraphics gfx, Component text, int cx, int y, int width, int argb) {
        String line = "";
        for (String word : text.getString().split(" ")) {
            String longer = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && this.f_96547_.m_92895_(longer) > width) {
                centered(gfx, line, cx, y, argb);
                y += LINE;
                line = word;
            } else {
                line = longer;
            }
        }
        if (!line.isEmpty()) {
            centered(gfx, line, cx, y, argb);
        }
    }

    /** A filled rectangle with corners rounded to {@code radius}. */
    protected static void rounded(GuiGraphics gfx, int x0, int y0, int x1, int y1, int radius, int argb) {
        int r = Math.max(0, Math.min(radius, Math.min((x1 - x0) / 2, (y1 - y0) / 2)));
        gfx.m_280509_(x0, y0 + r, x1, y1 - r, argb);
        for (int i = 0; i < r; i++) {
            double d = r - i - 0.5;
            int inset = r - (int) Math.round(Math.sqrt(r * r - d * d));
            gfx.m_280509_(x0 + inset, y0 + i, x1 - inset, y0 + i + 1, argb);
            gfx.m_280509_(x0 + inset, y1 - i - 1, x1 - inset, y1 - i, argb);
        }
    }

    /** Whether the point lies in the rectangle (left and top edges inclusive). */
    protected static boolean in(double mx, double my, int x0, int y0, int x1, int y1) {
        return mx >= x0 && mx < x1 && my >= y0 && my < y1;
    }

    /** Clips drawing to a rectangle of the panel, until {@code gfx.m_280618_()}. */
    protected void scissor(GuiGraphics gfx, int x0, int y0, int x1, int y1) {
        gfx.m_280588_(left + (int) Math.floor(x0 * scale), top + (int) Math.floor(y0 * scale),
                left + (int) Math.ceil(x1 * scale), top + (int) Math.ceil(y1 * scale));
    }
}
