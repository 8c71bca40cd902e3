/*
 * Combines four Block.m_49796_ calls into one shared VoxelShape via Shapes.m_83124_ and passes it
 * with the given properties to WaterloggedGroundDecorationBlock.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class HollowOakLogBlock extends WaterloggedGroundDecorationBlock {
    /**
     * Every call uses 1.0 and 15.0 for its third and sixth values; the first call's fifth value,
     * 1.5, reappears as the second value of the next two calls, so those three must change
     * together.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(4.0D, 0.0D, 1.0D, 12.0D, 1.5D, 15.0D),
            Block.m_49796_(4.0D, 1.5D, 1.0D, 6.0D, 6.0D, 15.0D),
            Block.m_49796_(10.0D, 1.5D, 1.0D, 12.0D, 6.0D, 15.0D),
            Block.m_49796_(6.0D, 5.0D, 1.0D, 10.0D, 7.0D, 15.0D));

    public HollowOakLogBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
