// Stand-in for Minecraft's Mth (not available here).
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
    /**
     * Computed with Math.sin and Math.cos here, while the game reads both from a precomputed
     * table, so results can differ slightly.
     */
    public static float sin(float value) { return (float) Math.sin(value); }
    public static float cos(float value) { return (float) Math.cos(value); }
    public static int floor(double value) { return (int) Math.floor(value); }
    public static int positiveModulo(int value, int divisor) { return Math.floorMod(value, divisor); }

    /** The angle brought into [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }

    public static int floor(float value) { return (int) Math.floor(value); }
    public static int ceil(float value) { return (int) Math.ceil(value); }
    public static float sqrt(float value) { return (float) Math.sqrt(value); }
    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }

    /** A seed for a position: its coordinates mixed by large primes. */
    public static long getSeed(int x, int y, int z) { return x * 73856093L ^ y * 19349663L ^ z * 83492791L; }

    /**
     * The seed formula differs from the game's, which multiplies and squares the mixed coordinates
     * and shifts the result right, so seeds from this stub do not match the game's.
     */
    public static long getSeed(net.minecraft.core.Vec3i pos) { return getSeed(pos.getX(), pos.getY(), pos.getZ()); }

    /** A colour from hue, saturation and value (each 0..1), as 0xRRGGBB. */
    public static int hsvToRgb(float hue, float saturation, float value) { return java.awt.Color.HSBtoRGB(hue, saturation, value) & 0xFFFFFF; }

    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    public static int m_14045_(int value, int min, int max) { return clamp(value, min, max); }
    public static double m_14139_(double delta, double start, double end) { return lerp(delta, start, end); }
    public static double m_14136_(double y, double x) { return atan2(y, x); }
    public static int m_14107_(double value) { return floor(value); }
    public static int m_14143_(float value) { return floor(value); }
    public static int m_14167_(float value) { return ceil(value); }
    public static float m_14116_(float value) { return sqrt(value); }
    public static float m_14179_(float delta, float start, float end) { return lerp(delta, start, end); }
    public static long m_14057_(net.minecraft.core.Vec3i pos) { return getSeed(pos); }
    public static int m_14169_(float hue, float saturation, float value) { return hsvToRgb(hue, saturation, value); }
    public static float m_14036_(float value, float min, float max) { return clamp(value, min, max); }
    public static float m_14031_(float value) { return sin(value); }
    public static float m_14089_(float value) { return cos(value); }
    public static double m_14008_(double value, double min, double max) { return clamp(value, min, max); }
    public static int m_14100_(int value, int divisor) { return positiveModulo(value, divisor); }
    public static float m_14177_(float degrees) { return wrapDegrees(degrees); }
}
