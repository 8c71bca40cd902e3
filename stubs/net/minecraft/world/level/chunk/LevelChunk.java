// Stand-in for net.minecraft.world.level.chunk.LevelChunk (Minecraft 1.20.1): a 16-wide column of
// block states over the level's build range, stored as palette indices.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk
{
    private final ChunkPos pos;
    private final int minY;
    private final int height;
    private final List<BlockState> palette = new ArrayList<>();
    private final Map<BlockState, Integer> paletteIndex = new HashMap<>();
    private final short[] data;
    private boolean full;

    public LevelChunk(ChunkPos pos, int minY, int height)
    {
        this.pos = pos;
        this.minY = minY;
        this.height = height;
        this.data = new short[16 * 16 * height];
        index(Blocks.f_50016_.m_49966_());
    }

    public ChunkPos m_7697_()
    {
        return pos;
    }

    private int index(BlockState state)
    {
        return paletteIndex.computeIfAbsent(state, added -> {
            palette.add(added);
            return palette.size() - 1;
        });
    }

    private int slot(int x, int y, int z)
    {
        return ((y - minY) * 16 + (z & 15)) * 16 + (x & 15);
    }

    public BlockState getBlockState(int x, int y, int z)
    {
        return palette.get(data[slot(x, y, z)]);
    }

    public BlockState getBlockState(BlockPos pos)
    {
        return getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }

    /** Stores the state and returns the one it replaced, or null when nothing changed. */
    public BlockState setBlockState(BlockPos pos, BlockState state)
    {
        int slot = slot(pos.getX(), pos.getY(), pos.getZ());
        BlockState old = palette.get(data[slot]);
        if (old == state)
        {
            return null;
        }
        data[slot] = (short) index(state);
        return old;
    }

    /** Whether the chunk has been decorated and counts as fully loaded. */
    public boolean isFull()
    {
        return full;
    }

    public void setFull()
    {
        this.full = true;
    }
}
