/*
 * Adds decorations to chunks that already exist. decorateChunk seeds a random source from the
 * level, the chunk and the dimension key, then runs a fixed number of attempts for each kind of
 * spot. Each attempt picks a column inside the chunk margin, scans it for one spot and wraps it in
 * a Candidate. placeSelected checks the candidate, asks BiomeDecorationProfiles for a block and
 * sets it. Every placement must pass isSafeCandidate's 5x5x5 neighbourhood check, so a decoration
 * placed earlier in the same chunk blocks later ones near it. The returned number counts the set
 * calls that returned true.
 */
package com.daltabex.biomedecorations.worldgen.retrogen;

import com.daltabex.biomedecorations.content.block.WaterloggedGroundDecorationBlock;
import com.daltabex.biomedecorations.worldgen.BiomeDecorationProfile;
import com.daltabex.biomedecorations.worldgen.BiomeDecorationProfiles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Adds a few decorations to already-generated chunks.
 *
 * <p>Decorations are only placed into plain air next to natural supports, and never near block entities,
 * protected blocks, or this mod's own decorations.
 */

public final class SafeRetrogenDecorator {
    /** Blocks that naturally appear beneath decoration attachment points. */
    public static final TagKey<Block> NATURAL_SUPPORTS = TagKey.m_203882_(Registries.f_256747_,
            id("retrogen_natural_supports"));
    /** Blocks that prevent any decoration within the protection radius. */
    public static final TagKey<Block> PROTECTED_BLOCKS = TagKey.m_203882_(Registries.f_256747_,
            id("retrogen_protected"));

    /**
     * Attempt counts for each kind of spot. Changing any count shifts every later random draw for
     * the chunk, so the same world then decorates differently.
     */
    private static final int SURFACE_ATTEMPTS = 4;
    private static final int WATER_SURFACE_ATTEMPTS = 2;
    private static final int CAVE_FLOOR_ATTEMPTS = 2;
    private static final int CAVE_WALL_ATTEMPTS = 1;
    private static final int CAVE_CEILING_ATTEMPTS = 1;
    private static final int TRUNK_ATTEMPTS = 2;
    private static final int NETHER_ATTEMPTS = 3;
    private static final int END_ATTEMPTS = 3;
    /**
     * Equals PROTECTION_RADIUS, so a 5x5 neighbourhood around any column picked by
     * safeRandomCoordinate stays inside its own chunk horizontally.
     */
    private static final int CHUNK_MARGIN = 2;
    /**
     * Keeps cave scans this many blocks below the OCEAN_FLOOR heightmap, so surface spots are not
     * picked as caves.
     */
    private static final int CAVE_FLOOR_SCAN_HEIGHT = 5;
    /**
     * Half-width of the cube checked around each candidate: 2 gives 5x5x5, which is 125 block
     * reads per check.
     */
    private static final int PROTECTION_RADIUS = 2;

    private SafeRetrogenDecorator() {
    }

    /**
     * The salt mixes the value from level.m_7328_(), the chunk's packed position, the dimension
     * key's hash shifted into the upper 32 bits and a fixed constant. The same chunk in the same
     * dimension therefore always replays the same random sequence. Only the three dimension keys
     * tested below get any work; any other level returns 0 without placing anything.
     */
    public static int decorateChunk(final ServerLevel level, final LevelChunk chunk) {
        final ChunkPos chunkPos = chunk.m_7697_();
        final long salt = level.m_7328_() ^ chunkPos.m_45588_()
                ^ ((long) level.m_46472_().m_135782_().hashCode() << 32)
                ^ 0x5A17D3C04B29E6F1L;
        final RandomSource random = RandomSource.m_216335_(salt);
        if (level.m_46472_().equals(Level.f_46428_)) {
            return decorateOverworld(level, chunkPos, random);
        }
        if (level.m_46472_().equals(Level.f_46429_)) {
            return decorateGround(level, chunkPos, random, BiomeDecorationProfile.Placement.NETHER, NETHER_ATTEMPTS, true);
        }
        if (level.m_46472_().equals(Level.f_46430_)) {
            return decorateGround(level, chunkPos, random, BiomeDecorationProfile.Placement.END, END_ATTEMPTS, false);
        }
        return 0;
    }

