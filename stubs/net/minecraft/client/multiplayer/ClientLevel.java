// Stand-in for net.minecraft.client.multiplayer.ClientLevel (Minecraft 1.20.1): the client's copy
// of a dimension; its particles go to the particle engine.
package net.minecraft.client.multiplayer;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level
{
    private final ParticleEngine particleEngine;

    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess,
            ChunkGenerator generator, ParticleEngine particleEngine)
    {
        super(dimension, dimensionType, registryAccess, generator);
        this.particleEngine = particleEngine;
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed,
            double zSpeed)
    {
        // Every particle goes straight to the engine; in Minecraft the level renderer first may
        // drop it by distance or by the particle setting.
        particleEngine.createParticle(particle, this, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}
