// Stand-in for net.minecraft.world.item.context.BlockPlaceContext (Minecraft 1.20.1): where a
// player places a block; the clicked position is the cell the block goes into.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public class BlockPlaceContext extends UseOnContext
{
    public BlockPlaceContext(Level level, BlockPos placePos, Direction horizontalDirection)
    {
        super(level, placePos, horizontalDirection);
    }
}
