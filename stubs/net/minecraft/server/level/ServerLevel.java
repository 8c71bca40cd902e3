// Stand-in for net.minecraft.server.level.ServerLevel (Minecraft 1.20.1): a server dimension. It
// runs block ticks, decorates chunks when they are loaded in full, and keeps saved data on disk.
package net.minecraft.server.level;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel
{
    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType,
            RegistryAccess registryAccess, ChunkGenerator generator, long seed, Path dataFolder)
    {
        super(dimension, dimensionType, registryAccess, generator);
        this.server = server;
        this.seed = seed;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    public MinecraftServer m_7654_()
    {
        return server;
    }

    @Override
    public ServerLevel m_6018_()
    {
        return this;
    }

    @Override
    public long m_7328_()
    {
        return seed;
    }

    public DimensionDataStorage m_8895_()
    {
        return dataStorage;
    }

    /** Loads a chunk in full: the terrain of it and its neighbours, then its decoration. */
    public LevelChunk loadChunk(int chunkX, int chunkZ)
    {
        LevelChunk chunk = getChunk(chunkX, chunkZ);
        if (!chunk.isFull())
        {
            for (int dx = -1; dx <= 1; dx++)
            {
                for (int dz = -1; dz <= 1; dz++)
                {
                    // Here the three-by-three ring of neighbours is loaded and decoration runs at
                    // once on the calling thread; the host instead generates chunks through
                    // staged, asynchronous chunk statuses.
                    getChunk(chunkX + dx, chunkZ + dz);
                }
            }
            generator.decorate(this, chunk);
            chunk.setFull();
        }
        return chunk;
    }

    @Override
    protected void runBlockTick(BlockState state, BlockPos pos)
    {
        state.m_222963_(this, pos, random);
    }
}
