/*
 * A wild berry patch: three ground boxes, 6, 7 and 5 high, make the north-facing floor outline
 * that the base class tilts and turns for every mount and facing.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class WildBerryPatchBlock extends WaterloggedGroundDecorationBlock {
    /**
     * Together the boxes span 1 to 15 on x and 2 to 15 on z.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 8.0D, 6.0D, 9.0D),
            Block.m_49796_(8.0D, 0.0D, 6.0D, 15.0D, 7.0D, 13.0D),
            Block.m_49796_(3.0D, 0.0D, 9.0D, 9.0D, 5.0D, 15.0D)
    );

    public WildBerryPatchBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
