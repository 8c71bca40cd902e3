// Stand-in for net.minecraft.world.level.biome.Biome (Minecraft 1.20.1): a biome's climate.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

/**
 * Keeps only a base temperature and a precipitation flag; the game's Biome also has a temperature
 * modifier and effect, generation and spawn settings.
 */
public final class Biome
{
    private final float baseTemperature;
    private final boolean hasPrecipitation;

    public Biome(float baseTemperature, boolean hasPrecipitation)
    {
        this.baseTemperature = baseTemperature;
        this.hasPrecipitation = hasPrecipitation;
    }

    public float m_47554_()
    {
        return baseTemperature;
    }

    public boolean m_264473_()
    {
        return hasPrecipitation;
    }

    /** The temperature at a height: it falls above y 80, as the host's does (without its noise). */
    private float heightAdjustedTemperature(BlockPos pos)
    {
        return pos.getY() > 80 ? baseTemperature - (pos.getY() - 80) * 0.05F / 30.0F : baseTemperature;
    }

    public boolean m_198904_(BlockPos pos)
    {
        return heightAdjustedTemperature(pos) < 0.15F;
    }

    public Precipitation m_264600_(BlockPos pos)
    {
        if (!hasPrecipitation)
        {
            return Precipitation.NONE;
        }
        return m_198904_(pos) ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public enum Precipitation
    {
        NONE,
        RAIN,
        SNOW
    }
}
