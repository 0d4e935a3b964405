// Stand-in for Mth (Minecraft 1.20.1 / Forge 47): plain maths helpers.
package net.minecraft.util;

public final class Mth {
    /**
     * This stub uses exact Math.sin and Math.cos, where Minecraft reads a precomputed table, so
     * results can differ slightly.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float m_14036_(float v, float min, float max) { return Math.min(Math.max(v, min), max); }
    public static double m_14008_(double v, double min, double max) { return Math.min(Math.max(v, min), max); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }

    /** The angle brought into [-180, 180). */
    public static float m_14177_(float a) {
        float r = a % 360f;
        if (r >= 180f) r -= 360f;
        if (r < -180f) r += 360f;
        return r;
    }

    /** Lerp between two angles the short way round. */
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }
}
