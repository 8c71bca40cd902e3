// Stand-in for net.minecraft.world.level.LevelAccessor (Minecraft 1.20.1): a level that can be
// written and can schedule ticks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends LevelReader
{
    /** setBlock; flag 1 notifies neighbours, 2 sends to clients, 16 skips neighbour shape updates. */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    void m_186460_(BlockPos pos, Block block, int delay);

    void m_186469_(BlockPos pos, Fluid fluid, int delay);

    void m_7106_(ParticleOptions particle, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed);

    ChunkSource m_7726_();
}
