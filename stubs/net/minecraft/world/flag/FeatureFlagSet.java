// Stand-in for net.minecraft.world.flag.FeatureFlagSet (Minecraft 1.20.1): a set of experimental
// features. The stand-in has no feature flags, so every set is empty and every block is enabled.
package net.minecraft.world.flag;

public final class FeatureFlagSet
{
    FeatureFlagSet()
    {
    }
}
