// Stand-in for net.minecraft.world.phys.AABB (Minecraft 1.20.1): an axis-aligned box in world units.
package net.minecraft.world.phys;

public class AABB
{
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2)
    {
        this.minX = this.f_82288_ = Math.min(x1, x2);
        this.minY = this.f_82289_ = Math.min(y1, y2);
        this.minZ = this.f_82290_ = Math.min(z1, z2);
        this.maxX = this.f_82291_ = Math.max(x1, x2);
        this.maxY = this.f_82292_ = Math.max(y1, y2);
        this.maxZ = this.f_82293_ = Math.max(z1, z2);
    }

    /** inflate: grows each side by the given amounts. */
    public AABB m_82377_(double x, double y, double z)
    {
        return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
    }

    public AABB move(double dx, double dy, double dz)
    {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public boolean intersects(AABB other)
    {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
                && minZ < other.maxZ && maxZ > other.minZ;
    }

    @Override
    public String toString()
    {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
