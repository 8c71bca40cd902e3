/*
 * Assembles one VoxelShape from four boxes when the class is initialized, and passes the same
 * object to WaterloggedGroundDecorationBlock for every instance.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ChorusSproutClusterBlock extends WaterloggedGroundDecorationBlock {
    /**
     * Each box spans 4 units on both argument pairs. The fifth arguments of 10, 15, 9 and 7 vary
     * the heights.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
        Block.m_49796_(2.0D, 0.0D, 3.0D, 6.0D, 10.0D, 7.0D),
        Block.m_49796_(7.0D, 0.0D, 8.0D, 11.0D, 15.0D, 12.0D),
        Block.m_49796_(11.0D, 0.0D, 2.0D, 15.0D, 9.0D, 6.0D),
        Block.m_49796_(3.0D, 0.0D, 11.0D, 7.0D, 7.0D, 15.0D)
    );

    public ChorusSproutClusterBlock(final BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
