/*
 * Declares a block type that supplies WaterloggedGroundDecorationBlock with its properties and one
 * static VoxelShape combined from eight Block.m_49796_ calls.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BadlandsRockSpiresBlock extends WaterloggedGroundDecorationBlock {
    /**
     * The calls form three chains in which each second argument equals the previous fifth: 0 to 5
     * to 10 to 14, 0 to 4 to 8 to 11, and 0 to 3 to 6.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 7.0D, 5.0D, 8.0D),
            Block.m_49796_(2.0D, 5.0D, 3.0D, 6.0D, 10.0D, 7.0D),
            Block.m_49796_(3.0D, 10.0D, 4.0D, 5.0D, 14.0D, 6.0D),
            Block.m_49796_(8.0D, 0.0D, 8.0D, 15.0D, 4.0D, 15.0D),
            Block.m_49796_(9.0D, 4.0D, 9.0D, 14.0D, 8.0D, 14.0D),
            Block.m_49796_(11.0D, 8.0D, 10.0D, 13.0D, 11.0D, 13.0D),
            Block.m_49796_(10.0D, 0.0D, 1.0D, 15.0D, 3.0D, 6.0D),
            Block.m_49796_(11.0D, 3.0D, 2.0D, 14.0D, 6.0D, 5.0D)
    );

    public BadlandsRockSpiresBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
