package com.torlevik.biomepalette.tint;

/** Averages the colours in a square around a centre: the caller supplies each offset's colour, or -1
 *  when there is none, with {@link #PAINTED} set on painted colours. The result is -1 unless at
 *  least one painted colour was averaged. */
public final class TintBlendMath {

    public static final int PAINTED = 0x1000000;

    private TintBlendMath() {}

    public static int average(int radius, boolean paintedOnly, Samples samples) {
        int red = 0, green = 0, blue = 0, count = 0;
        boolean painted = false;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int color = samples.sample(dx, dz);
                if (color == -1) continue;
                boolean override = (color & PAINTED) != 0;
                if (paintedOnly && !override) continue;
                painted |= override;
                red += (color >> 16) & 0xFF;
                green += (color >> 8) & 0xFF;
                blue += color & 0xFF;
                count++;
            }
        }
        return painted && count > 0 ? (red / count) << 16 | (green / count) << 8 | (blue / count) : -1;
    }

    @FunctionalInterface
    public interface Samples {
        int sample(int dx, int dz);
    }
}
