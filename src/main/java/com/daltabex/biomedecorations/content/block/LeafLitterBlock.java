/*
 * Gives WaterloggedGroundDecorationBlock one shared VoxelShape from five Block.m_49796_ calls,
 * forwarded with the caller's properties.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class LeafLitterBlock extends WaterloggedGroundDecorationBlock {
    /**
     * Every call has a second value of 0.0 and a fifth of 0.6, the smallest fifth value in any
     * table here; only the other four values vary between calls.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 6.0D, 0.6D, 7.0D),
            Block.m_49796_(8.0D, 0.0D, 1.0D, 13.0D, 0.6D, 5.0D),
            Block.m_49796_(11.0D, 0.0D, 7.0D, 15.0D, 0.6D, 12.0D),
            Block.m_49796_(5.0D, 0.0D, 9.0D, 10.0D, 0.6D, 15.0D),
            Block.m_49796_(1.0D, 0.0D, 10.0D, 5.0D, 0.6D, 14.0D));

    public LeafLitterBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
