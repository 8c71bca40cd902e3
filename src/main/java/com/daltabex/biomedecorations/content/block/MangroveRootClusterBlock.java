/*
 * Builds a single VoxelShape from five Block.m_49796_ calls and hands it, with the caller's
 * properties, to WaterloggedGroundDecorationBlock.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class MangroveRootClusterBlock extends WaterloggedGroundDecorationBlock {
    /**
     * Second values are 0, 7, 0, 0 and 4, so the second and fifth calls are the only ones not
     * starting at 0.0; the first three share 3.0 and 7.0 as third and sixth values.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 3.0D, 5.0D, 10.0D, 7.0D),
            Block.m_49796_(4.0D, 7.0D, 3.0D, 12.0D, 11.0D, 7.0D),
            Block.m_49796_(11.0D, 0.0D, 3.0D, 15.0D, 9.0D, 7.0D),
            Block.m_49796_(6.0D, 0.0D, 9.0D, 10.0D, 7.0D, 13.0D),
            Block.m_49796_(8.0D, 4.0D, 5.0D, 12.0D, 8.0D, 12.0D));

    public MangroveRootClusterBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
