package com.torlevik.zoosigns.client;

import com.torlevik.zoosigns.ExhibitSignBlockEntity;
import com.torlevik.zoosigns.PlateFinish;
import com.torlevik.zoosigns.SignStyles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2248;
import net.minecraft.class_2464;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_5481;
import net.minecraft.class_7923;

/**
 * How a sign looks: its backdrops, text inks, text styling and the layout of the sign face.
 * No drawing happens here; the functions only compute colours, styles and positions.
 */
final class SignLook {
    private SignLook() {}

    // ---------------------------------------------------------------------
    // The backdrop offer: plain paint plus whole-block materials.
    // ---------------------------------------------------------------------

    /** The backdrop choices: plain paints followed by whole-block materials. */
    static final String[] BACKDROPS = {
            "plain:sky", "plain:sea", "plain:forest", "plain:sunset", "plain:night",
            "plain:parchment", "plain:snow", "plain:desert",
            "minecraft:oak_leaves", "minecraft:jungle_leaves",
            "minecraft:grass_block", "minecraft:moss_block",
            "minecraft:sand", "minecraft:red_sand",
            "minecraft:snow_block", "minecraft:packed_ice", "minecraft:prismarine",
            "minecraft:stone", "minecraft:mud", "minecraft:dirt"
    };

    /** A plain backdrop's two colours; unknown plain names fall back to sky, block backdrops give null. */
    static int[] plain(String id) {
        if (id == null || id.isEmpty()) id = "plain:sky";
        return switch (id) {
            case "plain:sky" -> new int[] {-8538906, -2955018};
            case "plain:sea" -> new int[] {-14988693, -12282440};
            case "plain:forest" -> new int[] {-13740752, -8412324};
            case "plain:sunset" -> new int[] {-1472678, -467806};
            case "plain:night" -> new int[] {-15723478, -13418390};
            case "plain:parchment" -> new int[] {-1186872, -1911632};
            case "plain:snow" -> new int[] {-3614488, -591108};
            case "plain:desert" -> new int[] {-7355672, -1323116};
            default -> id.startsWith("plain:") ? new int[] {-8538906, -2955018} : null;
        };
    }

    /** The default state of a block backdrop, or null when it isn't a block that renders as a model. */
    static class_2680 backdropState(String id) {
        var rl = class_2960.method_12829(id == null ? "" : id);
        if (rl == null) return null;
        var block = class_7923.field_41175.method_17966(rl).orElse(null);
        if (block == null) return null;
        var state = block.method_9564();
        return !state.method_26215() && state.method_26217() == class_2464.field_11458 ? state : null;
    }

    /** A backdrop's name for the palette swatch: the localized block name, or the plain label. */
    static class_2561 backdropName(String id) {
        if (id == null || id.isEmpty()) id = "plain:sky";
        if (plain(id) != null) {
            return class_2561.method_43471(
                    "screen.zoosigns.exhibit_sign.plain." + id.substring("plain:".length()));
        }
        var rl = class_2960.method_12829(id);
        if (rl != null && class_7923.field_41175.method_10250(rl)) {
            return ((class_2248) class_7923.field_41175.method_10223(rl)).method_9518();
        }
        return class_2561.method_43470(id);
    }

    // ---------------------------------------------------------------------
    // Finish to ink: a finish keeps its own two colours unless a text colour overrides them.
    // ---------------------------------------------------------------------

    static final int[] RIM_LIGHT = {-335210, -334180, -197378, -211812, -1512722, -1300, -1522552, -3871530};
    static final int[] RIM_DARK = {-6919132, -8627682, -9012604, -8503772, -9934224, -5727100, -9416658, -13344688};
    /** The order the status chips are laid out in, left to right. */
    static final int[] STATUS_ORDER = {7, 6, 5, 4, 3, 2, 1};

    static final int[] STATUS_COLOUR = {0, -10434983, -3349978, -399340, -229569, -2613755, -11263164, -15724528};

    /**
     * A finish's two inks for a text colour: {@code {ink, lip}}. When the chosen text colour is 0 the
     * finish keeps its own inks; otherwise the colour becomes the ink and a darker or lighter mix of it
     * the lip.
     */
    static int[] inks(PlateFinish finish, int textColour) {
        return inks(finish.ink(), finish.shine(), textColour);
    }

    static int[] inks(SignBoard.Finish finish, int textColour) {
        return inks(finish.ink(), finish.shine(), textColour);
    }

    private static int[] inks(int ownInk, int ownShine, int textColour) {
        int ink = ExhibitSignBlockEntity.TEXT_COLOURS[Math.floorMod(textColour, ExhibitSignBlockEntity.TEXT_COLOURS.length)];
        if (ink == 0) return new int[] {ownInk, ownShine};
        // Light colours get a darkened lip, dark ones a lightened lip.
        float lum = (((ink >> 16) & 0xFF) * 0.30f + ((ink >> 8) & 0xFF) * 0.59f + (ink & 0xFF) * 0.11f) / 255f;
        return new int[] {ink, lum > 0.5f ? mix(ink, 0xFF000000, 0.65f) : mix(ink, 0xFFFFFFFF, 0.60f)};
    }

