// Stand-in for net.minecraft.world.item.context.UseOnContext (Minecraft 1.20.1): a player using an
// item on a block face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public class UseOnContext
{
    private final Level level;
    private final BlockPos clickedPos;
    private final Direction horizontalDirection;

    public UseOnContext(Level level, BlockPos clickedPos, Direction horizontalDirection)
    {
        this.level = level;
        this.clickedPos = clickedPos;
        this.horizontalDirection = horizontalDirection;
    }

    public Level m_43725_()
    {
        return level;
    }

    public BlockPos m_8083_()
    {
        return clickedPos;
    }

    /** getHorizontalDirection: the way the player faces. */
    public Direction m_8125_()
    {
        return horizontalDirection;
    }
}
