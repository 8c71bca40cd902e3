/*
 * Hands WaterloggedGroundDecorationBlock a fixed VoxelShape from three Block.m_49796_ calls
 * together with the given properties.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ExposedRootsBlock extends WaterloggedGroundDecorationBlock {
    /**
     * Low fifth values of 3, 2 and 2; the first call runs from 1.0 to 15.0 in its first and fourth
     * values, the widest span of the three.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 6.0D, 15.0D, 3.0D, 10.0D),
            Block.m_49796_(3.0D, 0.0D, 2.0D, 7.0D, 2.0D, 14.0D),
            Block.m_49796_(10.0D, 0.0D, 3.0D, 14.0D, 2.0D, 13.0D));

    public ExposedRootsBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
