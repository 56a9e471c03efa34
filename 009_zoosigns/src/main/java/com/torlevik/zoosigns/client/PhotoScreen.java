/*
 * Draws a photo print as a screen and closes it on any click. Each draw reads the tag's "Kind",
 * "Photo", "Mob" and "By" values. It paints a shadow, an edge and a paper background, then either
 * the cached image or a pulsing placeholder until the image is available. Below that it writes a
 * label and an optional credit line.
 */
package com.torlevik.zoosigns.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Shows a photo print on screen; any click closes it */
public class PhotoScreen extends FittedScreen {

    // Print colours
    private static final int PRINT = 0xFFF8F6F0;
    private static final int PRINT_EDGE = 0xFFD8D2C4;
    private static final int PENCIL = 0xFF4A4A58;
    private static final int GREY = 0xFF9AA2AC;

    private final CompoundTag data;

    /**
     * Package-private; other code opens the screen through open.
     */
    PhotoScreen(CompoundTag data) {
        super(Component.m_237115_("item.zoosigns.photo"), 300, 236, "photo");
        this.data = data;
    }

    public static void open(CompoundTag data) {
        Minecraft.m_91087_().m_91152_(new PhotoScreen(data));
    }

    @Override
    protected void draw(GuiGraphics gfx, int mx, int my, float partialTick) {
        boolean portrait = data.m_128451_("Kind") == 1;
        // Portraits use a 180x180 square, everything else 264x176.
        int pw = portrait ? 180 : 264;
        int ph = portrait ? 180 : 176;
        // This centres the image horizontally in W; with a W of 300, a landscape print starts at
        // x0 = 18.
        int x0 = (W - pw) / 2, y0 = 12;
        // The paper extends 8 px past the image on three sides and 34 px below it for the text.
        // The shadow is the same rectangle shifted 3 px, in translucent black.
        gfx.m_280509_(x0 - 8 + 3, y0 - 8 + 3, x0 + pw + 8 + 3, y0 + ph + 34 + 3, 0x60000000);
        gfx.m_280509_(x0 - 8, y0 - 8, x0 + pw + 8, y0 + ph + 34, PRINT_EDGE);
        // Filling one pixel inside the edge colour leaves a 1 px border.
        gfx.m_280509_(x0 - 7, y0 - 7, x0 + pw + 7, y0 + ph + 33, PRINT);
        PhotoCache.Shown shown = PhotoCache.get(data.m_128461_("Photo"), 0);
        if (shown == null) {
            // Still developing
            gfx.m_280509_(x0, y0, x0 + pw, y0 + ph, 0xFF2A2A30);
            // The shade swings between 20 and 60 as the sine runs from -1 to 1. It becomes the
            // alpha byte of a brown overlay, so the dark fill appears to pulse.
            int shade = 40 + (int) (20 * Math.sin((age + partialTick) / 6.0));
            gfx.m_280509_(x0, y0, x0 + pw, y0 + ph, (shade << 24) | 0x00806040);
            centered(gfx, Component.m_237115_("screen.zoosigns.photo.developing").getString(),
                    W / 2, y0 + ph / 2 - 4, 0xFFE0D8C8);
        } else {
            // Portraits get a gradient backdrop behind the image
            if (portrait) {
                gfx.m_280024_(x0, y0, x0 + pw, y0 + ph, 0xFFC8D0D8, GREY);
            }
            // The whole texture, at its own width and height, is scaled into the fixed pw by ph
            // box.
            gfx.m_280411_(shown.texture(), x0, y0, pw, ph, 0, 0,
                    shown.width(), shown.height(), shown.width(), shown.height());
        }
        // The label
        ResourceLocation mob = ResourceLocation.m_135820_(data.m_128461_("Mob"));
        // A mob name is used only for portraits whose id is in the registry; anything else is
        // labelled with the generic photo name.
        Component what = portrait && mob != null
                && BuiltInRegistries.f_256780_.m_7804_(mob)
                ? BuiltInRegistries.f_256780_.m_7745_(mob).m_20676_()
                : Component.m_237115_("item.zoosigns.photo");
        centered(gfx, what.getString(), W / 2, y0 + ph + 8, PENCIL);
        // The credit line sits 11 px below the label and is left out when "By" is empty.
        if (!data.m_128461_("By").isEmpty()) {
            centered(gfx, Component.m_237110_(
                            "screen.zoosigns.photo.by", data.m_128461_("By")).getString(),
                    W / 2, y0 + ph + 19, GREY);
        }
    }

    @Override
    protected boolean clicked(double mx, double my, int button) {
        m_7379_();
        // Returning true marks the click as handled.
        return true;
    }
}
