package com.torlevik.terrariums.client.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A screen drawn as one panel of a fixed design size {@link #W} by {@link #H}, centred in the
 * window at the scale its {@link GuiResizer} gives, with a grip at its corner to resize it.
 *
 * <p>Subclasses draw and take clicks in panel coordinates; the helpers below work in them too.
 */
public abstract class FittedScreen extends Screen {
    private static final int LINE = 10;

    /** The panel's design size. */
    protected final int W, H;

    /** Ticks since the screen was opened. */
    protected int age;

    /** Shown by the mouse after this frame's drawing; set while drawing, cleared every frame. */
    @Nullable
    protected Component tooltip;

    private final GuiResizer resizer;
    private float scale = 1f, originX, originY;

    protected FittedScreen(Component title, int w, int h, String resizeKey) {
        super(title);
        this.W = w;
        this.H = h;
        this.resizer = new GuiResizer(resizeKey);
    }

    @Override
    protected void m_7856_() {
        scale = resizer.scale(W, H, this.f_96543_, this.f_96544_);
        center();
    }

    /** The panel scales and centres together, so clicks land where they look. */
    private void center() {
        originX = Math.round((this.f_96543_ - W * scale) / 2f);
        originY = Math.round((this.f_96544_ - H * scale) / 2f);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        age++;
    }

    /** The panel's contents, drawn in panel coordinates; the mouse is given in them too. */
    protected abstract void draw(GuiGraphics gfx, int mx, int my, float partialTick);

    /** Drawn over the whole window after the panel, in window coordinates. */
    protected void drawOver(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
    }

    /** A click at a point of the panel; true if it was used. */
    protected abstract boolean clicked(double mx, double my, int button);

    /** A drag at a point of the panel, by a distance in window pixels; true if it was used. */
    protected boolean dragged(double mx, double my, double dx, double dy) {
        return false;
    }

    /** The mouse button went up. */
    protected void released() {
    }

    /** The light shade of the grip. */
    protected int gripLight() {
        return 0xFFE0E0E0;
    }

    /** The dark shade of the grip. */
    protected int gripDark() {
        return 0xFF404040;
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        m_280273_(gfx);
        int mx = (int) Math.floor(bx(mouseX));
        int my = (int) Math.floor(by(mouseY));
        tooltip = null;
        PoseStack pose = gfx.m_280168_();
        pose.m_85836_();
        pose.m_252880_(originX, originY, 0);
        pose.m_85841_(scale, scale, 1);
        draw(gfx, mx, my, partialTick);
        boolean hot = resizer.dragging() || GuiResizer.onGrip(mx, my, W, H);
        GuiResizer.draw(gfx, W, H, gripLight(), gripDark(), hot);
        if (tooltip == null && hot && !resizer.dragging()) {
            tooltip = Component.m_237115_("screen.terrariums.resize");
        }
        if (tooltip != null) {
            pose.m_85836_();
            pose.m_252880_(0, 0, 400);
            gfx.m_280557_(this.f_96547_, tooltip, mx, my);
            pose.m_85849_();
        }
        pose.m_85849_();
        drawOver(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double screenX, double screenY, int button) {
        double mx = bx(screenX), my = by(screenY);
        if (button == 0 && resizer.clicked(mx, my, W, H)) {
            if (!resizer.dragging()) m_7856_();
            return true;
        }
        return clicked(mx, my, button) || super.m_6375_(screenX, screenY, button);
    }

    @Override
    public boolean m_7979_(double screenX, double screenY, int button, double dx, double dy) {
        if (resizer.dragging()) {
            scale = resizer.dragged(screenX, screenY, W, H, this.f_96543_, this.f_96544_);
            center();
            return true;
        }
        return dragged(bx(screenX), by(screenY), dx, dy) || super.m_7979_(screenX, screenY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double screenX, double screenY, int button) {
        if (resizer.dragging()) {
            resizer.released(scale);
            return true;
        }
        released();
        return super.m_6348_(screenX, screenY, button);
    }

    /** Screen to panel coordinates. */
    protected double bx(double screenX) {
        return (screenX - originX) / scale;
    }

    protected double by(double screenY) {
        return (screenY - originY) / scale;
    }

    protected void text(GuiGraphics gfx, String s, int x, int y, int colour) {
        gfx.m_280056_(this.f_96547_, s, x, y, colour, false);
    }

    /** Text centred on {@code cx}. */
    protected void centered(GuiGraphics gfx, String s, int cx, int y, int colour) {
        gfx.m_280056_(this.f_96547_, s, cx - this.f_96547_.m_92895_(s) / 2, y, colour, false);
    }

    /** Text centred on the point, shrunk about it to fit {@code room}. */
    protected void fitted(GuiGraphics gfx, String s, float cx, float cy, int room, int colour) {
        int w = this.f_96547_.m_92895_(s);
        float k = w > room ? (float) room / w : 1f;
        PoseStack pose = gfx.m_280168_();
        pose.m_85836_();
        pose.m_252880_(cx, cy, 0);
        pose.m_85841_(k, k, 1);
        gfx.m_280056_(this.f_96547_, s, -w / 2, -4, colour, false);
        pose.m_85849_();
    }

    /** Text broken into lines of at most {@code width} at spaces, each centred; the y below it. */
    protected int wrapped(GuiGraphics gfx, Component text, int cx, int y, int width, int colour) {
        String line = "";
        for (String word : text.getString().split(" ")) {
            String longer = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && this.f_96547_.m_92895_(longer) > width) {
                centered(gfx, line, cx, y, colour);
                y += LINE;
                line = word;
            } else {
                line = longer;
            }
        }
        if (!line.isEmpty()) {
            centered(gfx, line, cx, y, colour);
            y += LINE;
        }
        return y;
    }

    /** A filled rectangle with corners rounded to {@code radius}. */
    protected static void rounded(GuiGraphics gfx, int x0, int y0, int x1, int y1, int radius, int colour) {
        int r = Math.max(0, Math.min(radius, Math.min((x1 - x0) / 2, (y1 - y0) / 2)));
        gfx.m_280509_(x0, y0 + r, x1, y1 - r, colour);
        for (int i = 0; i < r; i++) {
            double d = r - i - 0.5;
            int inset = r - (int) Math.round(Math.sqrt(r * r - d * d));
            gfx.m_280509_(x0 + inset, y0 + i, x1 - inset, y0 + i + 1, colour);
            gfx.m_280509_(x0 + inset, y1 - i - 1, x1 - inset, y1 - i, colour);
        }
    }

    /** Whether the point lies in the rectangle (left and top edges inclusive). */
    protected static boolean in(double mx, double my, int x0, int y0, int x1, int y1) {
        return mx >= x0 && mx < x1 && my >= y0 && my < y1;
    }

    /** Clips drawing to a rectangle of the panel, until {@code gfx.m_280618_()}. */
    protected void scissor(GuiGraphics gfx, int x0, int y0, int x1, int y1) {
        gfx.m_280588_((int) Math.floor(originX + x0 * scale), (int) Math.floor(originY + y0 * scale),
            (int) Math.ceil(originX + x1 * scale), (int) Math.ceil(originY + y1 * scale));
    }

    /** Repeats a square texture of {@code texSize} pixels over the rectangle. */
    protected void tile(GuiGraphics gfx, ResourceLocation texture, int texSize, int x0, int y0, int x1, int y1) {
        for (int y = y0; y < y1; y += texSize) {
            for (int x = x0; x < x1; x += texSize) {
                int w = Math.min(texSize, x1 - x), h = Math.min(texSize, y1 - y);
                gfx.m_280411_(texture, x, y, w, h, 0, 0, w, h, texSize, texSize);
            }
        }
    }
}
