// Stand-in for net.minecraft.world.level.chunk.ChunkSource (Minecraft 1.20.1): the loaded chunks
// of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class ChunkSource
{
    private final Level level;

    public ChunkSource(Level level)
    {
        this.level = level;
    }

    /** getChunkNow: a fully loaded chunk, or null; it never loads or generates one. */
    public LevelChunk m_7131_(int x, int z)
    {
        LevelChunk chunk = level.getChunkIfPresent(x, z);
        return chunk != null && chunk.isFull() ? chunk : null;
    }

    public boolean m_5563_(int x, int z)
    {
        return m_7131_(x, z) != null;
    }
}
