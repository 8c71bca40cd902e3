// Stand-in for net.minecraft.world.phys.shapes.VoxelShape (Minecraft 1.20.1): a block shape kept
// as its list of boxes, in block units 0..1.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape
{
    private static final double EPSILON = 1.0E-7D;

    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes)
    {
        this.boxes = List.copyOf(boxes);
    }

    public List<AABB> m_83299_()
    {
        // The boxes come back as stored, unmerged and in the order they were added, while
        // Minecraft's toAabbs builds a new list from its voxel grid on each call.
        return boxes;
    }

    public boolean m_83281_()
    {
        return boxes.isEmpty();
    }

    public boolean isEmpty()
    {
        return m_83281_();
    }

    /**
     * Whether the part of this shape lying flat on the given face covers the square
     * [min, max] x [min, max] of that face, as the host's face sturdiness test asks.
     */
    public boolean faceCovers(Direction face, double min, double max)
    {
        List<double[]> rects = new ArrayList<>();
        for (AABB box : boxes)
        {
            boolean touches = switch (face)
            {
                case DOWN -> box.minY <= EPSILON;
                case UP -> box.maxY >= 1.0D - EPSILON;
                case NORTH -> box.minZ <= EPSILON;
                case SOUTH -> box.maxZ >= 1.0D - EPSILON;
                case WEST -> box.minX <= EPSILON;
                case EAST -> box.maxX >= 1.0D - EPSILON;
            };
            if (touches)
            {
                rects.add(switch (face.m_122434_())
                {
                    case Y -> new double[] {box.minX, box.minZ, box.maxX, box.maxZ};
                    case Z -> new double[] {box.minX, box.minY, box.maxX, box.maxY};
                    case X -> new double[] {box.minZ, box.minY, box.maxZ, box.maxY};
                });
            }
        }
        // Every cell between the rectangles' edges inside the square must lie in some rectangle.
        TreeSet<Double> us = new TreeSet<>(List.of(min, max));
        TreeSet<Double> vs = new TreeSet<>(List.of(min, max));
        for (double[] rect : rects)
        {
            addInside(us, rect[0], min, max);
            addInside(us, rect[2], min, max);
            addInside(vs, rect[1], min, max);
            addInside(vs, rect[3], min, max);
        }
        Double[] u = us.toArray(new Double[0]);
        Double[] v = vs.toArray(new Double[0]);
        for (int i = 0; i + 1 < u.length; i++)
        {
            for (int j = 0; j + 1 < v.length; j++)
            {
                double cu = (u[i] + u[i + 1]) / 2.0D;
                double cv = (v[j] + v[j + 1]) / 2.0D;
                boolean covered = false;
                for (double[] rect : rects)
                {
                    if (cu >= rect[0] && cu <= rect[2] && cv >= rect[1] && cv <= rect[3])
                    {
                        covered = true;
                        break;
                    }
                }
                if (!covered)
                {
                    return false;
                }
            }
        }
        return true;
    }

    private static void addInside(TreeSet<Double> edges, double edge, double min, double max)
    {
        if (edge > min && edge < max)
        {
            edges.add(edge);
        }
    }

    @Override
    public String toString()
    {
        return "VoxelShape" + boxes;
    }
}
