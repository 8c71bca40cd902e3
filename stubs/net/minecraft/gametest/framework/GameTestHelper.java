// Stand-in for net.minecraft.gametest.framework.GameTestHelper (Minecraft 1.20.1): what a game test
// sees of its area. Positions are relative to the area's origin; blocks are set with flags 3.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class GameTestHelper
{
    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Delayed> delayed = new ArrayList<>();
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin)
    {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel m_177100_()
    {
        return level;
    }

    /**
     * Here the offset is only added to the origin; the game's helper also turns the position by
     * the test's rotation around its structure block.
     */
    public BlockPos m_177449_(BlockPos relative)
    {
        return origin.m_7918_(relative.getX(), relative.getY(), relative.getZ());
    }

    public BlockState m_177232_(BlockPos relative)
    {
        return level.m_8055_(m_177449_(relative));
    }

    public void m_177245_(BlockPos relative, Block block)
    {
        m_177252_(relative, block.m_49966_());
    }

    public void m_177252_(BlockPos relative, BlockState state)
    {
        level.m_7731_(m_177449_(relative), state, 3);
    }

    public void m_246336_(boolean condition, String message)
    {
        if (!condition)
        {
            throw new GameTestAssertException(message);
        }
    }

    public void m_177208_(Block block, BlockPos relative)
    {
        BlockState state = m_177232_(relative);
        if (!state.m_60713_(block))
        {
            throw new GameTestAssertException("Expected " + BuiltInRegistries.BLOCK.getKey(block) + ", got "
                    + BuiltInRegistries.BLOCK.getKey(state.m_60734_()) + " at " + relative);
        }
    }

    public <T extends Comparable<T>> void m_177255_(BlockPos relative, Property<T> property, T value)
    {
        BlockState state = m_177232_(relative);
        if (!state.m_61138_(property) || !state.m_61143_(property).equals(value))
        {
            throw new GameTestAssertException("Expected property " + property.m_61708_() + " to be " + value
                    + " at " + relative + ", was " + (state.m_61138_(property) ? state.m_61143_(property) : "absent"));
        }
    }

    /**
     * The delay counts from the level's game time, and the action runs only when runDue is called;
     * the game's helper counts from the test's own tick and runs the action as the test ticks.
     */
    public void m_177306_(long delayTicks, Runnable action)
    {
        delayed.add(new Delayed(level.m_46467_() + delayTicks, action));
    }

    public void m_177412_()
    {
        this.succeeded = true;
    }

    public boolean hasSucceeded()
    {
        return succeeded;
    }

    /** Runs the delayed actions now due; an assertion thrown by one fails the test. */
    public void runDue()
    {
        long now = level.m_46467_();
        for (Delayed action : List.copyOf(delayed))
        {
            if (action.tick() <= now)
            {
                delayed.remove(action);
                action.action().run();
            }
        }
    }

    private record Delayed(long tick, Runnable action)
    {
    }
}
