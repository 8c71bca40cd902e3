// Stand-in for net.minecraft.world.level.LevelReader (Minecraft 1.20.1): what a level can answer
// about its columns, biomes, light and registries.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter
{
    /** getHeight: the first y above the column's top block of the given heightmap. */
    int m_6924_(Heightmap.Types type, int x, int z);

    Holder<Biome> m_204166_(BlockPos pos);

    RegistryAccess m_9598_();

    DimensionType m_6042_();

    default int m_5736_()
    {
        return m_6042_().seaLevel();
    }

    /** canSeeSky: nothing that blocks motion or holds fluid lies above. */
    default boolean m_45527_(BlockPos pos)
    {
        return pos.getY() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    int m_45517_(LightLayer layer, BlockPos pos);
}
