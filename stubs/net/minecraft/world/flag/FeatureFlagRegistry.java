// Stand-in for net.minecraft.world.flag.FeatureFlagRegistry (Minecraft 1.20.1): the known feature
// flags (none in the stand-in).
package net.minecraft.world.flag;

public class FeatureFlagRegistry
{
    private final FeatureFlagSet allFlags = new FeatureFlagSet();

    FeatureFlagRegistry()
    {
    }

    /** allFlags */
    public FeatureFlagSet m_247355_()
    {
        return allFlags;
    }
}
