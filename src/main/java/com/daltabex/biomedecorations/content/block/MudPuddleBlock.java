/*
 * A final ground decoration block that passes the caller's properties and one shared VoxelShape,
 * built from five Block.m_49796_ calls, to the WaterloggedGroundDecorationBlock constructor.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class MudPuddleBlock extends WaterloggedGroundDecorationBlock {
    /**
     * The first three calls run from 0.0 to 0.5 in their second and fifth numbers. The last two
     * start at 0.5 and end at 1.5 and 1.2.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 10.0D, 0.5D, 8.0D),
            Block.m_49796_(6.0D, 0.0D, 7.0D, 15.0D, 0.5D, 14.0D),
            Block.m_49796_(2.0D, 0.0D, 10.0D, 7.0D, 0.5D, 15.0D),
            Block.m_49796_(4.0D, 0.5D, 4.0D, 6.0D, 1.5D, 6.0D),
            Block.m_49796_(11.0D, 0.5D, 10.0D, 13.0D, 1.2D, 12.0D)
    );

    public MudPuddleBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
