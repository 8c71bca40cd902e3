// Stand-in for net.minecraft.world.phys.shapes.Shapes (Minecraft 1.20.1): shape constructors and union.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes
{
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D)));

    private Shapes()
    {
    }

    public static VoxelShape m_83040_()
    {
        return EMPTY;
    }

    public static VoxelShape m_83144_()
    {
        return BLOCK;
    }

    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2)
    {
        if (x1 > x2 || y1 > y2 || z1 > z2)
        {
            throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        }
        // A box with zero size on an axis stays a one-box shape here, while Minecraft's box
        // returns the empty shape for it.
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    /** or: the union of the boxes of both shapes. */
    public static VoxelShape m_83110_(VoxelShape first, VoxelShape second)
    {
        // Minecraft merges the two shapes; this stub only joins their box lists.
        List<AABB> boxes = new ArrayList<>(first.m_83299_());
        boxes.addAll(second.m_83299_());
        return new VoxelShape(boxes);
    }

    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others)
    {
        VoxelShape union = first;
        for (VoxelShape other : others)
        {
            union = m_83110_(union, other);
        }
        return union;
    }
}
