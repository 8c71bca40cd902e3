// Stand-in for net.minecraft.world.level.block.LiquidBlock (Minecraft 1.20.1): the block of a
// water or lava cell; LEVEL 0 is a source, 1..7 flowing, 8 and above falling.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block
{
    public static final IntegerProperty f_54688_ = BlockStateProperties.f_61422_;

    private final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties properties)
    {
        super(properties);
        this.fluid = fluid;
        fluid.setBlock(this);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.m_61104_(f_54688_);
    }

    @Override
    public FluidState m_5888_(BlockState state)
    {
        int level = state.m_61143_(f_54688_);
        if (level == 0)
        {
            return fluid.m_76068_(false);
        }
        return level >= 8 ? fluid.m_75953_(8, true) : fluid.m_75953_(8 - level, false);
    }

    /**
     * Collision is always empty here, unlike the real block, which gives a source a stable top for
     * entities that can stand on the fluid.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        return Shapes.m_83040_();
    }

    @Override
    public RenderShape m_7514_(BlockState state)
    {
        return RenderShape.INVISIBLE;
    }
}