    static int mix(int a, int b, float t) {
        int r = (int) (((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int g = (int) (((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
        int bl = (int) ((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }

    /** Frame border width in board cells, growing with height (1 → 0.075, 8 → 0.25). */
    static float border(int h) { return 0.075f + 0.025f * (h - 1); }

    // ---------------------------------------------------------------------
    // The content layout: where the picture window and the three text lines sit, in board cells.
    // ---------------------------------------------------------------------

    /** One laid-out text line: its text, the same text without colours, its scale, position and two inks. */
    record Line(class_5481 text, class_5481 shape,
            float scale, float left, float top, int ink, int lip) {}

    /** A status mark on the rail: its rectangle in board units, its status, and whether it is this sign's. */
    record Chip(float x0, float y0, float x1, float y1, int status, boolean chosen) {}

    /** Everything the content pass draws: the window, the picture rect in it, the text lines, the title divider, the status chips and the rivet size. */
    record Layout(float[] window, float[] picture, List<Line> lines, float[] divider, List<Chip> chips, float rivet) {}

    /** Optional layout settings: content inset, font, word size, divider rule, picture zoom, alignment and aspect. */
    record Extras(float[] inset, int font, int words, boolean rule, int zoom, int align, float aspect) {
        /** No inset, the default font and word size, a rule, zoom index 0, centred, square picture. */
        static final Extras PLAIN = new Extras(new float[4], 0, 0, true, 0, 0, 1f);
    }

    static class_2561[] styled(String spec, int flags) {
        return styled(spec, flags, 0);
    }

    /** One line's parse: its drawn text (codes applied, the reset falling back to the whole line's style) and its shape (the same text without colours). */
    static class_2561[] styled(String spec, int flags, int font) {
        class_5250 text = class_2561.method_43473();
        class_5250 mask = class_2561.method_43473();
        var base = style(flags, font);
        var style = base;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < spec.length(); i++) {
            char c = spec.charAt(i);
            var code = (c == '&' || c == '\u00A7') && i + 1 < spec.length()
                    ? class_124.method_544(Character.toLowerCase(spec.charAt(i + 1))) : null;
            if (code == null) { run.append(c); continue; }
            if (run.length() > 0) {
                text.method_10852(class_2561.method_43470(run.toString()).method_27696(style));
                mask.method_10852(class_2561.method_43470(run.toString()).method_27696(style.method_27703((class_5251) null)));
                run.setLength(0);
            }
            style = code == class_124.field_1070 ? base
                    : code.method_543() ? base.method_10977(code) : style.method_27706(code);
            i++;
        }
        if (run.length() > 0) {
            text.method_10852(class_2561.method_43470(run.toString()).method_27696(style));
            mask.method_10852(class_2561.method_43470(run.toString()).method_27696(style.method_27703((class_5251) null)));
        }
        return new class_2561[] {text, mask};
    }

    /** Style flag bits and a font to a text style. */
    static class_2583 style(int flags) {
        return style(flags, 0);
    }

    static class_2583 style(int flags, int font) {
        String f = SignStyles.FONTS[SignStyles.clamp(font, SignStyles.FONTS.length)];
        return class_2583.field_24360
                .method_27704(f.equals("default") ? null : class_2960.method_60655("minecraft", f))
                .method_10982((flags & 1) != 0 ? Boolean.TRUE : null)
                .method_10978((flags & 2) != 0 ? Boolean.TRUE : null)
                .method_30938((flags & 4) != 0 ? Boolean.TRUE : null)
                .method_36140((flags & 8) != 0 ? Boolean.TRUE : null)
                .method_36141((flags & 16) != 0 ? Boolean.TRUE : null);
    }

    static Layout layout(class_327 font, String line0, String line1, String line2,
            int status, int[][] inks, int[] styles, int w, int h) {
        return layout(font, line0, line1, line2, status, inks, styles, w, h, Extras.PLAIN);
    }

    static Layout layout(class_327 font, String line0, String line1, String line2,
            int status, int[][] inks, int[] styles, int w, int h, Extras ex) {
        float lf = ex.inset()[0], tf = ex.inset()[1], rf = w - ex.inset()[2], bf = h - ex.inset()[3];
        float left = lf, bottom = tf, iw = rf - lf, ih = bf - tf;
        float pad = border(h);
        // The non-empty small lines, each with its own inks and style.
        List<String> texts = new ArrayList<>();
        List<int[]> lineInks = new ArrayList<>();
        List<Integer> lineStyles = new ArrayList<>();
        if (!line1.isEmpty()) { texts.add(line1); lineInks.add(inks[1]); lineStyles.add(styles[1]); }
        if (!line2.isEmpty()) { texts.add(line2); lineInks.add(inks[2]); lineStyles.add(styles[2]); }
        int filled = texts.size();
        boolean gallery = status > 0;

        // Where the picture window starts: a share of the height that grows with the text lines and the
        // status rail, adjusted by the word size.
        float share = switch (ex.words()) {
            case 1 -> 0.10f;
            case 2 -> -0.07f;
            default -> 0f;
        };
        float pictureTop = bottom + ih * Math.max(0.16f,
                Math.min(0.62f, (filled == 0 ? 0.24f : filled == 1 ? 0.31f : 0.36f) + (gallery ? 0.08f : 0f) + share));
        // The status rail sits just above the bottom border; the picture stays clear of it and the text.
        bottom += pad * 0.75f;
        float railH = 0.075f * h, railRisen = status > 0 ? railH * 1.6f : 0f;
        pictureTop = Math.max(pictureTop, bottom + railRisen + pad * 0.8f + h * 0.08f);
        pictureTop = Math.min(pictureTop, bf - pad - 0.1f * h);

        // Picture window: inside the border, above the text.
        float[] window = {left + pad, pictureTop, rf - pad, bf - pad};
        // The picture keeps its aspect, fitted to the window and scaled by zoom.
        float wwW = window[2] - window[0], wwH = window[3] - window[1];
        float aspect = Math.max(0.1f, ex.aspect());
        // A non-square aspect covers the window instead of fitting inside it.
        boolean wide = ex.aspect() != 1f;
        float pw = (wwW / wwH > aspect) != wide ? wwH * aspect : wwW;
        float ph = (wwW / wwH > aspect) != wide ? wwH : wwW / aspect;
        float zoom = SignStyles.ZOOMS[SignStyles.clamp(ex.zoom(), SignStyles.ZOOMS.length)];
        pw *= zoom;
        ph *= zoom;
        float cy = (window[1] + window[3]) / 2f;
        // The picture placed horizontally by alignment, centred by default.
        float cx = switch (ex.align()) {
            case 1 -> window[0] + pw / 2f;
            case 2 -> window[2] - pw / 2f;
            default -> (window[0] + window[2]) / 2f;
        };
        float[] picture = {cx - pw / 2f, cy - ph / 2f, cx + pw / 2f, cy + ph / 2f};

        // Horizontal centre of the content area.
        float cx0 = (left + rf) / 2f;
        List<Chip> chips = new ArrayList<>();
        if (gallery) {
            float cell = Math.min(railH * 1.5f, (iw - pad * 2) * 0.7f / 7), pitch = cell * 1.25f;
            float total = 7 * cell + 6 * (pitch - cell);
            float x = cx0 - total / 2f;
            for (int g : STATUS_ORDER) {
                boolean sel = g == status;
                float grow = sel ? railH * 0.22f : 0f;
                chips.add(new Chip(x - grow, bottom - grow, x + cell + grow, bottom + railH + grow, g, sel));
                x += pitch;
            }
            bottom += railH + railH * 0.6f;
        }

        float band = Math.max(0.02f, pictureTop - pad * 0.8f - bottom);
        boolean rule = ex.rule() && filled > 0;
        // Text sizes shrink as more lines share the band.
        float titleCap = band * (filled == 0 ? 0.62f : (filled == 1 ? 0.42f : 0.34f));
        float lineCap = band * (filled == 1 ? 0.22f : 0.17f);
        float gap = band * (filled == 0 ? 0f : 0.08f);
        float rule25 = rule ? band * 0.1f : 0f;
        float width = iw - pad * 2 - 0.04f;
        List<Line> out = new ArrayList<>();
        class_2561[] pair = styled(line0, styles[0], ex.font());
        class_5481 twin = pair[0].method_30937();
        float t = fit(font.method_27525(pair[0]), titleCap / 7f, width);
        float tall = (line0.isEmpty() ? 0f : 7 * t) + rule25 + filled * (gap + lineCap);
        float top = bottom + band / 2f + tall / 2f;
        float[] divider = null;
        if (!line0.isEmpty()) {
            out.add(new Line(twin, pair[1].method_30937(), t, cx0 - font.method_27525(pair[0]) * t / 2f, top, inks[0][0], inks[0][1]));
            top -= 7 * t;
        }
        if (filled > 0) {
            if (rule) {
                float half = Math.min(iw * 0.22f, Math.max(font.method_27525(pair[0]) * t * 0.45f, iw * 0.12f));
                divider = new float[] {cx0, top - gap * 0.5f - rule25 * 0.5f, half, rule25 * 0.3f};
            }
            top -= rule25 + gap;
        }
        for (int i = 0; i < texts.size(); i++) {
            var line = styled(texts.get(i), lineStyles.get(i), ex.font());
            float s = fit(font.method_27525(line[0]), lineCap / 7f, width);
            out.add(new Line(line[0].method_30937(), line[1].method_30937(), s,
                    cx0 - font.method_27525(line[0]) * s / 2f, top, lineInks.get(i)[0], lineInks.get(i)[1]));
            top -= lineCap + gap;
        }
        return new Layout(window, picture, out, divider, chips, pad * 0.42f);
    }

    private static float fit(int width, float scale, float maxWidth) {
        float s = width * scale;
        return s > maxWidth ? scale * maxWidth / s : scale;
    }

    /** Picture resolution for a sign of the given height: 48 for one block, 96 for taller ones. */
    static int pictureSize(int h) {
        return h <= 1 ? 48 : 96;
    }
}