    /**
     * The order of the passes matters: surface, water, cave floor, wall, ceiling, then trunk. It
     * decides which random draws each pass consumes. Earlier placements can also make later
     * candidates fail the neighbourhood check.
     */
    private static int decorateOverworld(final ServerLevel level, final ChunkPos chunkPos,
                                         final RandomSource random) {
        int count = 0;

        count += decorateGround(level, chunkPos, random, BiomeDecorationProfile.Placement.SURFACE,
                SURFACE_ATTEMPTS, false);

        for (int i = 0; i < WATER_SURFACE_ATTEMPTS; i++) {
            final int x = safeRandomCoordinate(chunkPos.m_45604_(), random);
            final int z = safeRandomCoordinate(chunkPos.m_45605_(), random);
            final BlockPos waterPos = findWaterSurface(level, x, z);
            if (waterPos != null) {
                // Water candidates use the fluid block below as their support and set
                // waterSurface, so isSafeCandidate checks that fluid instead of the
                // NATURAL_SUPPORTS tag.
                count += placeSelected(level, new Candidate(waterPos, waterPos.m_7495_(),
                        WaterloggedGroundDecorationBlock.Mount.WATER_SURFACE,
                        Direction.Plane.HORIZONTAL.m_235690_(random), true),
                        BiomeDecorationProfile.Placement.WATER, BiomeDecorationProfile.SurfaceMode.WATER_SURFACE, random);
            }
        }

        for (int i = 0; i < CAVE_FLOOR_ATTEMPTS; i++) {
            final int x = safeRandomCoordinate(chunkPos.m_45604_(), random);
            final int z = safeRandomCoordinate(chunkPos.m_45605_(), random);
            final BlockPos floor = findUndergroundFloor(level, x, z, random);
            if (floor != null) {
                count += placeSelected(level, Candidate.ground(floor, random),
                        BiomeDecorationProfile.Placement.CAVE, BiomeDecorationProfile.SurfaceMode.GROUND, random);
            }
        }

        count += decorateCaveAttachments(level, chunkPos, random, BiomeDecorationProfile.SurfaceMode.WALL, CAVE_WALL_ATTEMPTS);
        count += decorateCaveAttachments(level, chunkPos, random, BiomeDecorationProfile.SurfaceMode.CEILING,
                CAVE_CEILING_ATTEMPTS);

        for (int i = 0; i < TRUNK_ATTEMPTS; i++) {
            final int x = safeRandomCoordinate(chunkPos.m_45604_(), random);
            final int z = safeRandomCoordinate(chunkPos.m_45605_(), random);
            final Candidate trunk = findTrunkAttachment(level, x, z, random);
            if (trunk != null) {
                count += placeSelected(level, trunk, BiomeDecorationProfile.Placement.SURFACE,
                        BiomeDecorationProfile.SurfaceMode.TRUNK, random);
            }
        }
        return count;
    }

    /**
     * With undergroundFloor true, each attempt picks uniformly among all stacked-air floors in the
     * column. Otherwise it takes the first land spot scanning down from the heightmap.
     */
    private static int decorateGround(final ServerLevel level, final ChunkPos chunkPos, final RandomSource random,
                                      final BiomeDecorationProfile.Placement placement, final int attempts,
                                      final boolean undergroundFloor) {
        int count = 0;
        for (int i = 0; i < attempts; i++) {
            final int x = safeRandomCoordinate(chunkPos.m_45604_(), random);
            final int z = safeRandomCoordinate(chunkPos.m_45605_(), random);
            final BlockPos floor = undergroundFloor ? findUndergroundFloor(level, x, z, random)
                    : findLandSurface(level, x, z);
            if (floor != null) {
                count += placeSelected(level, Candidate.ground(floor, random), placement,
                        BiomeDecorationProfile.SurfaceMode.GROUND, random);
            }
        }
        return count;
    }

    /**
     * Only WALL and CEILING produce candidates; for any other mode, findUndergroundAttachment
     * finds nothing and this returns 0.
     */
    private static int decorateCaveAttachments(final ServerLevel level, final ChunkPos chunkPos,
                                               final RandomSource random,
                                               final BiomeDecorationProfile.SurfaceMode mode,
                                               final int attempts) {
        int count = 0;
        for (int i = 0; i < attempts; i++) {
            final int x = safeRandomCoordinate(chunkPos.m_45604_(), random);
            final int z = safeRandomCoordinate(chunkPos.m_45605_(), random);
            final Candidate candidate = findUndergroundAttachment(level, x, z, mode, random);
            if (candidate != null) {
                count += placeSelected(level, candidate, BiomeDecorationProfile.Placement.CAVE, mode, random);
            }
        }
        return count;
    }

