// Stand-in for net.minecraft.world.level.levelgen.Heightmap (Minecraft 1.20.1): which blocks each
// heightmap counts as the top of a column.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap
{
    private static final Predicate<BlockState> NOT_AIR = state -> !state.m_60795_();
    private static final Predicate<BlockState> MATERIAL_MOTION_BLOCKING = BlockState::m_280555_;
    private static final Predicate<BlockState> BLOCKS_MOTION_OR_FLUID = state -> state.m_280555_()
            || !state.m_60819_().m_76178_();

    private Heightmap()
    {
    }

    public enum Types
    {
        WORLD_SURFACE_WG(NOT_AIR),
        WORLD_SURFACE(NOT_AIR),
        OCEAN_FLOOR_WG(MATERIAL_MOTION_BLOCKING),
        OCEAN_FLOOR(MATERIAL_MOTION_BLOCKING),
        MOTION_BLOCKING(BLOCKS_MOTION_OR_FLUID),
        MOTION_BLOCKING_NO_LEAVES(state -> BLOCKS_MOTION_OR_FLUID.test(state) && !state.m_204336_(BlockTags.f_13035_));

        /**
         * Each type here holds only this test; Minecraft's types also carry a serialization key
         * and a usage.
         */
        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque)
        {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> m_64299_()
        {
            return isOpaque;
        }
    }
}
