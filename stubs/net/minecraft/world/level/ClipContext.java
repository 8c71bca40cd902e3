// Stand-in for net.minecraft.world.level.ClipContext (Minecraft 1.20.1): a ray from one point to
// another and which block shapes and fluids stop it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext
{
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity)
    {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 m_45702_()
    {
        return from;
    }

    public Vec3 m_45693_()
    {
        return to;
    }

    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos)
    {
        // VISUAL gets the outline shape here, not Minecraft's visual shape, and the constructor's
        // entity gives no collision context.
        return block == Block.COLLIDER ? state.m_60812_(level, pos) : state.m_60808_(level, pos);
    }

    public VoxelShape m_45698_(FluidState state, BlockGetter level, BlockPos pos)
    {
        boolean stops = switch (fluid)
        {
            case NONE -> false;
            case SOURCE_ONLY -> state.m_76170_();
            case ANY -> !state.m_76178_();
        };
        // A fluid that stops the ray counts as a full cube here, not the fluid's own shape.
        return stops ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    public enum Block
    {
        COLLIDER,
        OUTLINE,
        VISUAL
    }

    public enum Fluid
    {
        NONE,
        SOURCE_ONLY,
        ANY
    }
}
