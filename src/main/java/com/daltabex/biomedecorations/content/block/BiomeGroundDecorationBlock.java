/*
 * Builds one VoxelShape for each Style constant when the enum is first used, and the block
 * constructor passes the chosen style's shape to WaterloggedGroundDecorationBlock along with the
 * properties. Every block made with the same style therefore shares that style's single VoxelShape
 * object. Each shape feeds its Block.m_49796_ boxes through one Shapes call: every two-box style
 * uses Shapes.m_83110_, and every style with three or more boxes uses Shapes.m_83124_. Keep that
 * pairing when you change a style's box count. The class holds no other state.
 */
package com.daltabex.biomedecorations.content.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A compact, static surface-detail family used for biome-specific ground storytelling
 * without adding many unrelated block classes.
 *
 * <p>This family centralizes several themed ground details behind one reusable
 * implementation; each style only supplies its footprint.</p>
 */
public final class BiomeGroundDecorationBlock extends WaterloggedGroundDecorationBlock {
    /**
     * The style must be non-null, because style.shape is read while the arguments to super are
     * evaluated. A null style throws a NullPointerException before the superclass constructor
     * runs.
     */
    public BiomeGroundDecorationBlock(final BlockBehaviour.Properties properties, final Style style) {
        // Java lets an outer class read a private field of its nested enum, so no getter is needed
        // here.
        super(properties, style.shape);
    }

