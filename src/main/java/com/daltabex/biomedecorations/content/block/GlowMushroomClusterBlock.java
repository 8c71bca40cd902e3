/*
 * Forwards one static VoxelShape, made from three Block.m_49796_ calls, and the caller's
 * properties to WaterloggedGroundDecorationBlock.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class GlowMushroomClusterBlock extends WaterloggedGroundDecorationBlock {
    /**
     * The fifth values are 8, 11 and 7; the third call ends at 15.0 and 7.0 in its fourth and
     * sixth values.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 3.0D, 7.0D, 8.0D, 8.0D),
            Block.m_49796_(8.0D, 0.0D, 8.0D, 14.0D, 11.0D, 14.0D),
            Block.m_49796_(10.0D, 0.0D, 2.0D, 15.0D, 7.0D, 7.0D));

    public GlowMushroomClusterBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
