// Stand-in for net.minecraftforge.fml.DistExecutor (Forge 47): runs side-only code on its side.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class DistExecutor
{
    private DistExecutor()
    {
    }

    /** The outer supplier is only called on the matching side, so its class is loaded only there. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun)
    {
        if (FMLEnvironment.dist == dist)
        {
            toRun.get().run();
        }
    }
}
