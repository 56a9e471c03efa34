// Stand-in for Minecraft's Mth (not available here).
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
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

    public static int m_14045_(int value, int min, int max) { return clamp(value, min, max); }
    public static float m_14036_(float value, float min, float max) { return clamp(value, min, max); }
    public static float m_14031_(float value) { return sin(value); }
    public static float m_14089_(float value) { return cos(value); }
    public static double m_14008_(double value, double min, double max) { return clamp(value, min, max); }
    public static int m_14100_(int value, int divisor) { return positiveModulo(value, divisor); }
    public static float m_14177_(float degrees) { return wrapDegrees(degrees); }
}
