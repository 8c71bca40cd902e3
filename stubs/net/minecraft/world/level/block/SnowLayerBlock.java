// Stand-in for net.minecraft.world.level.block.SnowLayerBlock (Minecraft 1.20.1): one to eight
// layers of snow, two pixels each; the collision box is one layer lower than the outline.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Survives anywhere here, unlike the real block, which needs ground below.
 */
public class SnowLayerBlock extends Block
{
    public static final IntegerProperty LAYERS = BlockStateProperties.f_61417_;

    public SnowLayerBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(LAYERS, 1));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.m_61104_(LAYERS);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        return Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, state.m_61143_(LAYERS) * 2.0D, 16.0D);
    }

    /**
     * This is also the support shape here, unlike the real block, whose support shape is the full
     * layer height.
     */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        int layers = state.m_61143_(LAYERS) - 1;
        return layers == 0 ? Shapes.m_83040_() : Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, layers * 2.0D, 16.0D);
    }
}
