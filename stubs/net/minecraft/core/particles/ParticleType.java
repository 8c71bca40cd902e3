// Stand-in for net.minecraft.core.particles.ParticleType (Minecraft 1.20.1).
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

public class ParticleType<T extends ParticleOptions>
{
    private final boolean overrideLimiter;

    /**
     * Unlike the host's, this takes no deserializer, only the limiter flag.
     */
    protected ParticleType(boolean overrideLimiter)
    {
        this.overrideLimiter = overrideLimiter;
    }

    public boolean m_123742_()
    {
        return overrideLimiter;
    }

    @Override
    public String toString()
    {
        return String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(this));
    }
}
