/*
 * Builds a VoxelShape for each Style constant when the enum is first used. The constructor
 * forwards the chosen style's shape, with the properties, to WaterloggedGroundDecorationBlock, so
 * blocks of one style share one shape. Every style here passes three or more Block.m_49796_ boxes
 * through Shapes.m_83124_.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A single compact family for tree-context ground props that support multiple biomes.
 *
 * <p>The shared core is static ground-detail placement; each enum constant only provides
 * a readable footprint and profile.</p>
 */
public final class ContextualTreeDecorationBlock extends WaterloggedGroundDecorationBlock {
    /**
     * The style must be non-null, because style.shape is read before super runs. A null style
     * throws a NullPointerException.
     */
    public ContextualTreeDecorationBlock(final BlockBehaviour.Properties properties, final Style style) {
        super(properties, style.shape);
    }

    /**
     * Interchangeable voxel profiles used by the shared tree-detail family.
     */
    public enum Style {
        ACORNS(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 3.0D, 6.0D, 2.5D, 7.0D),
            Block.m_49796_(8.0D, 0.0D, 8.0D, 12.0D, 2.5D, 12.0D),
            Block.m_49796_(11.0D, 0.0D, 3.0D, 14.0D, 2.0D, 6.0D)
        )),
        BARK_CURLS(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 3.0D, 8.0D, 1.0D, 6.0D),
            Block.m_49796_(7.0D, 0.0D, 9.0D, 15.0D, 1.5D, 12.0D),
            Block.m_49796_(10.0D, 0.0D, 2.0D, 14.0D, 1.0D, 4.0D)
        )),
        NEEDLE_LITTER(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 14.0D, 0.75D, 5.0D),
            Block.m_49796_(3.0D, 0.0D, 7.0D, 15.0D, 0.75D, 10.0D),
            Block.m_49796_(1.0D, 0.0D, 12.0D, 11.0D, 0.75D, 15.0D)
        )),
        ORCHIDS(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 7.0D, 10.0D, 7.0D),
            Block.m_49796_(9.0D, 0.0D, 8.0D, 14.0D, 13.0D, 13.0D),
            Block.m_49796_(5.0D, 0.0D, 10.0D, 9.0D, 7.0D, 14.0D)
        )),
        SEED_PODS(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 3.0D, 9.0D, 1.5D, 6.0D),
            Block.m_49796_(7.0D, 0.0D, 9.0D, 14.0D, 1.5D, 12.0D),
            Block.m_49796_(10.0D, 0.0D, 2.0D, 14.0D, 1.0D, 4.0D)
        )),
        /**
         * PNEUMATOPHORES is the only four-box style here. Each box spans 3 units on both argument
         * pairs.
         */
        PNEUMATOPHORES(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 5.0D, 8.0D, 5.0D),
            Block.m_49796_(7.0D, 0.0D, 8.0D, 10.0D, 12.0D, 11.0D),
            Block.m_49796_(12.0D, 0.0D, 4.0D, 15.0D, 9.0D, 7.0D),
            Block.m_49796_(3.0D, 0.0D, 12.0D, 6.0D, 6.0D, 15.0D)
        )),
        /**
         * The first box runs 1–15 along its first/fourth arguments. The two 3-high boxes sit at
         * opposite sides, 3–6 and 10–14.
         */
        BLOSSOM_TWIG(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 7.0D, 15.0D, 1.5D, 9.0D),
            Block.m_49796_(3.0D, 0.0D, 3.0D, 6.0D, 3.0D, 6.0D),
            Block.m_49796_(10.0D, 0.0D, 10.0D, 14.0D, 3.0D, 14.0D)
        )),
        /**
         * The two 3-high bars each reach the full 0–16 span on one argument pair and overlap the
         * center box. The center box's fifth argument of 7 makes it the tallest. The semicolon
         * after this last constant ends the list.
         */
        ROOT_KNOT(Shapes.m_83124_(
            Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 7.0D, 12.0D),
            Block.m_49796_(0.0D, 0.0D, 6.0D, 16.0D, 3.0D, 10.0D),
            Block.m_49796_(6.0D, 0.0D, 0.0D, 10.0D, 3.0D, 16.0D)
        ));

        /**
         * The shape is assigned once for each constant. The outer constructor reads it directly,
         * because Java lets an outer class access a nested enum's private fields.
         */
        private final VoxelShape shape;

        Style(final VoxelShape shape) {
            this.shape = shape;
        }
    }
}
