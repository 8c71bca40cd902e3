// Stand-in for net.minecraft.world.level.levelgen.placement.PlacedFeature (Minecraft 1.20.1): a
// configured feature with its placement. The stand-in reads an empty placement list, which places
// the feature once at the chunk's corner.
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public record PlacedFeature(Holder<ConfiguredFeature<?, ?>> feature)
{
    public boolean place(WorldGenLevel level, RandomSource random, BlockPos origin)
    {
        return feature.m_203334_().place(level, random, origin);
    }
}
