/*
 * Lets one block class serve eight styles: each Style constant owns a VoxelShape built from
 * Block.m_49796_ calls passed to Shapes.m_83124_, and the constructor reads the chosen style's
 * shape and forwards it with the properties to WaterloggedGroundDecorationBlock.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class LargeDecorationBlock extends WaterloggedGroundDecorationBlock {
    /**
     * Constants are created once when the enum initializes, so every block built with the same
     * Style passes the same shape object upward; a new style needs a new constant with its own
     * call list.
     */
    public enum Style {
        /**
         * Five calls: the first spans 3.0 to 13.0 in its first, third, fourth and sixth values,
         * and each of the other four reaches 0.0 or 16.0 on one side.
         */
        ANCIENT_STUMP(Shapes.m_83124_(
                Block.m_49796_(3.0D, 0.0D, 3.0D, 13.0D, 13.0D, 13.0D),
                Block.m_49796_(0.0D, 0.0D, 5.0D, 5.0D, 4.0D, 11.0D),
                Block.m_49796_(11.0D, 0.0D, 5.0D, 16.0D, 4.0D, 11.0D),
                Block.m_49796_(5.0D, 0.0D, 0.0D, 11.0D, 4.0D, 5.0D),
                Block.m_49796_(5.0D, 0.0D, 11.0D, 11.0D, 4.0D, 16.0D))),
        /**
         * The third call is the only one in this constant whose second value is not 0.0; it runs
         * from 10.0 to 16.0.
         */
        ROOT_ARCH(Shapes.m_83124_(
                Block.m_49796_(1.0D, 0.0D, 3.0D, 6.0D, 13.0D, 8.0D),
                Block.m_49796_(10.0D, 0.0D, 8.0D, 15.0D, 13.0D, 13.0D),
                Block.m_49796_(4.0D, 10.0D, 5.0D, 12.0D, 16.0D, 11.0D),
                Block.m_49796_(0.0D, 0.0D, 0.0D, 6.0D, 3.0D, 6.0D),
                Block.m_49796_(10.0D, 0.0D, 10.0D, 16.0D, 3.0D, 16.0D))),
        /**
         * Second values step 0.0, 4.0, 9.0 while the preceding fifth values are 5.0 and 10.0, so
         * each call overlaps the previous one by 1.0 in that pair.
         */
        TIDAL_ROCK_STACK(Shapes.m_83124_(
                Block.m_49796_(0.0D, 0.0D, 1.0D, 16.0D, 5.0D, 15.0D),
                Block.m_49796_(2.0D, 4.0D, 3.0D, 14.0D, 10.0D, 14.0D),
                Block.m_49796_(5.0D, 9.0D, 5.0D, 12.0D, 16.0D, 12.0D))),
        /**
         * Same overlap of 1.0 between calls (0 to 4, 3 to 9, 8 to 14, 13 to 16), while the first
         * and fourth values narrow from 1 to 15 down to 7 to 10.
         */
        ALPINE_SPIRE(Shapes.m_83124_(
                Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 4.0D, 15.0D),
                Block.m_49796_(3.0D, 3.0D, 3.0D, 13.0D, 9.0D, 13.0D),
                Block.m_49796_(5.0D, 8.0D, 5.0D, 11.0D, 14.0D, 11.0D),
                Block.m_49796_(7.0D, 13.0D, 7.0D, 10.0D, 16.0D, 10.0D))),
        /**
         * Six calls, more than any other constant here.
         */
        GIANT_MUSHROOMS(Shapes.m_83124_(
                Block.m_49796_(6.0D, 0.0D, 6.0D, 10.0D, 13.0D, 10.0D),
                Block.m_49796_(1.0D, 11.0D, 1.0D, 15.0D, 16.0D, 15.0D),
                Block.m_49796_(2.0D, 0.0D, 10.0D, 5.0D, 8.0D, 13.0D),
                Block.m_49796_(0.0D, 7.0D, 8.0D, 7.0D, 11.0D, 15.0D),
                Block.m_49796_(11.0D, 0.0D, 2.0D, 14.0D, 6.0D, 5.0D),
                Block.m_49796_(9.0D, 5.0D, 0.0D, 16.0D, 9.0D, 7.0D))),
        GEODE_OUTCROP(Shapes.m_83124_(
                Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 5.0D, 16.0D),
                Block.m_49796_(1.0D, 4.0D, 1.0D, 6.0D, 11.0D, 7.0D),
                Block.m_49796_(10.0D, 4.0D, 9.0D, 15.0D, 13.0D, 15.0D),
                Block.m_49796_(5.0D, 4.0D, 6.0D, 11.0D, 16.0D, 12.0D))),
        NETHER_VENT(Shapes.m_83124_(
                Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 4.0D, 16.0D),
                Block.m_49796_(2.0D, 3.0D, 3.0D, 7.0D, 14.0D, 8.0D),
                Block.m_49796_(9.0D, 3.0D, 8.0D, 14.0D, 16.0D, 13.0D),
                Block.m_49796_(6.0D, 3.0D, 1.0D, 11.0D, 9.0D, 6.0D))),
        /**
         * The third and fourth calls run from 0.0 to 16.0, the third in its first and fourth
         * values and the fourth in its third and sixth.
         */
        END_CRYSTAL_BLOOM(Shapes.m_83124_(
                Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 4.0D, 15.0D),
                Block.m_49796_(6.0D, 3.0D, 6.0D, 10.0D, 16.0D, 10.0D),
                Block.m_49796_(0.0D, 6.0D, 6.0D, 16.0D, 11.0D, 10.0D),
                Block.m_49796_(6.0D, 6.0D, 0.0D, 10.0D, 11.0D, 16.0D)));

        /**
         * Private, yet read directly by the enclosing class's constructor, which Java permits for
         * members of a nested type.
         */
        private final VoxelShape shape;

        Style(VoxelShape shape) {
            this.shape = shape;
        }
    }

    /**
     * A null style throws NullPointerException when style.shape is read, before the superclass
     * constructor runs.
     */
    public LargeDecorationBlock(BlockBehaviour.Properties properties, Style style) {
        super(properties, style.shape);
    }
}
