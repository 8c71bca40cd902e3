/*
 * Supplies WaterloggedGroundDecorationBlock with one shared VoxelShape from four Block.m_49796_
 * calls, plus the given properties.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class KelpSproutClusterBlock extends WaterloggedGroundDecorationBlock {
    /**
     * Every call differs by 3.0 between its first and fourth values and between its third and
     * sixth, e.g. 2.0 to 5.0 and 3.0 to 6.0; fifth values are 10, 14, 9 and 7.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 3.0D, 5.0D, 10.0D, 6.0D),
            Block.m_49796_(7.0D, 0.0D, 8.0D, 10.0D, 14.0D, 11.0D),
            Block.m_49796_(12.0D, 0.0D, 3.0D, 15.0D, 9.0D, 6.0D),
            Block.m_49796_(4.0D, 0.0D, 11.0D, 7.0D, 7.0D, 14.0D));

    public KelpSproutClusterBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
