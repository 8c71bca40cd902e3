// Stand-in for net.minecraft.core.BlockPos (Minecraft 1.20.1): an immutable block position.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i
{
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    // The host packs x and z in 26 bits each and y in 12.
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    public BlockPos(int x, int y, int z)
    {
        super(x, y, z);
    }

    public static BlockPos m_274561_(double x, double y, double z)
    {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos m_274446_(Vec3 pos)
    {
        return m_274561_(pos.x, pos.y, pos.z);
    }

    public static BlockPos containing(Vec3 pos)
    {
        return m_274446_(pos);
    }

    /** asLong: x in the high 26 bits, then z, then y in the low 12. */
    public long m_121878_()
    {
        long packed = 0L;
        packed |= ((long) getX() & ((1L << XZ_BITS) - 1)) << (XZ_BITS + Y_BITS);
        packed |= (long) getY() & ((1L << Y_BITS) - 1);
        packed |= ((long) getZ() & ((1L << XZ_BITS) - 1)) << Y_BITS;
        return packed;
    }

    public BlockPos m_7918_(int dx, int dy, int dz)
    {
        // On a MutableBlockPos, a zero offset here returns that same mutable object, which can
        // move later; Minecraft's MutableBlockPos returns an immutable copy from offset and
        // relative.
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos m_7494_()
    {
        return m_6630_(1);
    }

    public BlockPos m_6630_(int distance)
    {
        return m_5484_(Direction.UP, distance);
    }

    public BlockPos m_7495_()
    {
        return m_6625_(1);
    }

    public BlockPos m_6625_(int distance)
    {
        return m_5484_(Direction.DOWN, distance);
    }

    public BlockPos m_122029_()
    {
        return m_121945_(Direction.EAST);
    }

    public BlockPos m_121945_(Direction direction)
    {
        return m_5484_(direction, 1);
    }

    public BlockPos m_5484_(Direction direction, int distance)
    {
        return distance == 0 ? this : new BlockPos(getX() + direction.m_122429_() * distance,
                getY() + direction.m_122430_() * distance, getZ() + direction.m_122431_() * distance);
    }

    public BlockPos m_7949_()
    {
        return this;
    }

    public MutableBlockPos m_122032_()
    {
        return new MutableBlockPos(getX(), getY(), getZ());
    }

    /** A position that can be moved in place. */
    public static class MutableBlockPos extends BlockPos
    {
        public MutableBlockPos()
        {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z)
        {
            super(x, y, z);
        }

        public MutableBlockPos m_122178_(int x, int y, int z)
        {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos m_122154_(Vec3i base, int dx, int dy, int dz)
        {
            return m_122178_(base.x + dx, base.y + dy, base.z + dz);
        }

        public MutableBlockPos m_122173_(Direction direction)
        {
            return m_122178_(x + direction.m_122429_(), y + direction.m_122430_(), z + direction.m_122431_());
        }

        @Override
        public BlockPos m_7949_()
        {
            return new BlockPos(x, y, z);
        }
    }
}
