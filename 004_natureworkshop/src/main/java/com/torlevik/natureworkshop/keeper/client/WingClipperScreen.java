package com.torlevik.natureworkshop.keeper.client;

import com.torlevik.natureworkshop.NatureWorkshop;
import com.torlevik.terrariums.client.screen.FittedScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * The wing clippers: a side profile of the pen from its floor up, where the ceiling a
 * bird may fly to is dragged, scrolled or typed in, or left free by dragging into the
 * strip at the top. Done sends the choice to the server.
 */
public class WingClipperScreen extends FittedScreen {
    private static final int SKY = 0xFFC6DFF2;
    private static final int SKY_HIGH = 0xFFA9CBE8;
    private static final int GRID = 0x1F2E5A8C;
    private static final int GRID_BOLD = 0x332E5A8C;
    private static final int GROUND = 0xFF6E9B48;
    private static final int EARTH = 0xFF7A5634;
    private static final int ROPE = 0xFFB89260;
    private static final int ROPE_DARK = 0xFF7D5C34;
    private static final int INK = 0xFF203A5A;
    private static final int PAPER = 0xFFF6EFD9;
    private static final int PAPER_EDGE = 0xFFC9BC98;
    private static final int BIRD = 0xFF2A2A2A;
    private static final int FREE = 0xFF3E7A3A;
    private static final int FADED = 0x80203A5A;

    /** Where the chart sits in the background plate. */
    private static final int X0 = 28;
    private static final int Y0 = 18;
    private static final int X1 = 268;
    /** Where the floor is drawn; the label strip below it is part of the picture. */
    private static final int GROUND_Y = 150;
    private static final int Y1 = 166;

    /** Top of the drawn band. */
    private static final int TOP_Y = 34;
    /** How far above the floor the ceiling can be set. */
    private static final int SPAN = 58;

    private final int entityId;
    private final int ground;
    @Nullable
    private final Entity animal;
    private final String name;
    private int y;
    private boolean free;
    private boolean dragging;
    /** non-null while editing the coordinate as text. */
    @Nullable
    private String typing;

    private static final ResourceLocation CHART = NatureWorkshop.id("textures/gui/wing_clippers/chart.png");

    /** The Y field's hit box (background coords); a click there starts typing. */
    private static final int FX0 = 12, FY0 = 174, FX1 = 62, FY1 = 194;

    public WingClipperScreen(int entityId, boolean free, int y, int ground) {
        super(Component.m_237115_("item.natureworkshop.wing_clippers"), 280, 214, "wing_clippers");
        this.entityId = entityId;
        this.free = free;
        this.ground = ground;
        this.y = Mth.m_14045_(y, ground + 1, ground + SPAN);
        this.animal = Minecraft.m_91087_().f_91073_ == null ? null
                : Minecraft.m_91087_().f_91073_.m_6815_(entityId);
        this.name = animal == null ? "?" : animal.m_5446_().getString();
    }

    private int screenY(double level) {
        return GROUND_Y - (int) Math.round((level - ground) * 2.0);
    }

    /** The level a drag at screen {@code sy} asks for, 1px = 0.5 levels as drawn. */
    private int levelAt(double sy) {
        int level = (int) Math.round(ground + (GROUND_Y - sy) / 2.0);
        return Mth.m_14045_(level, ground + 1, ground + SPAN);
    }

