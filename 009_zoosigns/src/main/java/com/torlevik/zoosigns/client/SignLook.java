/*
 * Holds the client-side look and layout rules for exhibit sign plates: backdrop choices, rim and
 * status colours, text ink selection, and a plate layout computed in plate units. layout is the
 * centre of it. It splits the plate at textTop into a text band below and a picture window above,
 * and places the status chips along the bottom. It then sizes and stacks the title and up to two
 * small lines, and returns everything as one Layout. It uses styled and style to turn & or §
 * formatting codes and flag bits into styled components, and fit to shrink any line wider than the
 * plate. All members are static and keep no state.
 */
package com.torlevik.zoosigns.client;

import com.torlevik.zoosigns.PlateFinish;

final class SignLook {
    private SignLook() {}

    // ------------------------------------------------------------------
    // Backdrops: plain two-colour ones and tiled blocks

    static final String[] BACKDROPS = {
            "plain:sky", "plain:sea", "plain:forest", "plain:sunset", "plain:night",
            "plain:parchment", "plain:snow", "plain:desert",
            "minecraft:oak_leaves", "minecraft:jungle_leaves",
            "minecraft:grass_block", "minecraft:moss_block",
            "minecraft:sand", "minecraft:red_sand",
            "minecraft:snow_block", "minecraft:packed_ice", "minecraft:prismarine",
            "minecraft:stone", "minecraft:mud", "minecraft:dirt",
    };

    /**
     * Returns an ARGB colour pair for a plain backdrop. Null or empty input counts as plain:sky,
     * and an unknown name with the plain: prefix also gets the sky pair. Anything without the
     * prefix gives null, which backdropName uses to tell plain backdrops from block ones. Example:
     * plain:coral yields the sky colours, minecraft:sand yields null.
     */
    static int[] plain(String backdrop) {
        if (backdrop == null || backdrop.isEmpty()) backdrop = "plain:sky";
        return switch (backdrop) {
            case "plain:sky" -> new int[] {0xFF7DB4E6, 0xFFD2E8F6};
            case "plain:sea" -> new int[] {0xFF1B4A6B, 0xFF4495B8};
            case "plain:forest" -> new int[] {0xFF2E5530, 0xFF7FA35C};
            case "plain:sunset" -> new int[] {0xFFE9875A, 0xFFF8DCA2};
            case "plain:night" -> new int[] {0xFF10142A, 0xFF33406A};
            case "plain:parchment" -> new int[] {0xFFEDE3C8, 0xFFE2D4B0};
            case "plain:snow" -> new int[] {0xFFC8D8E8, 0xFFF6FAFC};
            case "plain:desert" -> new int[] {0xFF8FC2E8, 0xFFEBCF94};
            default -> backdrop.startsWith("plain:") ? new int[] {0xFF7DB4E6, 0xFFD2E8F6} : null;
        };
    }

    /** The block state to tile as a texture backdrop, or null for none. */
    static net.minecraft.world.level.block.state.BlockState backdropState(String backdrop) {
        // A null backdrop is parsed as the empty string, and a null id or one absent from the
        // registry gives null.
        net.minecraft.resources.ResourceLocation id =
                net.minecraft.resources.ResourceLocation.m_135820_(backdrop == null ? "" : backdrop);
        if (id == null) return null;
        var block = net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_6612_(id).orElse(null);
        if (block == null) return null;
        var state = block.m_49966_();
        // Only a block whose default state fails m_60795_ and renders with RenderShape.MODEL is
        // tiled; any other state becomes null.
        return state.m_60795_() || state.m_60799_()
                != net.minecraft.world.level.block.RenderShape.MODEL ? null : state;
    }

    /** Friendly name for a backdrop: blocks use their own name, plains the
     *  localised one, anything else simply itself. */
    static net.minecraft.network.chat.Component backdropName(String backdrop) {
        // Uses the same null and empty default as plain, so an unset backdrop is named as the sky
        // one.
        if (backdrop == null || backdrop.isEmpty()) backdrop = "plain:sky";
        // Any plain: name, known or not, takes its translation key from the part after the prefix,
        // so plain:night gives screen.zoosigns.exhibit_sign.plain.night.
        if (plain(backdrop) != null) {
            return net.minecraft.network.chat.Component.m_237115_(
                    "screen.zoosigns.exhibit_sign.plain." + backdrop.substring("plain:".length()));
        }
        // Otherwise the registered block's name is used when the id parses and is present in the
        // registry; failing either, the raw backdrop string is shown as literal text.
        var id = net.minecraft.resources.ResourceLocation.m_135820_(backdrop);
        return id != null && net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7804_(id)
                ? net.minecraft.core.registries.BuiltInRegistries.f_256975_
                        .m_7745_(id).m_49954_()
                : net.minecraft.network.chat.Component.m_237113_(backdrop);
    }

