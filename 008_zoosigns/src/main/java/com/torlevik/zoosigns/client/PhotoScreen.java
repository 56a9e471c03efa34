/*
 * Shows a photo's tag data as a paper card, reading it afresh on every frame: portraits (Kind 1)
 * get a square print and the mob's name, anything else a wider print and the generic photo name.
 * The image comes from PhotoCache, with a pulsing placeholder until it is ready, and the
 * photographer's name is written beneath when present.
 */
package com.torlevik.zoosigns.client;

import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_7923;

/**
 * A photo held up close: the print on a paper card, with the mob's name (on portraits) and
 * the photographer written beneath. Any click closes it.
 */
public class PhotoScreen extends FittedScreen {
    private static final int PRINT = 0xFFF8F6F0;        // paper
    private static final int PRINT_EDGE = 0xFFD8D2C4;
    private static final int PENCIL = 0xFF4A4A58;
    private static final int GREY = 0xFF9AA2AC;

    private final class_2487 data;

    PhotoScreen(class_2487 data) {
        super(class_2561.method_43471("item.zoosigns.photo"), 300, 236, "photo");
        this.data = data;
    }

    public static void open(class_2487 data) {
        class_310.method_1551().method_1507(new PhotoScreen(data));
    }

    @Override
    protected void draw(class_332 gfx, int mx, int my, float delta) {
        boolean portrait = data.method_10550("Kind") == 1;
        // For a 300-wide panel, a portrait print starts at x0 = (300 - 180) / 2 = 60.
        int pw = portrait ? 180 : 264, ph = portrait ? 180 : 176;
        int x0 = (W - pw) / 2, y0 = 12;

        // The card reaches 8 pixels past the print and 34 below it, which leaves room for the text
        // lines at ph + 8 and ph + 19. The shadow is the same card shifted 3 pixels.
        gfx.method_25294(x0 - 8 + 3, y0 - 8 + 3, x0 + pw + 8 + 3, y0 + ph + 34 + 3, 0x60000000);
        gfx.method_25294(x0 - 8, y0 - 8, x0 + pw + 8, y0 + ph + 34, PRINT_EDGE);
        gfx.method_25294(x0 - 7, y0 - 7, x0 + pw + 7, y0 + ph + 33, PRINT);

        PhotoCache.Shown shown = PhotoCache.get(data.method_10558("Photo"), 0);
        if (shown == null) {
            // still developing: a dark square with a pulsing warm tint
            gfx.method_25294(x0, y0, x0 + pw, y0 + ph, 0xFF2A2A30);
            // Alpha swings between 20 and 60; delta smooths the pulse between ticks.
            int shade = 40 + (int) (20 * Math.sin((age + delta) / 6.0));
            gfx.method_25294(x0, y0, x0 + pw, y0 + ph, (shade << 24) | 0x806040);
            centered(gfx, class_2561.method_43471("screen.zoosigns.photo.developing").getString(),
                    W / 2, y0 + ph / 2 - 4, 0xFFE0D8C8);
        } else {
            if (portrait) gfx.method_25296(x0, y0, x0 + pw, y0 + ph, 0xFFC8D0D8, GREY);
            // The whole texture is stretched to fill the print, whatever its aspect.
            gfx.method_25293(shown.texture(), x0, y0, pw, ph, 0, 0, shown.width(), shown.height(),
                    shown.width(), shown.height());
        }
        class_2960 mob = class_2960.method_12829(data.method_10558("Mob"));
        // Falls back to the generic name when the id fails to parse or isn't registered.
        class_2561 what = portrait && mob != null && class_7923.field_41177.method_10250(mob)
                ? class_7923.field_41177.method_10223(mob).method_5897() : class_2561.method_43471("item.zoosigns.photo");
        centered(gfx, what.getString(), W / 2, y0 + ph + 8, PENCIL);
        // The line is skipped when the key is missing, since that reads as an empty string.
        if (!data.method_10558("By").isEmpty())
            centered(gfx, class_2561.method_43469("screen.zoosigns.photo.by", data.method_10558("By")).getString(),
                    W / 2, y0 + ph + 19, GREY);
    }

    @Override
    protected boolean clicked(double mx, double my, int button) {
        method_25419();
        // Returning true marks the click as handled.
        return true;
    }
}
