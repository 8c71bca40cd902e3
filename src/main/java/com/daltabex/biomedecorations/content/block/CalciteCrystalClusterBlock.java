/*
 * Combines four boxes into one static VoxelShape when the class is initialized, and passes it to
 * WaterloggedGroundDecorationBlock for every instance.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class CalciteCrystalClusterBlock extends WaterloggedGroundDecorationBlock {
    /**
     * The second box reaches 16 in its fifth argument. The third and fourth boxes reach 16 in
     * their fourth and sixth arguments respectively, the highest values in this file.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
        Block.m_49796_(2.0D, 0.0D, 3.0D, 7.0D, 13.0D, 8.0D),
        Block.m_49796_(7.0D, 0.0D, 8.0D, 12.0D, 16.0D, 13.0D),
        Block.m_49796_(11.0D, 0.0D, 2.0D, 16.0D, 10.0D, 7.0D),
        Block.m_49796_(2.0D, 0.0D, 11.0D, 7.0D, 8.0D, 16.0D)
    );

    public CalciteCrystalClusterBlock(final BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
