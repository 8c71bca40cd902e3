// Stand-in for net.minecraft.world.level.block.Block (Minecraft 1.20.1).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Builds its state definition and default state in the constructor and offers shape, support,
 * placement and item helpers; the game's Block has many more members, such as those for drops and
 * neighbour updates.
 */
public class Block extends BlockBehaviour implements ItemLike
{
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties)
    {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    /** box: a shape from pixel coordinates 0..16. */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2)
    {
        return Shapes.m_83048_(x1 / 16.0D, y1 / 16.0D, z1 / 16.0D, x2 / 16.0D, y2 / 16.0D, z2 / 16.0D);
    }

    /** canSupportCenter: the block at pos holds up a small piece at the centre of the given face. */
    public static boolean m_49863_(LevelReader level, BlockPos pos, Direction face)
    {
        return level.m_8055_(pos).isFaceSturdyAtCenter(level, pos, face);
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder)
    {
    }

    protected final void m_49959_(BlockState state)
    {
        this.defaultBlockState = state;
    }

    public final BlockState m_49966_()
    {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> m_49965_()
    {
        return f_49792_;
    }

    /** getStateForPlacement */
    public BlockState m_5573_(BlockPlaceContext context)
    {
        return m_49966_();
    }

    @Override
    public Item m_5456_()
    {
        return Item.m_41439_(this);
    }

    @Override
    public String toString()
    {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