    /**
     * Scans from the WORLD_SURFACE heightmap value down at most 48 blocks, stopping one above the
     * level's minimum so the support position stays in the level. It returns the highest air
     * position whose support is in NATURAL_SUPPORTS, is outside both excluded block tags and
     * passes Block.m_49863_ on its upward face. It returns null when nothing in range qualifies.
     */
    private static BlockPos findLandSurface(final ServerLevel level, final int x, final int z) {
        final int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
        final int minY = Math.max(level.m_141937_() + 1, surfaceY - 48);
        for (int y = surfaceY; y >= minY; y--) {
            final BlockPos pos = new BlockPos(x, y, z);
            final BlockState support = level.m_8055_(pos.m_7495_());
            if (isExactAir(level, pos) && !support.m_204336_(BlockTags.f_13106_) && !support.m_204336_(BlockTags.f_13035_)
                    && isNaturalSupport(support) && Block.m_49863_(level, pos.m_7495_(), Direction.UP)) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Starts two blocks above the heightmap value and checks 11 positions, down to ten below that
     * start. The first air block above a fluid in the tagged fluid group wins.
     */
    private static BlockPos findWaterSurface(final ServerLevel level, final int x, final int z) {
        final int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) + 2;
        final int minY = Math.max(level.m_141937_() + 1, surfaceY - 10);
        for (int y = surfaceY; y >= minY; y--) {
            final BlockPos pos = new BlockPos(x, y, z);
            if (isExactAir(level, pos) && level.m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13131_)) {
                return pos;
            }
        }
        return null;
    }

