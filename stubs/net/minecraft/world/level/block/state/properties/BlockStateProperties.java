// Stand-in for net.minecraft.world.level.block.state.properties.BlockStateProperties (Minecraft 1.20.1):
// the shared properties the mod and the stand-in blocks use.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Holds only four of the real class's many shared properties.
 */
public final class BlockStateProperties
{
    public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("waterlogged");
    public static final DirectionProperty f_61374_ = DirectionProperty.m_156003_("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    public static final IntegerProperty f_61422_ = IntegerProperty.m_61631_("level", 0, 15);
    public static final IntegerProperty f_61417_ = IntegerProperty.m_61631_("layers", 1, 8);

    private BlockStateProperties()
    {
    }
}
