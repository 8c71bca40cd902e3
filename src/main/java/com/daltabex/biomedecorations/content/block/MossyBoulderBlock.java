/*
 * A final ground decoration block whose one piece of its own state is a fixed VoxelShape, built
 * from four boxes and passed with the caller's properties to WaterloggedGroundDecorationBlock.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class MossyBoulderBlock extends WaterloggedGroundDecorationBlock {
    /**
     * Static final, so every instance shares one shape object; the second call's second number,
     * 6.0, equals the first call's fifth.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 13.0D, 6.0D, 13.0D),
            Block.m_49796_(4.0D, 6.0D, 4.0D, 11.0D, 9.0D, 11.0D),
            Block.m_49796_(0.0D, 0.0D, 6.0D, 4.0D, 3.0D, 11.0D),
            Block.m_49796_(11.0D, 0.0D, 4.0D, 15.0D, 4.0D, 10.0D)
    );

    /**
     * Only the properties differ between instances; the shape handed up is always the same shared
     * object.
     */
    public MossyBoulderBlock(BlockBehaviour.Properties properties) {
        super(properties, SHAPE);
    }
}
