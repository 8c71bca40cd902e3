// Stand-in for net.minecraftforge.fml.loading.FMLEnvironment (Forge 47): the side this run is, set
// by the launcher before the mod is constructed.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment
{
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment()
    {
    }
}
