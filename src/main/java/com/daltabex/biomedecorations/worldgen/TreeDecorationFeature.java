/*
 * Decorates trees found inside the 16 by 16 column area that starts at the context origin.
 * findTrees scans every column for trunk bases. The entry method then draws at most two trees at
 * random, and for each one it tries three independent steps: a ground decoration near the base, a
 * bird nest on top of the canopy, and a wall-mounted decoration on the side of the trunk. Every
 * candidate search is clipped to the same area by insideChunk. The TreeKind read from the base
 * block sets the nest chance and the ground decoration list.
 */
package com.daltabex.biomedecorations.worldgen;

import com.daltabex.biomedecorations.content.block.WaterloggedGroundDecorationBlock;
import com.daltabex.biomedecorations.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.common.Tags;

/**
 * Declares no instance fields, so each call builds its own tree list and shares no state with
 * other calls.
 */
public final class TreeDecorationFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Caps the trees decorated per call, however many findTrees returns.
     */
    private static final int MAX_TREES_DECORATED_PER_CHUNK = 2;
    /**
     * Limits the downward walk in findTrunkBase. The walk is also clamped to one above
     * m_141937_().
     */
    private static final int MAX_TRUNK_DESCENT = 64;
    /**
     * Counts every random offset tried, including offsets that are rejected for sitting too close
     * to the trunk or outside the area.
     */
    private static final int GROUND_TRIES = 10;
    /**
     * For a heightmap top of 70, the scan covers y 70 down to 58, which is 13 positions.
     */
    private static final int GROUND_SEARCH_DEPTH = 12;
    /**
     * Gives an 11 by 11 square of columns around the base, before columns outside the area are
     * dropped.
     */
    private static final int CANOPY_RADIUS = 5;
    private static final float TRUNK_DECORATION_CHANCE = 0.42F;

    public TreeDecorationFeature() {
        super(NoneFeatureConfiguration.f_67815_);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();
        BlockPos origin = context.m_159777_();
        // Must stay a mutable list, because trees are removed from it as they are drawn.
        List<TreeContext> trees = findTrees(level, origin);
        boolean placed = false;
        // With 5 trees found, 2 are decorated. With 1 tree found, 1 is decorated. With none, the
        // loop never runs and the method returns false.
        int amount = Math.min(MAX_TREES_DECORATED_PER_CHUNK, trees.size());
        for (int index = 0; index < amount; index++) {
            // Removing by an index drawn over the current size means no tree is chosen twice. The
            // list shrinks by one on each pass.
            TreeContext tree = trees.remove(random.m_188503_(trees.size()));
            if (random.m_188501_() < 0.82F) {
                // The biome is read at the trunk base, not at the ground spot. The decoration is
                // chosen before a spot is searched for.
                Block decoration = chooseGroundDecoration(tree, level.m_204166_(tree.base()), random);
                BlockPos groundPos = findGroundNearTree(level, origin, tree.base(), random);
                // Evaluation stops early when no spot was found or no decoration was chosen.
                // Passing true lets a plant-like target at groundPos be replaced.
                boolean groundPlaced = groundPos != null
                        && decoration != null
                        && placeDecoration(level, groundPos, decoration, random, true);
                if (groundPlaced) {
                    // Follow-up compositions run only after the main ground block was actually
                    // set, and they are anchored at its position.
                    DecorationCompositions.place(
                            level,
                            groundPos,
                            decoration,
                            DecorationComposition.Context.TREE_GROUND,
                            random
                    );
                }
                placed |= groundPlaced;
            }
            // The threshold depends on the tree kind. For example, a MANGROVE tree gates against
            // 0.04F.
            if (random.m_188501_() < nestChance(tree.kind())) {
                BlockPos nestPos = findCanopyTop(level, origin, tree.base(), random);
                boolean nestPlaced = nestPos != null
                        && placeDecoration(level, nestPos, ModBlocks.BIRD_NEST.get(), random, false);
                if (nestPlaced) {
                    DecorationCompositions.place(level, nestPos, ModBlocks.BIRD_NEST.get(), DecorationComposition.Context.CANOPY, random);
                }
                placed |= nestPlaced;
            }
            if (random.m_188501_() < TRUNK_DECORATION_CHANCE) {
                TrunkCandidate candidate = findTrunkSide(level, origin, tree.base(), random);
                if (candidate != null) {
                    // The profile sees the biome at the empty side position and the trunk block's
                    // state as its support.
                    Block decoration = BiomeDecorationProfiles.select(
                            BiomeDecorationProfile.Placement.SURFACE,
                            BiomeDecorationProfile.SurfaceMode.TRUNK,
                            level.m_204166_(candidate.pos()),
                            candidate.pos(),
                            level.m_8055_(candidate.supportPos()),
                            random
                    );
                    // The block is mounted as WALL and faces the outward direction the side was
                    // found in. Trunk decorations get no follow-up composition.
                    boolean trunkPlaced = decoration != null
                            && placeDecoration(
                            level,
                            candidate.pos(),
                            decoration,
                            random,
                            false,
                            WaterloggedGroundDecorationBlock.Mount.WALL,
                            candidate.facing()
                    );
                    placed |= trunkPlaced;
                }
            }
        }
        return placed;
    }

    /**
     * Tests each of the 256 columns once. The column's top position comes from the
     * MOTION_BLOCKING_NO_LEAVES heightmap minus one, and it must carry BlockTags.f_13106_ before
     * any descent. A wide trunk yields several bases in neighbouring columns. The scan runs
     * x-major, so the first base found is kept and isSeparateTree rejects the others.
     */
    private static List<TreeContext> findTrees(WorldGenLevel level, BlockPos origin) {
        List<TreeContext> trees = new ArrayList<>();
        for (int x = origin.m_123341_(); x < origin.m_123341_() + 16; x++) {
            for (int z = origin.m_123343_(); z < origin.m_123343_() + 16; z++) {
                int topY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
                BlockPos topPos = new BlockPos(x, topY, z);
                if (!level.m_8055_(topPos).m_204336_(BlockTags.f_13106_)) {
                    continue;
                }

                BlockPos treeBase = findTrunkBase(level, topPos);
                if (treeBase == null) {
                    continue;
                }

                // Bases whose block classify does not know return null and are skipped even if the
                // trunk is valid.
                TreeKind kind = classify(level.m_8055_(treeBase).m_60734_());
                if (kind != null && isSeparateTree(trees, treeBase)) {
                    trees.add(new TreeContext(treeBase, kind));
                }
            }
        }
        return trees;
    }

    /**
     * Walks the cursor down with Direction.DOWN while the next position also carries f_13106_,
     * then validates the result. Example: with the top at y 80 and m_141937_() at -64, minimumY is
     * max(-63, 16) = 16, so the walk never goes below 16. If the walk stops at that floor with
     * tagged blocks still further down, the f_13106_ check on base.m_7495_() fails and the method
     * returns null.
     */
    private static BlockPos findTrunkBase(WorldGenLevel level, BlockPos topPos) {
        BlockPos.MutableBlockPos cursor = topPos.m_122032_();
        int minimumY = Math.max(level.m_141937_() + 1, topPos.m_123342_() - MAX_TRUNK_DESCENT);
        while (cursor.m_123342_() > minimumY && level.m_8055_(cursor.m_7495_()).m_204336_(BlockTags.f_13106_)) {
            cursor.m_122173_(Direction.DOWN);
        }

        BlockPos base = cursor.m_7949_();
        BlockState trunk = level.m_8055_(base);
        // Requires a column at least three tagged blocks tall, starting at base. The block at
        // base.m_7495_() must carry neither tag, and its face toward Direction.UP must pass
        // Block.m_49863_. Any failed check discards the column.
        if (!trunk.m_204336_(BlockTags.f_13106_)
                || !level.m_8055_(base.m_7494_()).m_204336_(BlockTags.f_13106_)
                || !level.m_8055_(base.m_6630_(2)).m_204336_(BlockTags.f_13106_)
                || level.m_8055_(base.m_7495_()).m_204336_(BlockTags.f_13106_)
                || level.m_8055_(base.m_7495_()).m_204336_(BlockTags.f_13035_)
                || !Block.m_49863_(level, base.m_7495_(), Direction.UP)) {
            return null;
        }
        return base;
    }

    /**
     * Compares only x and z, so height differences are ignored. Example: with a base recorded at
     * (10, 64, 10), a candidate at (12, 70, 9) has dx 2 and dz 1 and is rejected. A candidate at
     * (13, 64, 10) is accepted.
     */
    private static boolean isSeparateTree(List<TreeContext> trees, BlockPos candidate) {
        for (TreeContext tree : trees) {
            int dx = Math.abs(tree.base().m_123341_() - candidate.m_123341_());
            int dz = Math.abs(tree.base().m_123343_() - candidate.m_123343_());
            if (dx <= 2 && dz <= 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each try picks a radius of 2 plus a draw bounded by 3, then x and z offsets drawn over
     * radius*2+1 values and centred by subtracting the radius. Offsets with both |dx| and |dz|
     * below 2 sit right beside the trunk and are skipped. The first position found, scanning each
     * column from the top down, is returned. Null means all GROUND_TRIES tries failed.
     */
    private static BlockPos findGroundNearTree(WorldGenLevel level, BlockPos origin, BlockPos treeBase, RandomSource random) {
        for (int attempt = 0; attempt < GROUND_TRIES; attempt++) {
            int distance = 2 + random.m_188503_(3);
            int dx = random.m_188503_(distance * 2 + 1) - distance;
            int dz = random.m_188503_(distance * 2 + 1) - distance;
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) {
                continue;
            }

            int x = treeBase.m_123341_() + dx;
            int z = treeBase.m_123343_() + dz;
            if (!insideChunk(origin, x, z)) {
                continue;
            }

            int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            int bottom = Math.max(level.m_141937_() + 1, top - GROUND_SEARCH_DEPTH);
            for (int y = top; y >= bottom; y--) {
                BlockPos pos = new BlockPos(x, y, z);
                BlockState target = level.m_8055_(pos);
                BlockState support = level.m_8055_(pos.m_7495_());
                // The support position cannot carry f_13035_ or f_13106_, which keeps ground
                // decorations off blocks with those tags. Its upward face must also pass
                // Block.m_49863_.
                if (isReplaceableGroundTarget(target)
                        && !support.m_204336_(BlockTags.f_13035_)
                        && !support.m_204336_(BlockTags.f_13106_)
                        && Block.m_49863_(level, pos.m_7495_(), Direction.UP)) {
                    return pos;
                }
            }
        }
        return null;
    }

    /**
     * Uses the WORLD_SURFACE_WG heightmap here, unlike the MOTION_BLOCKING_NO_LEAVES scans
     * elsewhere. The support may carry either tag. Returns null when no column in the clipped
     * square qualifies.
     */
    private static BlockPos findCanopyTop(WorldGenLevel level, BlockPos origin, BlockPos treeBase, RandomSource random) {
        BlockPos selected = null;
        int candidates = 0;
        for (int x = treeBase.m_123341_() - CANOPY_RADIUS; x <= treeBase.m_123341_() + CANOPY_RADIUS; x++) {
            for (int z = treeBase.m_123343_() - CANOPY_RADIUS; z <= treeBase.m_123343_() + CANOPY_RADIUS; z++) {
                if (!insideChunk(origin, x, z)) {
                    continue;
                }

                int supportY = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;
                // For a base at y 64, columns whose support lies below y 66 are skipped. This
                // excludes open ground and low blocks around the tree.
                if (supportY < treeBase.m_123342_() + 2) {
                    continue;
                }

                BlockPos supportPos = new BlockPos(x, supportY, z);
                BlockState support = level.m_8055_(supportPos);
                BlockPos targetPos = supportPos.m_7494_();
                if ((support.m_204336_(BlockTags.f_13035_) || support.m_204336_(BlockTags.f_13106_))
                        && level.m_8055_(targetPos).m_60795_()
                        && Block.m_49863_(level, supportPos, Direction.UP)) {
                    // Reservoir sampling: every candidate has an equal chance to be kept
                    candidates++;
                    if (random.m_188503_(candidates) == 0) {
                        selected = targetPos;
                    }
                }
            }
        }
        return selected;
    }

    /**
     * Climbs from one to six blocks above the base and checks all four horizontal sides at each
     * height, which gives at most 24 candidates. One candidate is kept by the same reservoir
     * scheme used in findCanopyTop.
     */
    private static TrunkCandidate findTrunkSide(WorldGenLevel level, BlockPos origin, BlockPos treeBase, RandomSource random) {
        TrunkCandidate selected = null;
        int candidates = 0;
        for (int height = 1; height <= 6; height++) {
            BlockPos trunkPos = treeBase.m_6630_(height);
            if (!level.m_8055_(trunkPos).m_204336_(BlockTags.f_13106_)) {
                // Stops at the first untagged height rather than skipping it, so no side position
                // above a gap is ever considered.
                break;
            }

            for (Direction outward : Direction.Plane.HORIZONTAL) {
                BlockPos targetPos = trunkPos.m_121945_(outward);
                if (!insideChunk(origin, targetPos.m_123341_(), targetPos.m_123343_())
                        || !level.m_8055_(targetPos).m_60795_()
                        || !Block.m_49863_(level, trunkPos, outward)) {
                    continue;
                }

                candidates++;
                if (random.m_188503_(candidates) == 0) {
                    selected = new TrunkCandidate(targetPos, trunkPos, outward);
                }
            }
        }
        return selected;
    }

    /**
     * Consumes a random horizontal facing even when the decoration has no facing property, which
     * shifts later draws from the same source.
     */
    private static boolean placeDecoration(WorldGenLevel level, BlockPos pos, Block decoration, RandomSource random, boolean replacePlants) {
        return placeDecoration(level, pos, decoration, random, replacePlants,
                WaterloggedGroundDecorationBlock.Mount.GROUND,
                Direction.Plane.HORIZONTAL.m_235690_(random));
    }

    /**
     * Starts from the decoration's default state and sets FACING and MOUNT only where the state
     * has those properties. Example: a block without MOUNT keeps its default state for MOUNT.
     */
    private static boolean placeDecoration(
            WorldGenLevel level,
            BlockPos pos,
            Block decoration,
            RandomSource random,
            boolean replacePlants,
            WaterloggedGroundDecorationBlock.Mount mount,
            Direction facing
    ) {
        BlockState target = level.m_8055_(pos);
        // An occupied target is accepted only when replacePlants is true and
        // isReplaceableGroundTarget matches it.
        if (!target.m_60795_() && !(replacePlants && isReplaceableGroundTarget(target))) {
            return false;
        }

        BlockState state = decoration.m_49966_();
        if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            state = state.m_61124_(HorizontalDirectionalBlock.f_54117_, facing);
        }
        if (state.m_61138_(WaterloggedGroundDecorationBlock.MOUNT)) {
            state = state.m_61124_(WaterloggedGroundDecorationBlock.MOUNT, mount);
        }
        if (state.m_61138_(WaterloggedGroundDecorationBlock.WATERLOGGED)) {
            // Forced to false whatever fluid the target position holds.
            state = state.m_61124_(WaterloggedGroundDecorationBlock.WATERLOGGED, false);
        }
        // Rejects placements the state's own m_60710_ check refuses, so a state that fails that
        // check is never passed to m_7731_.
        if (!state.m_60710_(level, pos)) {
            return false;
        }

        // The result of m_7731_ becomes the success flag that callers combine into placed.
        return level.m_7731_(pos, state, 2);
    }

    /**
     * Accepts a target that satisfies m_60795_, one that is exactly Blocks.f_50125_, or one that
     * satisfies m_247087_ and whose fluid state satisfies m_76178_.
     */
    private static boolean isReplaceableGroundTarget(BlockState state) {
        return state.m_60795_()
                || state.m_60713_(Blocks.f_50125_)
                || (state.m_247087_() && state.m_60819_().m_76178_());
    }

    /**
     * Uses half-open bounds. For origin x 32, columns 32 through 47 pass and 48 fails.
     */
    private static boolean insideChunk(BlockPos origin, int x, int z) {
        return x >= origin.m_123341_() && x < origin.m_123341_() + 16
                && z >= origin.m_123343_() && z < origin.m_123343_() + 16;
    }

    /**
     * The switch has no default, so adding a TreeKind constant will not compile until it is given
     * a case here.
     */
    private static float nestChance(TreeKind kind) {
        return switch (kind) {
            case OAK, BIRCH, DARK_OAK, CHERRY -> 0.10F;
            case SPRUCE, JUNGLE, ACACIA -> 0.07F;
            case MANGROVE -> 0.04F;
        };
    }

    /**
     * Weights come from repetition in each list. OAK has 14 entries, 3 of them acorn clusters. For
     * SPRUCE, the IS_SNOWY tag on the base biome selects a 9-entry list with 3 pinecones instead
     * of a 14-entry list with 4.
     */
    private static Block chooseGroundDecoration(TreeContext tree, Holder<Biome> biome, RandomSource random) {
        return switch (tree.kind()) {
            case OAK -> pick(random,
                    ModBlocks.FALLEN_ACORN_CLUSTER, ModBlocks.FALLEN_ACORN_CLUSTER, ModBlocks.FALLEN_ACORN_CLUSTER,
                    ModBlocks.FALLEN_OAK_BRANCH, ModBlocks.FALLEN_OAK_BRANCH, ModBlocks.FALLEN_OAK_BRANCH,
                    ModBlocks.DRY_LEAF_LITTER, ModBlocks.DRY_LEAF_LITTER,
                    ModBlocks.FALLEN_APPLE_CLUSTER, ModBlocks.FALLEN_APPLE_CLUSTER,
                    ModBlocks.HOLLOW_OAK_LOG, ModBlocks.OAK_STUMP, ModBlocks.WILD_HONEYCOMB_CLUSTER,
                    ModBlocks.BROWN_MUSHROOM_CLUSTER);
            case BIRCH -> pick(random,
                    ModBlocks.BIRCH_BARK_CURLS, ModBlocks.BIRCH_BARK_CURLS, ModBlocks.BIRCH_BARK_CURLS,
                    ModBlocks.FALLEN_BIRCH_BRANCH, ModBlocks.FALLEN_BIRCH_BRANCH, ModBlocks.FALLEN_BIRCH_BRANCH,
                    ModBlocks.DRY_LEAF_LITTER, ModBlocks.DRY_LEAF_LITTER, ModBlocks.DRY_LEAF_LITTER,
                    ModBlocks.FOREST_FERN_CLUSTER, ModBlocks.BROWN_MUSHROOM_CLUSTER,
                    ModBlocks.WILD_HONEYCOMB_CLUSTER);
            case DARK_OAK -> pick(random,
                    ModBlocks.DARK_OAK_ROOT_KNOT, ModBlocks.DARK_OAK_ROOT_KNOT, ModBlocks.DARK_OAK_ROOT_KNOT,
                    ModBlocks.FALLEN_OAK_BRANCH, ModBlocks.FALLEN_OAK_BRANCH, ModBlocks.DRY_LEAF_LITTER,
                    ModBlocks.DRY_LEAF_LITTER, ModBlocks.DRY_LEAF_LITTER,
                    ModBlocks.HOLLOW_OAK_LOG, ModBlocks.HOLLOW_OAK_LOG, ModBlocks.RED_MUSHROOM_CLUSTER,
                    ModBlocks.BROWN_MUSHROOM_CLUSTER, ModBlocks.WILD_HONEYCOMB_CLUSTER);
            case CHERRY -> pick(random,
                    ModBlocks.CHERRY_BLOSSOM_TWIG, ModBlocks.CHERRY_BLOSSOM_TWIG, ModBlocks.CHERRY_BLOSSOM_TWIG,
                    ModBlocks.CHERRY_PETAL_DRIFT, ModBlocks.CHERRY_PETAL_DRIFT, ModBlocks.CHERRY_PETAL_DRIFT,
                    ModBlocks.CHERRY_PETAL_DRIFT, ModBlocks.CHERRY_PETAL_DRIFT,
                    ModBlocks.MEADOW_FLOWER_CLUSTER, ModBlocks.WILD_HONEYCOMB_CLUSTER);
            case SPRUCE -> biome.m_203656_(Tags.Biomes.IS_SNOWY)
                    ? pick(random,
                    ModBlocks.SPRUCE_NEEDLE_LITTER, ModBlocks.SPRUCE_NEEDLE_LITTER,
                    ModBlocks.FALLEN_SPRUCE_BRANCH, ModBlocks.FALLEN_SPRUCE_BRANCH,
                    ModBlocks.FALLEN_PINECONES, ModBlocks.FALLEN_PINECONES, ModBlocks.FALLEN_PINECONES,
                    ModBlocks.WILD_BERRY_PATCH, ModBlocks.SNOWY_SHRUB)
                    : pick(random,
                    ModBlocks.SPRUCE_NEEDLE_LITTER, ModBlocks.SPRUCE_NEEDLE_LITTER, ModBlocks.SPRUCE_NEEDLE_LITTER,
                    ModBlocks.FALLEN_SPRUCE_BRANCH, ModBlocks.FALLEN_SPRUCE_BRANCH, ModBlocks.FALLEN_SPRUCE_BRANCH,
                    ModBlocks.FALLEN_PINECONES, ModBlocks.FALLEN_PINECONES, ModBlocks.FALLEN_PINECONES,
                    ModBlocks.FALLEN_PINECONES, ModBlocks.WILD_BERRY_PATCH, ModBlocks.WILD_BERRY_PATCH,
                    ModBlocks.FOREST_FERN_CLUSTER, ModBlocks.MOSSY_BOULDER);
            case JUNGLE -> pick(random,
                    ModBlocks.JUNGLE_ORCHID_CLUSTER, ModBlocks.JUNGLE_ORCHID_CLUSTER, ModBlocks.JUNGLE_ORCHID_CLUSTER,
                    ModBlocks.JUNGLE_VINE_TANGLE, ModBlocks.JUNGLE_VINE_TANGLE, ModBlocks.JUNGLE_VINE_TANGLE,
                    ModBlocks.JUNGLE_COCOA_PODS, ModBlocks.JUNGLE_COCOA_PODS, ModBlocks.JUNGLE_COCOA_PODS,
                    ModBlocks.FALLEN_COCONUTS, ModBlocks.FALLEN_COCONUTS,
                    ModBlocks.EXPOSED_ROOTS, ModBlocks.EXPOSED_ROOTS, ModBlocks.BAMBOO_SHOOT_CLUSTER);
            case ACACIA -> pick(random,
                    ModBlocks.ACACIA_SEED_PODS, ModBlocks.ACACIA_SEED_PODS, ModBlocks.ACACIA_SEED_PODS,
                    ModBlocks.DRY_LEAF_LITTER, ModBlocks.DRY_LEAF_LITTER, ModBlocks.DRY_LEAF_LITTER,
                    ModBlocks.SAVANNA_THORN_SHRUB, ModBlocks.SAVANNA_THORN_SHRUB,
                    ModBlocks.ANTHILL, ModBlocks.SAVANNA_TERMITE_MOUND);
            case MANGROVE -> pick(random,
                    ModBlocks.MANGROVE_PNEUMATOPHORES, ModBlocks.MANGROVE_PNEUMATOPHORES, ModBlocks.MANGROVE_PNEUMATOPHORES,
                    ModBlocks.MANGROVE_ROOT_CLUSTER, ModBlocks.MANGROVE_ROOT_CLUSTER, ModBlocks.MANGROVE_ROOT_CLUSTER,
                    ModBlocks.MANGROVE_ROOT_CLUSTER, ModBlocks.MUD_PUDDLE, ModBlocks.MUD_PUDDLE,
                    ModBlocks.EXPOSED_ROOTS, ModBlocks.CATTAIL_CLUSTER);
        };
    }

    /**
     * Compares block identity against fixed Blocks fields. Any other block returns null and the
     * tree is skipped.
     */
    private static TreeKind classify(Block block) {
        if (block == Blocks.f_49999_) {
            return TreeKind.OAK;
        }
        if (block == Blocks.f_50004_) {
            return TreeKind.DARK_OAK;
        }
        if (block == Blocks.f_50001_) {
            return TreeKind.BIRCH;
        }
        if (block == Blocks.f_50000_) {
            return TreeKind.SPRUCE;
        }
        if (block == Blocks.f_50002_) {
            return TreeKind.JUNGLE;
        }
        if (block == Blocks.f_50003_) {
            return TreeKind.ACACIA;
        }
        if (block == Blocks.f_220832_) {
            return TreeKind.MANGROVE;
        }
        if (block == Blocks.f_271170_) {
            return TreeKind.CHERRY;
        }
        return null;
    }

    @SafeVarargs
    private static Block pick(RandomSource random, Supplier<? extends Block>... choices) {
        // Calls get only on the chosen supplier, so the other entries are never resolved. The
        // index comes from a draw bounded by choices.length.
        return choices[random.m_188503_(choices.length)].get();
    }

    /**
     * base is the lowest tagged block accepted by findTrunkBase, and it is the point all later
     * searches measure from.
     */
    private record TreeContext(BlockPos base, TreeKind kind) {
    }

    /**
     * pos is the empty side position, supportPos is the trunk block next to it, and facing points
     * from the trunk toward pos.
     */
    private record TrunkCandidate(BlockPos pos, BlockPos supportPos, Direction facing) {
    }

    /**
     * Every constant needs a case in nestChance and chooseGroundDecoration, and a match in
     * classify before it can ever be produced.
     */
    private enum TreeKind {
        OAK,
        DARK_OAK,
        BIRCH,
        SPRUCE,
        JUNGLE,
        ACACIA,
        MANGROVE,
        CHERRY
    }
}
