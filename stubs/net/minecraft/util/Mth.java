// Stand-in for Minecraft 1.21.1's Mth: not the real class.
package net.minecraft.util;

public final class Mth {
    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    /** The same angle in [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    /**
     * Exact Math.sin; the real Mth.sin reads a lookup table, so results differ slightly.
     */
    public static float sin(float x) { return (float) Math.sin(x); }
}
