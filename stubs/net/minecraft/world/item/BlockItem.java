// Stand-in for net.minecraft.world.item.BlockItem (Minecraft 1.20.1): the item that places a block,
// asking the block for its placement state as the host does.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item
{
    private final Block block;

    public BlockItem(Block block, Properties properties)
    {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    /** place: the block's placement state, if it may replace the target and survives there. */
    public InteractionResult m_40576_(BlockPlaceContext context)
    {
        Level level = context.m_43725_();
        if (!level.m_8055_(context.m_8083_()).m_247087_())
        {
            return InteractionResult.FAIL;
        }
        BlockState state = block.m_5573_(context);
        if (state == null || !state.m_60710_(level, context.m_8083_()))
        {
            return InteractionResult.FAIL;
        }
        return level.m_7731_(context.m_8083_(), state, 11) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
    }
}
