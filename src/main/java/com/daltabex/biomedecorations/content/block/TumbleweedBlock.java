package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class TumbleweedBlock extends WaterloggedGroundDecorationBlock {
    /**
     * A 4–12 core standing 9 high, with two crossing 6-wide bands (2–8 high) that round the ball
     * out to 2–14 on each axis.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 9.0D, 12.0D),
            Block.m_49796_(2.0D, 2.0D, 5.0D, 14.0D, 8.0D, 11.0D),
            Block.m_49796_(5.0D, 2.0D, 2.0D, 11.0D, 8.0D, 14.0D)
    );

    public TumbleweedBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