    /**
     * Shared footprint and silhouette profile that defines each decoration's read.
     */
    public enum Style {
        /**
         * In CLOVER the third box has a fifth argument of 0.75, while the other two boxes have
         * 1.0.
         */
        CLOVER(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 7.0D, 1.0D, 7.0D),
            Block.m_49796_(8.0D, 0.0D, 7.0D, 14.0D, 1.0D, 13.0D),
            Block.m_49796_(3.0D, 0.0D, 10.0D, 8.0D, 0.75D, 15.0D)
        )),
        /**
         * The first box has the same arguments as CLOVER's first box except for the fifth
         * argument, which is 9 here instead of 1.
         */
        FLOWERS(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 7.0D, 9.0D, 7.0D),
            Block.m_49796_(9.0D, 0.0D, 8.0D, 14.0D, 12.0D, 13.0D),
            Block.m_49796_(5.0D, 0.0D, 10.0D, 9.0D, 7.0D, 14.0D)
        )),
        /**
         * DRY_GRASS has two boxes, so it uses m_83110_. Its fifth argument of 14 is the largest in
         * this enum.
         */
        DRY_GRASS(Shapes.m_83110_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 8.0D, 11.0D, 8.0D),
            Block.m_49796_(9.0D, 0.0D, 7.0D, 15.0D, 14.0D, 13.0D)
        )),
        /**
         * The fractional fifth arguments (2.5, 1.5) are valid as written, because every value here
         * is a double literal.
         */
        CHIPS(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 3.0D, 7.0D, 2.0D, 8.0D),
            Block.m_49796_(7.0D, 0.0D, 8.0D, 14.0D, 2.5D, 13.0D),
            Block.m_49796_(10.0D, 0.0D, 2.0D, 15.0D, 1.5D, 6.0D)
        )),
        /**
         * Each of the four boxes spans exactly 2 units in both its first/fourth and its
         * third/sixth argument pairs.
         */
        REED_STUBBLE(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 4.0D, 7.0D, 4.0D),
            Block.m_49796_(7.0D, 0.0D, 8.0D, 9.0D, 11.0D, 10.0D),
            Block.m_49796_(12.0D, 0.0D, 4.0D, 14.0D, 8.0D, 6.0D),
            Block.m_49796_(4.0D, 0.0D, 12.0D, 6.0D, 6.0D, 14.0D)
        )),
        /**
         * All three boxes cover the range 7 to 9 in both argument pairs, so they overlap there.
         * The first box has a fifth argument of 1.0, and the two long boxes have 0.75.
         */
        STARFISH(Shapes.m_83124_(
            Block.m_49796_(6.0D, 0.0D, 6.0D, 10.0D, 1.0D, 10.0D),
            Block.m_49796_(1.0D, 0.0D, 7.0D, 15.0D, 0.75D, 9.0D),
            Block.m_49796_(7.0D, 0.0D, 1.0D, 9.0D, 0.75D, 15.0D)
        )),
        /**
         * FROST_CRYSTALS has exactly the same arguments as ECHO_SHARDS. Each constant builds its
         * own VoxelShape, so editing one does not change the other.
         */
        FROST_CRYSTALS(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 5.0D, 7.0D, 5.0D),
            Block.m_49796_(7.0D, 0.0D, 7.0D, 11.0D, 11.0D, 11.0D),
            Block.m_49796_(12.0D, 0.0D, 4.0D, 15.0D, 8.0D, 7.0D)
        )),
        /**
         * CAIRN is the only style with a nonzero second argument. Its tiers run 0–4, 4–8 and 8–12,
         * and each tier starts where the previous one ends. The first/fourth and third/sixth
         * ranges shrink by 2 on each side per tier: 2–14, 4–12, 6–10.
         */
        CAIRN(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 4.0D, 14.0D),
            Block.m_49796_(4.0D, 4.0D, 4.0D, 12.0D, 8.0D, 12.0D),
            Block.m_49796_(6.0D, 8.0D, 6.0D, 10.0D, 12.0D, 10.0D)
        )),
        /**
         * The first/fourth ranges 1–8 and 8–15 meet at 8. The third/sixth ranges 2–9 and 7–14
         * overlap.
         */
        CAVE_RUBBLE(Shapes.m_83110_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 8.0D, 3.0D, 9.0D),
            Block.m_49796_(8.0D, 0.0D, 7.0D, 15.0D, 2.5D, 14.0D)
        )),
        /**
         * SPORE_BLOOMS matches WART_SPROUTS except for the second box's fifth argument, which is
         * 10 here and 11 there.
         */
        SPORE_BLOOMS(Shapes.m_83110_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 7.0D, 8.0D, 7.0D),
            Block.m_49796_(9.0D, 0.0D, 8.0D, 14.0D, 10.0D, 13.0D)
        )),
        /**
         * Every box starts one unit further along the first argument than its CHIPS counterpart.
         * All other values match.
         */
        DRIPSTONE_BED(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 3.0D, 7.0D, 2.0D, 8.0D),
            Block.m_49796_(8.0D, 0.0D, 8.0D, 14.0D, 2.5D, 13.0D),
            Block.m_49796_(11.0D, 0.0D, 2.0D, 15.0D, 1.5D, 6.0D)
        )),
        ECHO_SHARDS(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 5.0D, 7.0D, 5.0D),
            Block.m_49796_(7.0D, 0.0D, 7.0D, 11.0D, 11.0D, 11.0D),
            Block.m_49796_(12.0D, 0.0D, 4.0D, 15.0D, 8.0D, 7.0D)
        )),
        /**
         * The third/sixth ranges 3–9 and 8–13 overlap by one unit. The first/fourth ranges 2–8 and
         * 9–14 leave a one-unit gap.
         */
        SPONGE(Shapes.m_83110_(
            Block.m_49796_(2.0D, 0.0D, 3.0D, 8.0D, 4.0D, 9.0D),
            Block.m_49796_(9.0D, 0.0D, 8.0D, 14.0D, 3.0D, 13.0D)
        )),

        /**
         * The first/fourth ranges 1–8 and 7–15 overlap by one unit. The fifth arguments are 1.5
         * and 2.
         */
        SOUL_EMBERS(Shapes.m_83110_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 8.0D, 1.5D, 8.0D),
            Block.m_49796_(7.0D, 0.0D, 7.0D, 15.0D, 2.0D, 14.0D)
        )),
        WART_SPROUTS(Shapes.m_83110_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 7.0D, 8.0D, 7.0D),
            Block.m_49796_(9.0D, 0.0D, 8.0D, 14.0D, 11.0D, 13.0D)
        )),
        /**
         * The third/sixth ranges of the three boxes are 2–6, 7–11 and 12–15, and none of them
         * overlap.
         */
        END_DUST(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 14.0D, 1.0D, 6.0D),
            Block.m_49796_(3.0D, 0.0D, 7.0D, 15.0D, 1.5D, 11.0D),
            Block.m_49796_(1.0D, 0.0D, 12.0D, 11.0D, 0.75D, 15.0D)
        )),
        /**
         * The second box's ranges (4–12 on both pairs) lie inside the first box's ranges (1–15 and
         * 2–14). Only its larger fifth argument (6 versus 3) extends beyond the first box.
         */
        RABBIT_BURROW(Shapes.m_83110_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 15.0D, 3.0D, 14.0D),
            Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 6.0D, 12.0D)
        )),
        /**
         * The first box spans 0–16 in its first/fourth arguments, the widest range used in this
         * file. The second box lies within it and has a fifth argument of 8.
         */
        FOX_DEN(Shapes.m_83110_(
            Block.m_49796_(0.0D, 0.0D, 2.0D, 16.0D, 4.0D, 14.0D),
            Block.m_49796_(2.0D, 0.0D, 3.0D, 14.0D, 8.0D, 13.0D)
        )),
        /**
         * All three boxes have a fifth argument of 0.5, the lowest in this enum; WOLF_TRACKS also
         * uses 0.5.
         */
        HOOFPRINTS(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 6.0D, 0.5D, 6.0D),
            Block.m_49796_(9.0D, 0.0D, 8.0D, 13.0D, 0.5D, 12.0D),
            Block.m_49796_(5.0D, 0.0D, 12.0D, 9.0D, 0.5D, 16.0D)
        )),
        FEATHERS(Shapes.m_83110_(
            Block.m_49796_(1.0D, 0.0D, 3.0D, 9.0D, 0.75D, 6.0D),
            Block.m_49796_(7.0D, 0.0D, 9.0D, 15.0D, 0.75D, 12.0D)
        )),
        /**
         * The first box has exactly the same arguments as the first box of DRIPSTONE_BED.
         */
        SHELL_FRAGMENTS(Shapes.m_83110_(
            Block.m_49796_(2.0D, 0.0D, 3.0D, 7.0D, 2.0D, 8.0D),
            Block.m_49796_(9.0D, 0.0D, 8.0D, 14.0D, 2.5D, 13.0D)
        )),
        /**
         * The second box lies within the first box's ranges of 1–15 and rises to a fifth argument
         * of 5, compared with 3 for the first box.
         */
        CRAB_BURROW(Shapes.m_83110_(
            Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 3.0D, 15.0D),
            Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 5.0D, 12.0D)
        )),

        /**
         * The third/sixth ranges 2–6, 7–11 and 12–15 are the same as END_DUST's.
         */
        ROOTING_PATCH(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 15.0D, 1.5D, 6.0D),
            Block.m_49796_(3.0D, 0.0D, 7.0D, 13.0D, 2.0D, 11.0D),
            Block.m_49796_(1.0D, 0.0D, 12.0D, 15.0D, 1.5D, 15.0D)
        )),
        /**
         * WOLF_TRACKS differs from HOOFPRINTS only in the second box's third/sixth range (7–11
         * versus 8–12) and the third box's first/fourth range (4–8 versus 5–9).
         */
        WOLF_TRACKS(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 6.0D, 0.5D, 6.0D),
            Block.m_49796_(9.0D, 0.0D, 7.0D, 13.0D, 0.5D, 11.0D),
            Block.m_49796_(4.0D, 0.0D, 12.0D, 8.0D, 0.5D, 16.0D)
        )),
        FRESHWATER_MUSSELS(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 6.0D, 2.5D, 7.0D),
            Block.m_49796_(8.0D, 0.0D, 7.0D, 13.0D, 3.0D, 12.0D),
            Block.m_49796_(11.0D, 0.0D, 2.0D, 15.0D, 2.0D, 6.0D)
        )),
        POND_SNAIL_SHELLS(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 7.0D, 3.0D, 7.0D),
            Block.m_49796_(9.0D, 0.0D, 8.0D, 14.0D, 2.5D, 13.0D),
            Block.m_49796_(3.0D, 0.0D, 11.0D, 6.0D, 2.0D, 15.0D)
        )),
        /**
         * All three bands have a fifth argument of 0.75 and span 2 units in third/sixth: 2–4, 7–9
         * and 12–14.
         */
        SILT_RIPPLES(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 13.0D, 0.75D, 4.0D),
            Block.m_49796_(4.0D, 0.0D, 7.0D, 15.0D, 0.75D, 9.0D),
            Block.m_49796_(1.0D, 0.0D, 12.0D, 12.0D, 0.75D, 14.0D)
        )),
        /**
         * The first box runs 1–15 in third/sixth and is the tallest, at 3.5. The side boxes (2–7
         * and 9–15) each overlap its 6–10 range by one unit.
         */
        SUBMERGED_BRANCHES(Shapes.m_83124_(
            Block.m_49796_(6.0D, 0.0D, 1.0D, 10.0D, 3.5D, 15.0D),
            Block.m_49796_(2.0D, 0.0D, 4.0D, 7.0D, 2.5D, 8.0D),
            Block.m_49796_(9.0D, 0.0D, 9.0D, 15.0D, 2.5D, 13.0D)
        )),
        WATERLOGGED_LEAVES(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 9.0D, 0.75D, 7.0D),
            Block.m_49796_(7.0D, 0.0D, 8.0D, 15.0D, 0.75D, 14.0D),
            Block.m_49796_(2.0D, 0.0D, 11.0D, 7.0D, 0.5D, 15.0D)
        )),
        RIVER_CLAY(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 10.0D, 1.5D, 8.0D),
            Block.m_49796_(6.0D, 0.0D, 7.0D, 15.0D, 2.0D, 14.0D),
            Block.m_49796_(2.0D, 0.0D, 10.0D, 7.0D, 1.25D, 15.0D)
        )),
        REED_SEEDS(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 3.0D, 9.0D, 1.0D, 6.0D),
            Block.m_49796_(8.0D, 0.0D, 9.0D, 15.0D, 1.0D, 12.0D),
            Block.m_49796_(3.0D, 0.0D, 12.0D, 10.0D, 0.75D, 15.0D)
        )),
        FLOOD_DEBRIS(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 3.0D, 15.0D, 2.0D, 6.0D),
            Block.m_49796_(4.0D, 0.0D, 8.0D, 13.0D, 1.5D, 11.0D),
            Block.m_49796_(1.0D, 0.0D, 12.0D, 8.0D, 1.25D, 15.0D)
        )),
        /**
         * The second box, spanning 7–15 in both pairs and with a fifth argument of 4, is the
         * largest of the three.
         */
        MOUNTAIN_SCREE(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 7.0D, 3.0D, 8.0D),
            Block.m_49796_(7.0D, 0.0D, 7.0D, 15.0D, 4.0D, 15.0D),
            Block.m_49796_(10.0D, 0.0D, 1.0D, 15.0D, 2.5D, 6.0D)
        )),
        ROCK_LICHEN(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 9.0D, 1.0D, 7.0D),
            Block.m_49796_(7.0D, 0.0D, 8.0D, 15.0D, 1.0D, 14.0D),
            Block.m_49796_(2.0D, 0.0D, 11.0D, 7.0D, 0.75D, 15.0D)
        )),
        /**
         * ALPINE_FLOWERS uses these same first, third, fourth and sixth values, with each fifth
         * argument one lower (7, 9 and 6 versus 8, 10 and 7).
         */
        ALPINE_GRASS(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 7.0D, 8.0D, 7.0D),
            Block.m_49796_(8.0D, 0.0D, 8.0D, 14.0D, 10.0D, 14.0D),
            Block.m_49796_(10.0D, 0.0D, 2.0D, 15.0D, 7.0D, 7.0D)
        )),
        ALPINE_FLOWERS(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 7.0D, 7.0D, 7.0D),
            Block.m_49796_(8.0D, 0.0D, 8.0D, 14.0D, 9.0D, 14.0D),
            Block.m_49796_(10.0D, 0.0D, 2.0D, 15.0D, 6.0D, 7.0D)
        )),
        SNOWMELT(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 2.0D, 14.0D, 0.75D, 5.0D),
            Block.m_49796_(5.0D, 0.0D, 5.0D, 9.0D, 0.75D, 11.0D),
            Block.m_49796_(3.0D, 0.0D, 11.0D, 12.0D, 0.75D, 14.0D)
        )),
        WIND_SCOURED_STONES(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 3.0D, 8.0D, 2.0D, 8.0D),
            Block.m_49796_(8.0D, 0.0D, 8.0D, 15.0D, 2.5D, 13.0D),
            Block.m_49796_(10.0D, 0.0D, 2.0D, 15.0D, 1.5D, 6.0D)
        )),
        GOAT_WOOL(Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 3.0D, 9.0D, 1.0D, 6.0D),
            Block.m_49796_(7.0D, 0.0D, 9.0D, 15.0D, 1.0D, 12.0D),
            Block.m_49796_(2.0D, 0.0D, 12.0D, 8.0D, 0.75D, 15.0D)
        )),
        /**
         * CALCITE_FRAGMENTS is the last constant, and the semicolon after it ends the list. Add
         * new constants before it, separated by commas. Inserting a constant mid-list shifts the
         * ordinal() of every constant after it.
         */
        CALCITE_FRAGMENTS(Shapes.m_83124_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 7.0D, 3.0D, 7.0D),
            Block.m_49796_(8.0D, 0.0D, 8.0D, 14.0D, 3.5D, 14.0D),
            Block.m_49796_(11.0D, 0.0D, 2.0D, 15.0D, 2.5D, 6.0D)
        ));

        /**
         * The shape is set once for each constant and never reassigned. The outer constructor
         * reads it directly.
         */
        private final VoxelShape shape;

        /**
         * An enum constructor is implicitly private. It runs only for the constants above, in the
         * order they are declared, when the enum is initialized.
         */
        Style(final VoxelShape shape) {
            this.shape = shape;
        }
    }
}