    // ------------------------------------------------------------------
    // Rim colours: a light and a dark shade per rim

    static final int[] RIM_LIGHT = {
            0xFFFAE296, 0xFFFAE69C, 0xFFFCFCFE, 0xFFFCC49C,
            0xFFE8EAEE, 0xFFFFFAEC, 0xFFE8C488, 0xFFC4ECD6,
    };
    /**
     * Kept in step with RIM_LIGHT: entry i of both arrays is one rim's light and dark shade, so
     * both must keep the same length.
     */
    static final int[] RIM_DARK = {
            0xFF966C24, 0xFF7C5A1E, 0xFF767A84, 0xFF7E3E24,
            0xFF686A70, 0xFFA89C84, 0xFF70502E, 0xFF346050,
    };

    /** Draw order for the status strip, highest first. */
    static final int[] STATUS_ORDER = {7, 6, 5, 4, 3, 2, 1};
    /**
     * Indexed by status value: entry 0 is fully transparent, and entries 1 to 7 match the values
     * in STATUS_ORDER.
     */
    static final int[] STATUS_COLOUR = {
            0x00000000,
            0xFF60C659,
            0xFFCCE226,
            0xFFF9E814,
            0xFFFC7F3F,
            0xFFD81E05,
            0xFF542344,
            0xFF101010,
    };

    /** Ink and lip colours for a line: the plate's own when the chosen text
     *  colour is 0, otherwise that colour with a lip leaning away from it. */
    static int[] inks(PlateFinish finish, int textColour) {
        // Both overloads read the same two fields from their finish type and share the private
        // helper.
        return inks(finish.ink(), finish.shine(), textColour);
    }

    static int[] inks(com.torlevik.zoosigns.client.SignBoard.Finish finish, int textColour) {
        return inks(finish.ink(), finish.shine(), textColour);
    }

    private static int[] inks(int ownInk, int ownShine, int textColour) {
        // The text colour index wraps with floorMod, so a negative or too-large index still lands
        // in TEXT_COLOURS. A table entry of 0 keeps the plate's own ink and shine.
        int colour = com.torlevik.zoosigns.ExhibitSignBlockEntity.TEXT_COLOURS[
                Math.floorMod(textColour, com.torlevik.zoosigns.ExhibitSignBlockEntity.TEXT_COLOURS.length)];
        if (colour == 0) return new int[] {ownInk, ownShine};
        // Luminance weights red, green and blue by 0.30, 0.59 and 0.11. Example: white gives lum
        // 1.0, so its lip is white mixed 65% toward black, each channel 255 - 255 * 0.65 = 89,
        // giving 0xFF595959.
        float lum = (((colour >> 16) & 0xFF) * 0.30f
                + ((colour >> 8) & 0xFF) * 0.59f + (colour & 0xFF) * 0.11f) / 255f;
        // A light colour gets a dark lip, a dark colour a light one.
        int near = lum > 0.5f ? mix(colour, 0xFF000000, 0.65f) : mix(colour, 0xFFFFFFFF, 0.60f);
        return new int[] {colour, near};
    }

