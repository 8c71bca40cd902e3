/*
 * Declares a block type that passes its properties and one shared VoxelShape to
 * WaterloggedGroundDecorationBlock.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BeachDriftwoodBlock extends WaterloggedGroundDecorationBlock {
    /**
     * All three calls start at second argument 0, and no fifth argument exceeds 4.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 5.0D, 15.0D, 4.0D, 10.0D),
            Block.m_49796_(3.0D, 0.0D, 1.0D, 8.0D, 3.0D, 8.0D),
            Block.m_49796_(9.0D, 0.0D, 9.0D, 15.0D, 3.0D, 15.0D)
    );

    public BeachDriftwoodBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
