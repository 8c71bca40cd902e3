/*
 * A wild honeycomb cluster: three ground boxes, 5, 4 and 3 high, make the north-facing floor
 * outline that the base class tilts and turns for every mount and facing.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class WildHoneycombClusterBlock extends WaterloggedGroundDecorationBlock {
    /**
     * Together the boxes span 3 to 13 on x and 3 to 14 on z.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(3.0D, 0.0D, 3.0D, 9.0D, 5.0D, 10.0D),
            Block.m_49796_(8.0D, 0.0D, 6.0D, 13.0D, 4.0D, 12.0D),
            Block.m_49796_(5.0D, 0.0D, 10.0D, 10.0D, 3.0D, 14.0D)
    );

    public WildHoneycombClusterBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
