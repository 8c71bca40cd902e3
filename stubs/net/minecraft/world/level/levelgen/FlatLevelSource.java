// Stand-in for net.minecraft.world.level.levelgen.FlatLevelSource (Minecraft 1.20.1): a flat world,
// here with no layers (every chunk stays air, as the host's void preset leaves it) and one biome
// everywhere; it places no features.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;

public class FlatLevelSource implements ChunkGenerator
{
    private final Holder<Biome> biome;

    public FlatLevelSource(Holder<Biome> biome)
    {
        this.biome = biome;
    }

    @Override
    public void buildTerrain(LevelChunk chunk)
    {
    }

    @Override
    public Holder<Biome> getBiome(int x, int y, int z)
    {
        return biome;
    }

    @Override
    public void decorate(WorldGenLevel region, LevelChunk chunk)
    {
    }
}
