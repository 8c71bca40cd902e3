/*
 * Builds a single VoxelShape from five boxes when the class is initialized. Every constructor call
 * passes that same object to WaterloggedGroundDecorationBlock.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BirdNestBlock extends WaterloggedGroundDecorationBlock {
    /**
     * The four rim boxes, with ranges 2–5 and 11–14 and a fifth argument of 2, border the fifth
     * box's 5–11 range. That fifth box is the only one reaching a fifth argument of 4.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
        Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 2.0D, 5.0D),
        Block.m_49796_(2.0D, 0.0D, 11.0D, 14.0D, 2.0D, 14.0D),
        Block.m_49796_(2.0D, 0.0D, 5.0D, 5.0D, 2.0D, 11.0D),
        Block.m_49796_(11.0D, 0.0D, 5.0D, 14.0D, 2.0D, 11.0D),
        Block.m_49796_(5.0D, 0.0D, 5.0D, 11.0D, 4.0D, 11.0D)
    );

    public BirdNestBlock(final BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
