/*
 * Supplies a final WaterloggedGroundDecorationBlock subclass with one shared VoxelShape from four
 * Block.m_49796_ calls, handed to the superclass constructor along with the given properties.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class CrimsonSporePodsBlock extends WaterloggedGroundDecorationBlock {
    /**
     * Built once when the class initializes; the fifth values are 8, 11, 7 and 6, and
     * LushCaveGlowBudsBlock repeats the first three calls exactly, so a change here does not carry
     * over there.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 7.0D, 8.0D, 8.0D),
            Block.m_49796_(7.0D, 0.0D, 8.0D, 14.0D, 11.0D, 15.0D),
            Block.m_49796_(10.0D, 0.0D, 1.0D, 15.0D, 7.0D, 6.0D),
            Block.m_49796_(2.0D, 0.0D, 10.0D, 7.0D, 6.0D, 15.0D));

    public CrimsonSporePodsBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
