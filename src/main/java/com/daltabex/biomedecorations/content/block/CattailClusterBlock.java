/*
 * Creates one shared VoxelShape from four boxes when the class is initialized, and hands it to
 * WaterloggedGroundDecorationBlock from the constructor.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class CattailClusterBlock extends WaterloggedGroundDecorationBlock {
    /**
     * Each box spans exactly 2 units on both argument pairs. The half-unit values, such as 2.5 to
     * 4.5, are valid double literals.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
        Block.m_49796_(2.5D, 0.0D, 3.5D, 4.5D, 13.0D, 5.5D),
        Block.m_49796_(8.5D, 0.0D, 8.5D, 10.5D, 15.0D, 10.5D),
        Block.m_49796_(12.0D, 0.0D, 3.0D, 14.0D, 11.0D, 5.0D),
        Block.m_49796_(4.0D, 0.0D, 11.0D, 6.0D, 9.0D, 13.0D)
    );

    public CattailClusterBlock(final BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