    @Override
    protected void draw(GuiGraphics gfx, int mx, int my, float partialTick) {
        gfx.m_280163_(CHART, 0, 0, 0.0F, 0.0F, W, H, W, H);
        small(gfx, Component.m_237115_("item.natureworkshop.wing_clippers").getString() + "  ·  " + name,
                22, 10, INK);

        int top = free ? TOP_Y - 10 : Mth.m_14045_(screenY(y), Y0 + 12, GROUND_Y - 1);

        // sky over the whole band, with a whisper lighter above — it is open air.
        gfx.m_280509_(X0, Y0, X1, GROUND_Y, SKY);
        gfx.m_280024_(X0, Y0, X1, Y0 + 50, SKY_HIGH, SKY);
        // metre rule: bold every 16, a whisper between.
        for (int x = X0; x < X1; x += 8) {
            gfx.m_280509_(x, Y0, x + 1, GROUND_Y, (x - X0) % 32 == 0 ? GRID_BOLD : GRID);
        }
        for (int sy = GROUND_Y; sy > Y0; sy -= 8) {
            gfx.m_280509_(X0, sy, X1, sy + 1, (GROUND_Y - sy) % 32 == 0 ? GRID_BOLD : GRID);
        }
        // the free strip at the top of the band.
        gfx.m_280509_(X0, Y0, X1, Y0 + 10, 0x18FFFFFF);
        small(gfx, Component.m_237115_("screen.natureworkshop.clip.free").getString(),
                218, Y0 + 3, free ? FREE : FADED);

        // the ruler: floor and every 16 above it, in metres, on the chart's scale.
        for (int level = ground + 16; level <= ground + SPAN; level += 16) {
            String n = String.valueOf(level);
            small(gfx, n, X0 - 3 - (int) (f_96547_.m_92895_(n) * 0.75f), screenY(level) - 3, INK);
        }
        // the floor: turf over earth, the pen's own ground.
        gfx.m_280509_(X0, GROUND_Y, X1, GROUND_Y + 4, GROUND);
        gfx.m_280509_(X0, GROUND_Y + 4, X1, Y1, EARTH);
        for (int x = X0 + 3; x < X1; x += 9) {
            gfx.m_280509_(x, GROUND_Y + 6 + (x * 7) % 8, x + 2, GROUND_Y + 7 + (x * 7) % 8, 0x30000000);
        }
        String floor = String.valueOf(ground);
        small(gfx, floor, X0 - 3 - (int) (f_96547_.m_92895_(floor) * 0.75f), GROUND_Y - 3, INK);

        // the bird where it actually is, if the entity is here to be read.
        if (animal != null) {
            int ay = Mth.m_14045_(screenY(animal.m_20186_()), 20, GROUND_Y);
            gfx.m_280509_(X0 + 1, ay - 2, X0 + 3, ay + 3, FREE);
            gfx.m_280509_(X0 + 3, ay - 1, X0 + 4, ay + 2, FREE);
        }

        // the birds: four of them flown below the ceiling, beating, as room allows.
        float t = (age + partialTick) / 20.0f;
        int room = GROUND_Y - 8 - (top + 6);
        for (int b = 0; b < 4 && room > b * 6; b++) {
            int bx = X0 + 30 + b * 52 + (int) (Math.sin(t + b * 2) * 10.0);
            int by = top + 6 + Math.min(room, 3 + (b * 13) % Math.max(1, room + 1))
                    + (int) (Math.cos(t * 1.3f + b) * 1.5);
            bird(gfx, bx, by, (age / 4 + b) % 2);
        }

        if (!free) {
            // the rope at the ceiling, with a drop line down to the floor.
            for (int x = X0; x < X1; x++) {
                gfx.m_280509_(x, top, x + 1, top + 2, x / 2 % 2 == 0 ? ROPE : ROPE_DARK);
            }
            gfx.m_280509_(X0 + 14, top + 2, X0 + 15, GROUND_Y, 0x60203A5A);
            small(gfx, Component.m_237110_("screen.natureworkshop.clip.y", y).getString(),
                    18 + 28, top - 9, INK);
        } else {
            // free flight: the band stands over nothing, marked only faintly at its top.
            for (int x = X0; x < X1; x += 6) {
                gfx.m_280509_(x, top, x + 3, top + 1, FADED);
            }
        }

        // the draggable line's highlight.
        boolean hot = dragging || (Math.abs(my - top) <= 4 && mx >= X0 && mx < X1);
        if (hot) {
            gfx.m_280509_(X0, top - 1, X1, top, 0x50FFFFFF);
        }

        // the typed Y field, off the drawing.
        text(gfx, "Y", 16, 180, INK);
        String shown = typing != null ? typing : (free ? "-" : String.valueOf(y));
        text(gfx, shown, 29, 180, typing != null ? 0xFF1A2A4A : INK);
        if (typing != null && (age / 6) % 2 == 0) {
            int cx = 29 + f_96547_.m_92895_(shown);
            gfx.m_280509_(cx, 179, cx + 1, 189, INK);
        }
        if (typing == null && in(mx, my, FX0, FY0, FX1, FY1)) {
            gfx.m_280509_(FX0 + 14, FY0 + 1, FX1 - 1, FY1 - 1, 0x20203A5A);
        }
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(68.0F, 173.0F, 0.0F);
        gfx.m_280168_().m_85841_(0.75F, 0.75F, 1.0F);
        int line = 0;
        for (FormattedCharSequence l : f_96547_.m_92923_(Component.m_237115_("screen.natureworkshop.clip.hint"), 114)) {
            gfx.m_280649_(f_96547_, l, 0, line++ * 10, INK, false);
        }
        gfx.m_280168_().m_85849_();

        tag(gfx, cancelTag(), Component.m_237115_("gui.cancel").getString(), mx, my);
        tag(gfx, doneTag(), Component.m_237115_("gui.done").getString(), mx, my);
    }

    /** Cancel and Done tags, in background coords. */
    private int[] cancelTag() {
        return new int[]{160, 174, 212, 194};
    }

    private int[] doneTag() {
        return new int[]{216, 174, 268, 194};
    }

