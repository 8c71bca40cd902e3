// Stand-in for net.minecraft.world.level.ChunkPos (Minecraft 1.20.1): a chunk's x and z.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos
{
    public final int f_45578_;
    public final int f_45579_;
    public final int x;
    public final int z;

    public ChunkPos(int x, int z)
    {
        this.f_45578_ = this.x = x;
        this.f_45579_ = this.z = z;
    }

    public ChunkPos(BlockPos pos)
    {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public ChunkPos(long packed)
    {
        this((int) packed, (int) (packed >>> 32));
    }

    public static long m_45589_(int x, int z)
    {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public long m_45588_()
    {
        return m_45589_(x, z);
    }

    public int m_45604_()
    {
        return x << 4;
    }

    public int m_45605_()
    {
        return z << 4;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof ChunkPos pos && pos.x == x && pos.z == z;
    }

    @Override
    public int hashCode()
    {
        // Hashes the packed long here, not Minecraft's mixed hash of x and z, so hash-ordered
        // collections iterate in another order.
        return Long.hashCode(m_45588_());
    }

    @Override
    public String toString()
    {
        return "[" + x + ", " + z + "]";
    }
}
