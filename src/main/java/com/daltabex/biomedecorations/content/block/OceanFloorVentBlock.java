/*
 * A final ground decoration block that passes the caller's properties and one shared four-box
 * VoxelShape up to the WaterloggedGroundDecorationBlock constructor.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class OceanFloorVentBlock extends WaterloggedGroundDecorationBlock {
    /**
     * The second call's fifth number is 16.0 and the fourth call's sixth number is 16.0. Those are
     * the largest values in this shape.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 7.0D, 11.0D, 8.0D),
            Block.m_49796_(7.0D, 0.0D, 8.0D, 14.0D, 16.0D, 15.0D),
            Block.m_49796_(10.0D, 0.0D, 1.0D, 15.0D, 8.0D, 6.0D),
            Block.m_49796_(2.0D, 0.0D, 11.0D, 7.0D, 6.0D, 16.0D)
    );

    public OceanFloorVentBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