    /** One tag: an edge, a body and a hole, drawn with fills. */
    private void tag(GuiGraphics gfx, int[] d, String word, int mx, int my) {
        boolean on = in(mx, my, d[0], d[1], d[2], d[3]);
        gfx.m_280509_(d[0], d[1], d[2], d[3], PAPER_EDGE);
        gfx.m_280509_(d[0] + 1, d[1] + 1, d[2] - 1, d[3] - 1, on ? 0xFFFFF8E6 : 0xFFF2E6C6);
        gfx.m_280509_(d[0] + 4, (d[1] + d[3]) / 2 - 1, d[0] + 6, (d[1] + d[3]) / 2 + 1, PAPER_EDGE);
        centered(gfx, word, (d[0] + d[2]) / 2 + 3, (d[1] + d[3]) / 2 - 4, INK);
    }

    /** A bird in blocks: two flaps under a short spine; one frame dips, one lifts. */
    private void bird(GuiGraphics gfx, int x, int y, int flap) {
        if (flap == 0) {
            gfx.m_280509_(x - 4, y - 2, x - 2, y - 1, BIRD);
            gfx.m_280509_(x - 2, y - 1, x, y, BIRD);
            gfx.m_280509_(x, y - 1, x + 2, y, BIRD);
            gfx.m_280509_(x + 2, y - 2, x + 4, y - 1, BIRD);
        } else {
            gfx.m_280509_(x - 4, y, x - 2, y + 1, BIRD);
            gfx.m_280509_(x - 2, y - 1, x + 2, y, BIRD);
            gfx.m_280509_(x + 2, y, x + 4, y + 1, BIRD);
        }
    }

    private void small(GuiGraphics gfx, String s, int x, int y, int colour) {
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(x, y, 0.0F);
        gfx.m_280168_().m_85841_(0.75F, 0.75F, 1.0F);
        gfx.m_280056_(f_96547_, s, 0, 0, colour, false);
        gfx.m_280168_().m_85849_();
    }

    @Override
    protected boolean clicked(double mx, double my, int button) {
        if (in(mx, my, FX0, FY0, FX1, FY1)) {
            typing = "";
            return true;
        }
        commitTyping();
        int[] c = cancelTag();
        int[] d = doneTag();
        if (in(mx, my, d[0], d[1], d[2], d[3])) {
            done();
            return true;
        }
        if (in(mx, my, c[0], c[1], c[2], c[3])) {
            m_7379_();
            return true;
        }
        if (mx >= X0 && mx < X1 && my >= Y0 && my < GROUND_Y) {
            dragging = true;
            dragTo(my);
            return true;
        }
        return false;
    }

    /** A drag sets the ceiling with it: into the top strip frees the bird, below it becomes a level. */
    private void dragTo(double my) {
        free = my < X0;
        if (!free) {
            y = levelAt(my);
        }
    }

    @Override
    protected boolean dragged(double mx, double my, double dx, double dy) {
        if (!dragging) {
            return false;
        }
        dragTo(my);
        return true;
    }

    @Override
    protected void released() {
        dragging = false;
    }

    @Override
    public boolean m_6050_(double screenX, double screenY, double dy) {
        if (free) {
            // scrolling down from free-flight sets the ceiling; up does nothing.
            if (dy < 0) {
                free = false;
            }
        } else {
            y = Mth.m_14045_(y + (dy > 0 ? 1 : -1), ground + 1, ground + SPAN);
        }
        return true;
    }

    private void commitTyping() {
        if (typing == null) {
            return;
        }
        String t = typing;
        typing = null;
        try {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            int lo = level == null ? -64 : level.m_141937_();
            int hi = level == null ? 320 : level.m_151558_();
            y = Mth.m_14045_(Integer.parseInt(t.trim()), lo, hi);
            free = false;
        } catch (NumberFormatException ignored) {
        }
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (typing == null) {
            return super.m_5534_(c, modifiers);
        }
        if ((Character.isDigit(c) || (c == '-' && typing.isEmpty())) && typing.length() < 5) {
            typing += c;
        }
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (typing != null) {
            if (key == 257 || key == 335) {
                commitTyping();
            } else if (key == 256) {
                typing = null;
            } else if (key == 259 && !typing.isEmpty()) {
                typing = typing.substring(0, typing.length() - 1);
            }
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    private void done() {
        commitTyping();
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Kind", "clip");
        tag.m_128405_("Entity", entityId);
        tag.m_128379_("Free", free);
        tag.m_128405_("Y", y);
        KeeperClient.send(tag);
        m_7379_();
    }

    /** For the debugger only: settle a choice without the hand. */
    public void debugSet(int y, boolean free) {
        this.y = y;
        this.free = free;
    }

    /** For the debugger only: take the Done path. */
    public void debugDone() {
        done();
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        KeeperClient.release();
    }
}
