/*
 * Forwards one shared VoxelShape from four Block.m_49796_ calls and the supplied properties to
 * WaterloggedGroundDecorationBlock.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class MeadowFlowerClusterBlock extends WaterloggedGroundDecorationBlock {
    /**
     * Each call differs by 4.0 between its first and fourth values and between its third and
     * sixth; fifth values are 8, 10, 7 and 6.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 3.0D, 6.0D, 8.0D, 7.0D),
            Block.m_49796_(8.0D, 0.0D, 8.0D, 12.0D, 10.0D, 12.0D),
            Block.m_49796_(11.0D, 0.0D, 2.0D, 15.0D, 7.0D, 6.0D),
            Block.m_49796_(3.0D, 0.0D, 10.0D, 7.0D, 6.0D, 14.0D));

    public MeadowFlowerClusterBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