    /**
     * The range runs from two above the level's minimum to the lower of five below the OCEAN_FLOOR
     * heightmap and two below the level's top. An empty or one-block range returns null. A spot
     * needs two air blocks stacked plus a natural support below that passes m_49863_ upward.
     */
    private static BlockPos findUndergroundFloor(final ServerLevel level, final int x, final int z,
                                                 final RandomSource random) {
        final int minY = level.m_141937_() + 2;
        final int maxY = Math.min(
                level.m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z) - CAVE_FLOOR_SCAN_HEIGHT,
                level.m_151558_() - CHUNK_MARGIN
        );
        if (maxY <= minY) {
            return null;
        }
        BlockPos selected = null;
        int count = 0;
        for (int y = minY; y <= maxY; y++) {
            final BlockPos pos = new BlockPos(x, y, z);
            final BlockState floor = level.m_8055_(pos.m_7495_());
            if (isExactAir(level, pos) && isExactAir(level, pos.m_7494_()) && isNaturalSupport(floor)
                    && Block.m_49863_(level, pos.m_7495_(), Direction.UP)) {
                // Reservoir sampling: every matching floor has the same chance to be chosen.
                count++;
                if (random.m_188503_(count) == 0) {
                    selected = pos;
                }
            }
        }
        return selected;
    }

    /**
     * Uses the same Y range as findUndergroundFloor, but needs only one air block. For WALL, one
     * natural side support is chosen at random and the candidate faces away from it. For CEILING,
     * the block above must be a natural support passing m_49863_ downward.
     */
    private static Candidate findUndergroundAttachment(final ServerLevel level, final int x, final int z,
                                                       final BiomeDecorationProfile.SurfaceMode mode,
                                                       final RandomSource random) {
        final int minY = level.m_141937_() + 2;
        final int maxY = Math.min(
                level.m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z) - CAVE_FLOOR_SCAN_HEIGHT,
                level.m_151558_() - CHUNK_MARGIN
        );
        if (maxY <= minY) {
            return null;
        }
        Candidate selected = null;
        int count = 0;
        for (int y = minY; y <= maxY; y++) {
            final BlockPos pos = new BlockPos(x, y, z);
            if (!isExactAir(level, pos)) {
                continue;
            }
            Candidate candidate = null;
            if (mode == BiomeDecorationProfile.SurfaceMode.WALL) {
                final List<Direction> supports = naturalWallSupports(level, pos);
                if (!supports.isEmpty()) {
                    final Direction outward = supports.get(random.m_188503_(supports.size()));
                    candidate = new Candidate(pos, pos.m_121945_(outward.m_122424_()),
                            WaterloggedGroundDecorationBlock.Mount.WALL, outward, false);
                }
            } else if (mode == BiomeDecorationProfile.SurfaceMode.CEILING) {
                final BlockPos support = pos.m_7494_();
                if (isNaturalSupport(level.m_8055_(support))
                        && Block.m_49863_(level, support, Direction.DOWN)) {
                    candidate = new Candidate(pos, support, WaterloggedGroundDecorationBlock.Mount.CEILING,
                            Direction.Plane.HORIZONTAL.m_235690_(random), false);
                }
            }
            if (candidate == null) {
                continue;
            }
            // Same reservoir step as the floor scan. With three qualifying positions, the third
            // replaces the choice with chance 1/3, and the first survives with 1 × 1/2 × 2/3 =
            // 1/3.
            count++;
            if (random.m_188503_(count) == 0) {
                selected = candidate;
            }
        }
        return selected;
    }

    /**
     * The trunk block becomes the support position. isSafeCandidate later still requires that
     * block to be in NATURAL_SUPPORTS, so a matching block outside that tag yields a candidate
     * that is then rejected.
     */
    private static Candidate findTrunkAttachment(final ServerLevel level, final int x, final int z,
                                                 final RandomSource random) {
        final int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
        final int minY = Math.max(level.m_141937_() + 1, surfaceY - 32);
        final List<Candidate> candidates = new ArrayList<>();
        // Scans up to 32 blocks below the surface. Every air side of every matching block becomes
        // a candidate, unless it leaves the chunk margin, where its protection cube would read the
        // neighbouring chunk. Example: a two-block column with four open sides gives 8 candidates.
        for (int y = surfaceY; y >= minY; y--) {
            final BlockPos trunk = new BlockPos(x, y, z);
            if (!level.m_8055_(trunk).m_204336_(BlockTags.f_13106_)) {
                continue;
            }
            for (final Direction direction : Direction.Plane.HORIZONTAL) {
                final BlockPos attachment = trunk.m_121945_(direction);
                // Masking with 15 gives the offset inside the chunk even for negative coordinates:
                // x = -1 gives 15, which fails the margin test.
                final int offsetX = attachment.m_123341_() & 15;
                final int offsetZ = attachment.m_123343_() & 15;
                if (offsetX >= CHUNK_MARGIN && offsetX < 16 - CHUNK_MARGIN && offsetZ >= CHUNK_MARGIN
                        && offsetZ < 16 - CHUNK_MARGIN && isExactAir(level, attachment)) {
                    candidates.add(new Candidate(attachment, trunk,
                            WaterloggedGroundDecorationBlock.Mount.WALL, direction, false));
                }
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        // Unlike the cave scans, every candidate is collected first and one is then picked
        // uniformly.
        return candidates.get(random.m_188503_(candidates.size()));
    }

    /**
     * Returns each horizontal direction whose opposite neighbour is a natural support passing
     * m_49863_ on the face toward the attachment. The list is empty when none do, and a side
     * counts once.
     */
    private static List<Direction> naturalWallSupports(final ServerLevel level, final BlockPos attachment) {
        final List<Direction> supports = new ArrayList<>(4);
        for (final Direction outward : Direction.Plane.HORIZONTAL) {
            final BlockPos support = attachment.m_121945_(outward.m_122424_());
            if (isNaturalSupport(level.m_8055_(support)) && Block.m_49863_(level, support, outward)) {
                supports.add(outward);
            }
        }
        return supports;
    }

    private static int placeSelected(final ServerLevel level, final Candidate candidate,
                                     final BiomeDecorationProfile.Placement placement,
                                     final BiomeDecorationProfile.SurfaceMode surfaceMode, final RandomSource random) {
        // The safety check runs before selection, so a rejected candidate consumes no random draws
        // inside BiomeDecorationProfiles.select.
        if (!isSafeCandidate(level, candidate)) {
            return 0;
        }
        // Selection receives the value level.m_204166_ gives for the position, the support's state
        // and the shared random source. A null result means nothing fits and counts as 0.
        final Block block = BiomeDecorationProfiles.select(placement, surfaceMode,
                level.m_204166_(candidate.pos()), candidate.pos(), level.m_8055_(candidate.supportPos()), random);
        return block != null && tryPlace(level, candidate, block) ? 1 : 0;
    }

    /** Exposed for GameTests so they can validate placement without relying on random world generation. */
    public static boolean tryPlaceForGameTest(final ServerLevel level, final BlockPos pos, final BlockPos supportPos,
                                              final Block block) {
        // Always uses the GROUND mount, NORTH facing and a solid (non-water) support, so the
        // support block must be in NATURAL_SUPPORTS for the call to succeed.
        return tryPlace(level, new Candidate(pos, supportPos, WaterloggedGroundDecorationBlock.Mount.GROUND,
                Direction.NORTH, false), block);
    }

    /**
     * Repeats the safety check because tryPlaceForGameTest reaches this method without going
     * through placeSelected. Properties are set only when the block's state has them, so blocks
     * without a facing, mount or waterlogged property are still placed with their defaults.
     */
    private static boolean tryPlace(final ServerLevel level, final Candidate candidate, final Block block) {
        if (!isSafeCandidate(level, candidate)) {
            return false;
        }
        BlockState state = block.m_49966_();
        if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            state = state.m_61124_(HorizontalDirectionalBlock.f_54117_, candidate.facing());
        }
        if (state.m_61138_(WaterloggedGroundDecorationBlock.MOUNT)) {
            state = state.m_61124_(WaterloggedGroundDecorationBlock.MOUNT, candidate.mount());
        }
        /** Retrogenerated decorations are never placed waterlogged. */
        if (state.m_61138_(WaterloggedGroundDecorationBlock.WATERLOGGED)) {
            state = state.m_61124_(WaterloggedGroundDecorationBlock.WATERLOGGED, false);
        }
        // The adjusted state's own check at the position (m_60710_) must pass. A rejection returns
        // false without touching the level.
        if (!state.m_60710_(level, candidate.pos())) {
            return false;
        }
        /** Replace air and nothing else. */
        if (!level.m_8055_(candidate.pos()).m_60713_(Blocks.f_50016_)) {
            return false;
        }
        // The result of the set call itself is returned, so a refused write is not counted as a
        // placement.
        return level.m_7731_(candidate.pos(), state, 2);
    }

    /**
     * The candidate position must be exact air. The support must hold the tagged fluid for water
     * candidates, or be in NATURAL_SUPPORTS otherwise. Then all 125 positions of the cube,
     * including the candidate and its support, must hold no state reporting m_155947_, nothing in
     * PROTECTED_BLOCKS and no block registered under this mod's namespace. The first hit rejects
     * the candidate.
     */
    private static boolean isSafeCandidate(final ServerLevel level, final Candidate candidate) {
        if (!isExactAir(level, candidate.pos())) {
            return false;
        }
        if (candidate.waterSurface()) {
            if (!level.m_6425_(candidate.supportPos()).m_205070_(FluidTags.f_13131_)) {
                return false;
            }
        } else if (!isNaturalSupport(level.m_8055_(candidate.supportPos()))) {
            return false;
        }
        final BlockPos center = candidate.pos();
        for (int dx = -PROTECTION_RADIUS; dx <= PROTECTION_RADIUS; dx++) {
            for (int dz = -PROTECTION_RADIUS; dz <= PROTECTION_RADIUS; dz++) {
                for (int dy = -PROTECTION_RADIUS; dy <= PROTECTION_RADIUS; dy++) {
                    final BlockState nearby = level.m_8055_(center.m_7918_(dx, dy, dz));
                    if (nearby.m_155947_() || nearby.m_204336_(PROTECTED_BLOCKS) || belongsToThisMod(nearby)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static boolean isNaturalSupport(final BlockState state) {
        return state.m_204336_(NATURAL_SUPPORTS);
    }

    /**
     * Requires the air block itself and an empty fluid state, so positions the other checks could
     * treat as air do not count here.
     */
    private static boolean isExactAir(final ServerLevel level, final BlockPos pos) {
        return level.m_8055_(pos).m_60713_(Blocks.f_50016_) && level.m_6425_(pos).m_76178_();
    }

    /**
     * Compares only the registry namespace, so every block registered under "biome_decorations"
     * counts. A block with no registry key does not.
     */
    private static boolean belongsToThisMod(final BlockState state) {
        final ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        return key != null && key.m_135827_().equals("biome_decorations");
    }

    /**
     * interior is 12, so the result lies in chunkMin + 2 through chunkMin + 13. For chunkMin 32
     * that is 34 to 45.
     */
    private static int safeRandomCoordinate(final int chunkMin, final RandomSource random) {
        final int interior = 16 - CHUNK_MARGIN * 2;
        return chunkMin + CHUNK_MARGIN + random.m_188503_(interior);
    }

    /**
     * Builds tag ids in the same namespace that belongsToThisMod tests.
     */
    private static ResourceLocation id(final String path) {
        return ResourceLocation.fromNamespaceAndPath("biome_decorations", path);
    }

    /**
     * pos is where the block goes and supportPos is the block it rests on or hangs from. mount and
     * facing become state properties when the block has them. waterSurface switches the support
     * test from the tag to the fluid.
     */
    private record Candidate(BlockPos pos, BlockPos supportPos, WaterloggedGroundDecorationBlock.Mount mount,
                             Direction facing, boolean waterSurface) {
        /**
         * Ground candidates rest on the block directly below and get a random horizontal facing.
         */
        private static Candidate ground(final BlockPos pos, final RandomSource random) {
            return new Candidate(pos, pos.m_7495_(), WaterloggedGroundDecorationBlock.Mount.GROUND,
                    Direction.Plane.HORIZONTAL.m_235690_(random), false);
        }
    }
}
