// Stand-in for net.minecraft.core.Vec3i (Minecraft 1.20.1): an integer x/y/z triple.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i>
{
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_()
    {
        return x;
    }

    public int m_123342_()
    {
        return y;
    }

    public int m_123343_()
    {
        return z;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getZ()
    {
        return z;
    }

    /** distSqr: squared distance between the two integer corners. */
    public double m_123331_(Vec3i other)
    {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distToCenterSqr: squared distance from the block centre to the point. */
    public double m_203198_(double px, double py, double pz)
    {
        double dx = x + 0.5D - px;
        double dy = y + 0.5D - py;
        double dz = z + 0.5D - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode()
    {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(Vec3i other)
    {
        if (y != other.y)
        {
            return Integer.compare(y, other.y);
        }
        return z != other.z ? Integer.compare(z, other.z) : Integer.compare(x, other.x);
    }

    @Override
    public String toString()
    {
        // The host's Vec3i prints its fields by name through Guava's toStringHelper; this stub
        // prints [x, y, z].
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
