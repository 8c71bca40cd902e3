/*
 * A final ground decoration block that passes one shared VoxelShape of four stacked boxes, with
 * the properties, to the WaterloggedGroundDecorationBlock constructor.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class TermiteMoundBlock extends WaterloggedGroundDecorationBlock {
    /**
     * Each call's second number equals the previous call's fifth, giving 0.0 to 4.0, 4.0 to 8.0,
     * 8.0 to 12.0 and 12.0 to 14.0. The first pair narrows from 2.0 to 14.0 down to 7.0 to 10.0.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 4.0D, 14.0D),
            Block.m_49796_(4.0D, 4.0D, 4.0D, 12.0D, 8.0D, 12.0D),
            Block.m_49796_(6.0D, 8.0D, 5.0D, 11.0D, 12.0D, 11.0D),
            Block.m_49796_(7.0D, 12.0D, 7.0D, 10.0D, 14.0D, 10.0D)
    );

    public TermiteMoundBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
