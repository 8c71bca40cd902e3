/*
 * Declares a block type that passes its properties and one fixed VoxelShape to
 * WaterloggedGroundDecorationBlock.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class AmethystShardPileBlock extends WaterloggedGroundDecorationBlock {
    /**
     * SHAPE is built once and shared by every instance from four Block.m_49796_ calls, each with
     * second argument 0 and fifth argument at most 12.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 3.0D, 6.0D, 8.0D, 7.0D),
            Block.m_49796_(7.0D, 0.0D, 7.0D, 11.0D, 12.0D, 11.0D),
            Block.m_49796_(11.0D, 0.0D, 2.0D, 15.0D, 7.0D, 6.0D),
            Block.m_49796_(3.0D, 0.0D, 10.0D, 7.0D, 6.0D, 14.0D)
    );

    public AmethystShardPileBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
