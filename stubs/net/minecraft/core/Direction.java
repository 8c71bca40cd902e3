// Stand-in for net.minecraft.core.Direction (Minecraft 1.20.1): the six block faces.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable
{
    DOWN("down", 0, -1, 0),
    UP("up", 0, 1, 0),
    NORTH("north", 0, 0, -1),
    SOUTH("south", 0, 0, 1),
    WEST("west", -1, 0, 0),
    EAST("east", 1, 0, 0);

    private final String name;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(String name, int stepX, int stepY, int stepZ)
    {
        this.name = name;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int m_122429_()
    {
        return stepX;
    }

    public int m_122430_()
    {
        return stepY;
    }

    public int m_122431_()
    {
        return stepZ;
    }

    public Direction m_122424_()
    {
        return switch (this)
        {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** getClockWise: the horizontal turn seen from above (north, east, south, west). */
    public Direction m_122427_()
    {
        return switch (this)
        {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Axis m_122434_()
    {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    /** getNearest: the face whose normal has the largest dot product with the vector. */
    public static Direction m_122372_(float x, float y, float z)
    {
        Direction best = NORTH;
        float bestDot = Float.MIN_VALUE;
        for (Direction direction : values())
        {
            float dot = x * direction.stepX + y * direction.stepY + z * direction.stepZ;
            if (dot > bestDot)
            {
                bestDot = dot;
                best = direction;
            }
        }
        return best;
    }

    @Override
    public String m_7912_()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return name;
    }

    public enum Axis
    {
        X,
        Y,
        Z;

        public boolean m_122479_()
        {
            return this != Y;
        }
    }

    public enum Plane implements Iterable<Direction>
    {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST)),
        VERTICAL(List.of(UP, DOWN));

        private final List<Direction> faces;

        Plane(List<Direction> faces)
        {
            this.faces = faces;
        }

        public Direction m_235690_(RandomSource random)
        {
            return faces.get(random.m_188503_(faces.size()));
        }

        @Override
        public Iterator<Direction> iterator()
        {
            return faces.iterator();
        }
    }
}
