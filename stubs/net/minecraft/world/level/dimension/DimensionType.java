// Stand-in for net.minecraft.world.level.dimension.DimensionType (Minecraft 1.20.1): the build
// range, the sea level, whether the dimension has sky light (f_223549_, hasSkyLight) and its fixed
// time of day (-1 when the sun moves).
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_223549_, int minY, int height, int seaLevel, long fixedTime)
{
    public static final DimensionType OVERWORLD = new DimensionType(true, -64, 384, 63, -1L);
    public static final DimensionType NETHER = new DimensionType(false, 0, 256, 32, 18000L);
    public static final DimensionType END = new DimensionType(false, 0, 256, 0, 6000L);

    public boolean hasFixedTime()
    {
        return fixedTime >= 0L;
    }

    /** timeOfDay: 0..1 through the day, 0.25 at noon's opposite end, eased as the host eases it. */
    public float timeOfDay(long dayTime)
    {
        double fraction = (hasFixedTime() ? fixedTime : dayTime) / 24000.0D - 0.25D;
        fraction -= Math.floor(fraction);
        double eased = 0.5D - Math.cos(fraction * Math.PI) / 2.0D;
        return (float) (fraction * 2.0D + eased) / 3.0F;
    }
}
