/*
 * Passes WaterloggedGroundDecorationBlock one class-level VoxelShape from three Block.m_49796_
 * calls, with the caller's properties.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FallenCoconutClusterBlock extends WaterloggedGroundDecorationBlock {
    /**
     * Identical to DesertSucculentClusterBlock's table apart from the fifth values, here 4, 4 and
     * 3, so these two shapes diverge only in that one value.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 3.0D, 7.0D, 4.0D, 8.0D),
            Block.m_49796_(8.0D, 0.0D, 8.0D, 14.0D, 4.0D, 14.0D),
            Block.m_49796_(10.0D, 0.0D, 2.0D, 14.0D, 3.0D, 6.0D));

    public FallenCoconutClusterBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
