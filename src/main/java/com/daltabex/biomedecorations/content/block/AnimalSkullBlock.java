/*
 * Declares a block type that hands WaterloggedGroundDecorationBlock its properties and a single
 * static VoxelShape.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class AnimalSkullBlock extends WaterloggedGroundDecorationBlock {
    /**
     * In the last two calls the first and fourth arguments (1 to 4 and 12 to 15) mirror each other
     * around 8.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(3.0D, 0.0D, 4.0D, 13.0D, 6.0D, 12.0D),
            Block.m_49796_(5.0D, 0.0D, 1.0D, 11.0D, 4.0D, 5.0D),
            Block.m_49796_(1.0D, 3.0D, 5.0D, 4.0D, 8.0D, 8.0D),
            Block.m_49796_(12.0D, 3.0D, 5.0D, 15.0D, 8.0D, 8.0D)
    );

    public AnimalSkullBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
