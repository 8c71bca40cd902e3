// Stand-in for net.minecraft.world.phys.Vec3 (Minecraft 1.20.1): an immutable double vector.
// The mod reads it by SRG and by readable names; both name the same values.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

public class Vec3
{
    public static final Vec3 f_82478_ = new Vec3(0.0D, 0.0D, 0.0D);
    public static final Vec3 ZERO = f_82478_;

    public final double x;
    public final double y;
    public final double z;
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public static Vec3 m_82512_(Vec3i pos)
    {
        return new Vec3(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D);
    }

    public static Vec3 atCenterOf(Vec3i pos)
    {
        return m_82512_(pos);
    }

    public double m_7096_()
    {
        return x;
    }

    public double m_7098_()
    {
        return y;
    }

    public double m_7094_()
    {
        return z;
    }

    public Vec3 m_82520_(double dx, double dy, double dz)
    {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    public Vec3 add(double dx, double dy, double dz)
    {
        return m_82520_(dx, dy, dz);
    }

    public Vec3 m_82549_(Vec3 other)
    {
        return m_82520_(other.x, other.y, other.z);
    }

    public Vec3 add(Vec3 other)
    {
        return m_82549_(other);
    }

    public Vec3 m_82546_(Vec3 other)
    {
        return m_82520_(-other.x, -other.y, -other.z);
    }

    public Vec3 subtract(Vec3 other)
    {
        return m_82546_(other);
    }

    public Vec3 m_82490_(double factor)
    {
        return new Vec3(x * factor, y * factor, z * factor);
    }

    public Vec3 scale(double factor)
    {
        return m_82490_(factor);
    }

    public Vec3 m_82541_()
    {
        double length = m_82553_();
        return length < 1.0E-4D ? ZERO : new Vec3(x / length, y / length, z / length);
    }

    public Vec3 normalize()
    {
        return m_82541_();
    }

    public Vec3 m_82537_(Vec3 other)
    {
        return new Vec3(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
    }

    public Vec3 cross(Vec3 other)
    {
        return m_82537_(other);
    }

    public double m_82556_()
    {
        return x * x + y * y + z * z;
    }

    public double lengthSqr()
    {
        return m_82556_();
    }

    public double m_82553_()
    {
        return Math.sqrt(m_82556_());
    }

    public double length()
    {
        return m_82553_();
    }

    public double m_165924_()
    {
        return Math.sqrt(x * x + z * z);
    }

    public double m_82557_(Vec3 other)
    {
        return m_82546_(other).m_82556_();
    }

    public double distanceToSqr(Vec3 other)
    {
        return m_82557_(other);
    }

    public double m_82554_(Vec3 other)
    {
        return Math.sqrt(m_82557_(other));
    }

    public double distanceTo(Vec3 other)
    {
        return m_82554_(other);
    }

    public Vec3 m_165921_(Vec3 to, double delta)
    {
        return new Vec3(x + (to.x - x) * delta, y + (to.y - y) * delta, z + (to.z - z) * delta);
    }

    public Vec3 lerp(Vec3 to, double delta)
    {
        return m_165921_(to, delta);
    }

    @Override
    public boolean equals(Object other)
    {
        // Compares with ==, so 0.0 equals -0.0 and a NaN coordinate never matches; Minecraft
        // compares each coordinate with Double.compare, which reverses both.
        return other instanceof Vec3 v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode()
    {
        return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z);
    }

    @Override
    public String toString()
    {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
