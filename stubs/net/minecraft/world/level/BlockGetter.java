// Stand-in for net.minecraft.world.level.BlockGetter (Minecraft 1.20.1): read access to blocks and
// fluids, with the build range and the ray cast.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter
{
    BlockState m_8055_(BlockPos pos);

    FluidState m_6425_(BlockPos pos);

    int m_141937_();

    int m_141928_();

    default int m_151558_()
    {
        return m_141937_() + m_141928_();
    }

    /**
     * clip: walks the blocks the segment passes through, in order, and stops at the first block or
     * fluid shape the context counts.
     */
    default BlockHitResult m_45547_(ClipContext context)
    {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        Vec3 delta = to.m_82546_(from);
        int x = (int) Math.floor(from.x);
        int y = (int) Math.floor(from.y);
        int z = (int) Math.floor(from.z);
        int stepX = (int) Math.signum(delta.x);
        int stepY = (int) Math.signum(delta.y);
        int stepZ = (int) Math.signum(delta.z);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : stepX / delta.x;
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : stepY / delta.y;
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / delta.z;
        double tMaxX = tDeltaX * (stepX > 0 ? 1.0D - (from.x - x) : from.x - x);
        double tMaxY = tDeltaY * (stepY > 0 ? 1.0D - (from.y - y) : from.y - y);
        double tMaxZ = tDeltaZ * (stepZ > 0 ? 1.0D - (from.z - z) : from.z - z);
        while (true)
        {
            if (hitsBlock(context, new BlockPos(x, y, z), from, delta))
            {
                // The result here is built from one flag only, with no hit point, face or block
                // position as Minecraft's clip gives.
                return new BlockHitResult(false);
            }
            if (tMaxX > 1.0D && tMaxY > 1.0D && tMaxZ > 1.0D)
            {
                break;
            }
            if (tMaxX < tMaxY && tMaxX < tMaxZ)
            {
                x += stepX;
                tMaxX += tDeltaX;
            }
            else if (tMaxY < tMaxZ)
            {
                y += stepY;
                tMaxY += tDeltaY;
            }
            else
            {
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return new BlockHitResult(true);
    }

    private boolean hitsBlock(ClipContext context, BlockPos pos, Vec3 from, Vec3 delta)
    {
        double best = Double.MAX_VALUE;
        for (VoxelShape shape : new VoxelShape[] {context.m_45694_(m_8055_(pos), this, pos),
                context.m_45698_(m_6425_(pos), this, pos)})
        {
            for (AABB box : shape.m_83299_())
            {
                best = Math.min(best, entry(box.move(pos.getX(), pos.getY(), pos.getZ()), from, delta));
            }
        }
        return best <= 1.0D;
    }

    /** The fraction of the segment where it enters the box (slab test), or MAX_VALUE. */
    private static double entry(AABB box, Vec3 from, Vec3 delta)
    {
        double near = 0.0D;
        double far = 1.0D;
        double[][] axes = {{from.x, delta.x, box.minX, box.maxX}, {from.y, delta.y, box.minY, box.maxY},
                {from.z, delta.z, box.minZ, box.maxZ}};
        for (double[] axis : axes)
        {
            if (Math.abs(axis[1]) < 1.0E-12D)
            {
                if (axis[0] < axis[2] || axis[0] > axis[3])
                {
                    return Double.MAX_VALUE;
                }
                continue;
            }
            double t1 = (axis[2] - axis[0]) / axis[1];
            double t2 = (axis[3] - axis[0]) / axis[1];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
            if (near > far)
            {
                return Double.MAX_VALUE;
            }
        }
        return near;
    }
}
