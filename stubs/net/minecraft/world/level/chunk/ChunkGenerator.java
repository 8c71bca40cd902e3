// Stand-in for net.minecraft.world.level.chunk.ChunkGenerator (Minecraft 1.20.1): what a level's
// chunks hold when first made, which biome lies where, and the decoration of a chunk once its
// neighbours exist.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;

public interface ChunkGenerator
{
    /** Fills a new chunk's terrain (no decoration). */
    void buildTerrain(LevelChunk chunk);

    Holder<Biome> getBiome(int x, int y, int z);

    /** Runs the features of a chunk whose neighbours have their terrain. */
    void decorate(WorldGenLevel region, LevelChunk chunk);
}
