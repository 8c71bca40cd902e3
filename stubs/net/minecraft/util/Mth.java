// Stand-in for net.minecraft.util.Mth (Minecraft 1.20.1): the math helpers the mod calls.
package net.minecraft.util;

public final class Mth
{
    public static final float TWO_PI = (float) (Math.PI * 2.0D);

    private Mth()
    {
    }

    public static float m_14031_(float radians)
    {
        // Exact Math.sin here; the host's version reads a precomputed sine table, so its results
        // can differ slightly.
        return (float) Math.sin(radians);
    }

    public static float m_14116_(float value)
    {
        return (float) Math.sqrt(value);
    }

    public static int m_14107_(double value)
    {
        return (int) Math.floor(value);
    }

    public static int m_14143_(float value)
    {
        return (int) Math.floor(value);
    }

    public static int m_14165_(double value)
    {
        return (int) Math.ceil(value);
    }

    public static int m_14167_(float value)
    {
        return (int) Math.ceil(value);
    }

    public static int m_14045_(int value, int min, int max)
    {
        return Math.min(Math.max(value, min), max);
    }

    public static float m_14036_(float value, float min, float max)
    {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14008_(double value, double min, double max)
    {
        return value < min ? min : Math.min(value, max);
    }

    public static int clamp(int value, int min, int max)
    {
        return m_14045_(value, min, max);
    }

    public static float clamp(float value, float min, float max)
    {
        return m_14036_(value, min, max);
    }

    public static double clamp(double value, double min, double max)
    {
        return m_14008_(value, min, max);
    }

    public static float m_14179_(float delta, float start, float end)
    {
        return start + delta * (end - start);
    }

    public static double m_14139_(double delta, double start, double end)
    {
        return start + delta * (end - start);
    }

    public static float lerp(float delta, float start, float end)
    {
        return m_14179_(delta, start, end);
    }

    public static double lerp(double delta, double start, double end)
    {
        return m_14139_(delta, start, end);
    }

    public static double m_144952_(double value)
    {
        return value * value;
    }
}
