/*
 * Builds one static VoxelShape from four low boxes when the class is initialized, and passes it to
 * WaterloggedGroundDecorationBlock for each instance.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class CherryPetalDriftBlock extends WaterloggedGroundDecorationBlock {
    /**
     * The fifth arguments stay between 0.75 and 1.5. The first and second boxes overlap on 7–8 and
     * 6–8.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
        Block.m_49796_(1.0D, 0.0D, 2.0D, 8.0D, 1.0D, 8.0D),
        Block.m_49796_(7.0D, 0.0D, 6.0D, 15.0D, 1.5D, 14.0D),
        Block.m_49796_(2.0D, 0.0D, 10.0D, 8.0D, 0.75D, 15.0D),
        Block.m_49796_(10.0D, 0.0D, 1.0D, 15.0D, 0.75D, 6.0D)
    );

    public CherryPetalDriftBlock(final BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
