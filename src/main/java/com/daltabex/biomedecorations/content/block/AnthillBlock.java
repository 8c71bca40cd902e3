/*
 * Declares a block type that passes its properties and one shared VoxelShape to
 * WaterloggedGroundDecorationBlock.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class AnthillBlock extends WaterloggedGroundDecorationBlock {
    /**
     * Each call's second argument equals the previous call's fifth (0, 2, 4), while the other
     * ranges narrow.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 3.0D, 14.0D, 2.0D, 13.0D),
            Block.m_49796_(4.0D, 2.0D, 4.0D, 12.0D, 4.0D, 12.0D),
            Block.m_49796_(6.0D, 4.0D, 6.0D, 10.0D, 5.0D, 10.0D)
    );

    public AnthillBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