    /**
     * Blends each channel linearly from a at t = 0 to b at t = 1, truncating the result. The alpha
     * of both inputs is ignored and the result is always opaque.
     */
    static int mix(int a, int b, float t) {
        int r = (int) (((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int g = (int) (((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
        int blue = (int) ((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | blue;
    }

    // ------------------------------------------------------------------
    // The layout, in plate units (w x h)

    /** The border width for a plate h high. */
    static float border(int h) {
        // Grows by 0.025 per extra block of height: h = 1 gives 0.075, h = 3 gives 0.125.
        return 0.075f + 0.025f * (h - 1);
    }

    /** One text line, already shaped: `text` keeps the formatting codes as
     *  real styles, `shape` is the same without colour. */
    record Line(net.minecraft.util.FormattedCharSequence text,
            net.minecraft.util.FormattedCharSequence shape, float scale,
            float left, float top, int ink, int lip) {}

    /**
     * Shorthand for font index 0.
     */
    static net.minecraft.network.chat.Component[] styled(String text, int flags) {
        return styled(text, flags, 0);
    }

    static net.minecraft.network.chat.Component[] styled(String text, int flags, int font) {
        var out = net.minecraft.network.chat.Component.m_237119_();
        var shape = net.minecraft.network.chat.Component.m_237119_();
        var base = style(flags, font);
        var style = base;
        var run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            net.minecraft.ChatFormatting formatting;
            // A code is & or § followed by a character the ChatFormatting lookup recognises,
            // case-insensitively. A marker with no recognised follower, including one at the very
            // end, stays in the text as an ordinary character.
            if ((ch == '&' || ch == (char) 167) && i + 1 < text.length()
                    && (formatting = net.minecraft.ChatFormatting.m_126645_(
                            Character.toLowerCase(text.charAt(i + 1)))) != null) {
                // The pending run is flushed with the style in force before the code, so the code
                // only affects text after it.
                if (run.length() > 0) {
                    out.m_7220_(net.minecraft.network.chat.Component.m_237113_(run.toString()).m_130948_(style));
                    shape.m_7220_(net.minecraft.network.chat.Component.m_237113_(run.toString())
                            .m_130948_(style.m_131148_((net.minecraft.network.chat.TextColor) null)));
                    run.setLength(0);
                }
                // RESET returns to the base style. A formatting for which m_126664_ holds starts
                // again from the base with only that formatting, and any other formatting is added
                // to the current style. The i++ below skips the code's second character.
                style = formatting == net.minecraft.ChatFormatting.RESET ? base
                        : formatting.m_126664_() ? base.m_131140_(formatting) : style.m_131157_(formatting);
                i++;
            } else {
                run.append(ch);
            }
        }
        // Flushes the final run; text made only of codes returns both components with nothing
        // appended.
        if (run.length() > 0) {
            out.m_7220_(net.minecraft.network.chat.Component.m_237113_(run.toString()).m_130948_(style));
            shape.m_7220_(net.minecraft.network.chat.Component.m_237113_(run.toString())
                    .m_130948_(style.m_131148_((net.minecraft.network.chat.TextColor) null)));
        }
        return new net.minecraft.network.chat.Component[] {out, shape};
    }

    /** One chip of the status strip. */
    record Chip(float x0, float y0, float x1, float y1, int status, boolean chosen) {}

    /**
     * window and picture are rectangles given as {x0, y0, x1, y1} in plate units, and rivet is
     * 0.42 of the border width.
     */
    record Layout(float[] window, float[] picture, java.util.List<Line> lines,
            /** The divider mark under the title: cx, cy, half width, height. */
            float[] divider,
            java.util.List<Chip> chips, float rivet) {}

    static net.minecraft.network.chat.Style style(int flags) {
        return style(flags, 0);
    }

    /**
     * The font name comes from SignStyles.FONTS at the index SignStyles.clamp picks. The name
     * default leaves the font unset, and any other name becomes minecraft:<name>. Flag bits 1, 2,
     * 4, 8 and 16 each switch one style attribute on. A clear bit leaves the attribute null rather
     * than false, so it is never forced off.
     */
    static net.minecraft.network.chat.Style style(int flags, int font) {
        String name = com.torlevik.zoosigns.SignStyles.FONTS[
                com.torlevik.zoosigns.SignStyles.clamp(font, com.torlevik.zoosigns.SignStyles.FONTS.length)];
        return net.minecraft.network.chat.Style.f_131099_
                .m_131150_(name.equals("default") ? null
                        : new net.minecraft.resources.ResourceLocation("minecraft", name))
                .m_131136_((flags & 1) != 0 ? Boolean.TRUE : null)
                .m_131155_((flags & 2) != 0 ? Boolean.TRUE : null)
                .m_131162_((flags & 4) != 0 ? Boolean.TRUE : null)
                .m_178522_((flags & 8) != 0 ? Boolean.TRUE : null)
                .m_178524_((flags & 16) != 0 ? Boolean.TRUE : null);
    }

    /** Optional layout settings: inset, font, word placement, divider rule,
     *  zoom, alignment and picture aspect. */
    record Extras(float[] inset, int font, int words, boolean rule,
            int zoom, int align, float aspect) {
        /** No inset and the default settings. */
        static final Extras PLAIN = new Extras(new float[4], 0, 0, true, 0, 0, 1f);
    }

    /**
     * Shorthand with Extras.PLAIN: no inset, square picture, zoom index 0 and centred alignment.
     */
    static Layout layout(net.minecraft.client.gui.Font font,
            String title, String line1, String line2, int status,
            int[][] inks, int[] styles, int w, int h) {
        return layout(font, title, line1, line2, status, inks, styles, w, h, Extras.PLAIN);
    }

    /**
     * Expects inks and styles with entries 0 to 2 for title, line1 and line2, each inks entry
     * holding {ink, lip}. It also needs non-null line strings and an inset of four values trimmed
     * from the x0, y0, x1 and y1 edges in that order.
     */
    static Layout layout(net.minecraft.client.gui.Font font,
            String title, String line1, String line2, int status,
            int[][] inks, int[] styles, int w, int h, Extras ex) {
        float[] pad = ex.inset();
        float x0 = pad[0], y0 = pad[1], x1 = w - pad[2], y1 = h - pad[3];
        float iw = x1 - x0, ih = y1 - y0;
        float margin = border(h);

        java.util.List<String> small = new java.util.ArrayList<>();
        java.util.List<int[]> smallInks = new java.util.ArrayList<>();
        java.util.List<Integer> smallStyles = new java.util.ArrayList<>();
        // Empty small lines are dropped, so n counts only non-empty ones and line2 takes line1's
        // place when line1 is empty.
        if (!line1.isEmpty()) {
            small.add(line1);
            smallInks.add(inks[1]);
            smallStyles.add(styles[1]);
        }
        if (!line2.isEmpty()) {
            small.add(line2);
            smallInks.add(inks[2]);
            smallStyles.add(styles[2]);
        }
        int n = small.size();
        boolean chips = status > 0;

        // Where the text area ends and the picture window begins, by the
        // number of lines, the status strip and the words setting.
        float share = (n == 0 ? 0.24f : (n == 1 ? 0.31f : 0.36f)) + (chips ? 0.08f : 0.0f);
        share += switch (ex.words()) {
            case 1 -> 0.10f;
            case 2 -> -0.07f;
            default -> 0.0f;
        };
        // The share is clamped to 0.16–0.62 of the inner height. It is then pushed up to leave
        // room below for the border, the status strip and a minimum text band. Above, it must
        // leave margin plus 0.1 h for the window, and that upper limit is applied last, so it wins
        // when the two collide. Example: w = 2, h = 1, no inset, two lines, no status: share 0.36
        // gives textTop 0.36, between the floor 0.196 and the cap 0.825, so window is {0.075,
        // 0.36, 1.925, 0.925}.
        float textTop = y0 + ih * Math.max(0.16f, Math.min(0.62f, share));
        float bottom = y0 + margin * 0.75f;
        float stripH = h * 0.075f;
        float strip = status > 0 ? stripH * 1.6f : 0;
        textTop = Math.max(textTop, bottom + strip + margin * 0.8f + h * 0.08f);
        textTop = Math.min(textTop, y1 - margin - h * 0.10f);
        float[] window = {x0 + margin, textTop, x1 - margin, y1 - margin};

        float winW = window[2] - window[0], winH = window[3] - window[1];
        // Fit the picture's aspect into the window (or fill the window when
        // the aspect is not square), scale it by the zoom, then align it.
        float aspect = Math.max(0.1f, ex.aspect());
        // Aspect is floored at 0.1 so it can never divide by zero. With aspect exactly 1 the
        // picture fits inside the window along its tighter side. Any other aspect inverts the
        // test, so the picture covers the window and may overrun it. Example: a 1.85 by 0.565
        // window gives a 0.565 square at aspect 1, but 1.85 by 0.925 at aspect 2.
        boolean fill = ex.aspect() != 1.0f;
        boolean wider = winW / winH > aspect;
        float pw = wider != fill ? winH * aspect : winW;
        float ph = wider != fill ? winH : winW / aspect;
        float zoom = com.torlevik.zoosigns.SignStyles.ZOOMS[
                com.torlevik.zoosigns.SignStyles.clamp(ex.zoom(), com.torlevik.zoosigns.SignStyles.ZOOMS.length)];
        pw *= zoom;
        ph *= zoom;
        float cy = (window[1] + window[3]) / 2f;
        // Align 1 pins the picture to the window's x0 edge and 2 to its x1 edge; anything else
        // centres it. The picture is always centred vertically.
        float cx = switch (ex.align()) {
            case 1 -> window[0] + pw / 2f;
            case 2 -> window[2] - pw / 2f;
            default -> (window[0] + window[2]) / 2f;
        };
        float[] picture = {cx - pw / 2f, cy - ph / 2f, cx + pw / 2f, cy + ph / 2f};

        float mid = (x0 + x1) / 2f;
        java.util.List<Chip> chipList = new java.util.ArrayList<>();
        if (chips) {
            // Seven chips of width cw sit centred on the plate with quarter-width gaps. cw is
            // capped both by 1.5 strip heights and by a share of the usable width. STATUS_ORDER
            // puts status 7 first, at the x0 end.
            float cw = Math.min(stripH * 1.5f, (iw - 2f * margin) * 0.7f / 7f);
            float gap = cw * 0.25f;
            float total = 7f * cw + 6f * gap;
            float x = mid - total / 2f;
            for (int k : STATUS_ORDER) {
                boolean chosen = k == status;
                // The chosen chip grows by 0.22 strip heights on each side; a status above 7 draws
                // the strip with no chip chosen.
                float grow = chosen ? stripH * 0.22f : 0f;
                chipList.add(new Chip(x - grow, bottom - grow,
                        x + cw + grow, bottom + stripH + grow, k, chosen));
                x += cw + gap;
            }
            // Raises bottom by 1.6 strip heights, the same amount reserved as strip when textTop
            // was placed.
            bottom += stripH + stripH * 0.6f;
        }

        // Title, line, gap and rule sizes as shares of the room left for text.
        float room = Math.max(0.02f, textTop - margin * 0.8f - bottom);
        boolean rule = ex.rule() && n > 0;
        float capTitle = room * (n == 0 ? 0.62f : (n == 1 ? 0.42f : 0.34f));
        float capLine = room * (n == 1 ? 0.22f : 0.17f);
        float gap = room * (n == 0 ? 0.0f : 0.08f);
        float ruleH = rule ? room * 0.1f : 0f;

        float across = iw - 2 * margin - 0.04f;
        java.util.List<Line> lines = new java.util.ArrayList<>();

        var titleText = styled(title, styles[0], ex.font());
        var titleChars = titleText[0].m_7532_();
        // The scale treats a line as 7 font units high, so capTitle / 7 makes the title capTitle
        // tall unless fit shrinks it to the across width.
        float sTitle = fit(font.m_92852_(titleText[0]), capTitle / 7f, across);
        float tall = (title.isEmpty() ? 0f : 7f * sTitle) + ruleH + n * (gap + capLine);

        // tall is the text block's height. Starting top at the middle of room plus half of tall
        // centres the block, and each line then moves top down by its own height.
        float top = bottom + room / 2f + tall / 2f;
        float[] divider = null;
        if (!title.isEmpty()) {
            // Each line is centred on the plate's middle, regardless of the picture alignment.
            lines.add(new Line(titleChars, titleText[1].m_7532_(), sTitle, mid - font.m_92852_(titleText[0]) * sTitle / 2f, top, inks[0][0], inks[0][1]));
            top -= 7f * sTitle;
        }
        if (n > 0) {
            if (rule) {
                // The divider's half width follows 0.45 of the title's drawn width, kept between
                // 0.12 and 0.22 of the inner width. It sits in the middle of the gap-plus-rule
                // band below the title and is 0.3 of ruleH high.
                float half = Math.min(iw * 0.22f,
                        Math.max(font.m_92852_(titleText[0]) * sTitle * 0.45f, iw * 0.12f));
                divider = new float[] {mid, top - gap * 0.5f - ruleH * 0.5f,
                        half, ruleH * 0.3f};
            }
            top -= ruleH + gap;
        }
        for (int i = 0; i < small.size(); i++) {
            var parts = styled(small.get(i), smallStyles.get(i), ex.font());
            float sc = fit(font.m_92852_(parts[0]), capLine / 7f, across);
            lines.add(new Line(parts[0].m_7532_(), parts[1].m_7532_(), sc, mid - font.m_92852_(parts[0]) * sc / 2f, top, smallInks.get(i)[0], smallInks.get(i)[1]));
            top -= capLine + gap;
        }
        return new Layout(window, picture, lines, divider, chipList, margin * 0.42f);
    }

    /**
     * Returns scale unchanged when the text fits; otherwise it shrinks the scale so the drawn
     * width equals room exactly. Example: width 100 at scale 0.02 is 2.0 wide, so with room 1.5
     * the result is 0.015.
     */
    private static float fit(int width, float scale, float room) {
        float wide = width * scale;
        return wide > room ? scale * room / wide : scale;
    }

    /** The animal's picture size for a plate h high: 48 for one block, 96 above. */
    static int pictureSize(int h) {
        return h <= 1 ? 48 : 96;
    }
}
