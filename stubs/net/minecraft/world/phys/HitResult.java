// Stand-in for net.minecraft.world.phys.HitResult (Minecraft 1.20.1): the result of a ray cast.
package net.minecraft.world.phys;

public abstract class HitResult
{
    public abstract Type m_6662_();

    public enum Type
    {
        MISS,
        BLOCK,
        ENTITY
    }
}
