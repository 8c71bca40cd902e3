/*
 * Declares a block type that passes its properties and one shared VoxelShape to
 * WaterloggedGroundDecorationBlock.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BambooShootClusterBlock extends WaterloggedGroundDecorationBlock {
    /**
     * In every call the first and fourth arguments differ by 2, as do the third and sixth, and the
     * second argument is 0.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(3.0D, 0.0D, 4.0D, 5.0D, 10.0D, 6.0D),
            Block.m_49796_(8.0D, 0.0D, 8.0D, 10.0D, 14.0D, 10.0D),
            Block.m_49796_(12.0D, 0.0D, 3.0D, 14.0D, 8.0D, 5.0D),
            Block.m_49796_(4.0D, 0.0D, 11.0D, 6.0D, 6.0D, 13.0D)
    );

    public BambooShootClusterBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
