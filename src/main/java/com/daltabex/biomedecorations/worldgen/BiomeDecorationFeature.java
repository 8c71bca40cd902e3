/*
 * Scatters decoration blocks over a 16 by 16 column area per call. The placement mode given at
 * construction decides which dimension the feature runs in and which kinds of spots it looks for.
 * Each attempt picks a random column and scans it for a spot, such as a land floor, wall, water
 * floor, water surface, cave floor or ceiling. It then asks the profile tables for a block based
 * on biome, position and support state, and writes that block with its facing, mount and
 * waterlogged properties before adding any composition around it. Package-private helpers expose
 * the same selection and placement to tests.
 */
package com.daltabex.biomedecorations.worldgen;

import com.daltabex.biomedecorations.content.block.WaterloggedGroundDecorationBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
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

public final class BiomeDecorationFeature extends Feature<NoneFeatureConfiguration> {
	/**
	 * Attempt counts per call. Each attempt draws a fresh random column, so an overworld surface
	 * call makes at most 4 + 2 + 3 + 2 = 11 placements before compositions.
	 */
	private static final int SURFACE_ATTEMPTS = 4;
	private static final int SURFACE_WALL_ATTEMPTS = 2;
	private static final int WATER_ATTEMPTS = 3;
	private static final int WATER_SURFACE_ATTEMPTS = 2;
	private static final int CAVE_ATTEMPTS = 3;
	private static final int CAVE_WALL_ATTEMPTS = 2;
	private static final int CAVE_CEILING_ATTEMPTS = 2;
	private static final int NETHER_ATTEMPTS = 4;
	private static final int END_ATTEMPTS = 3;

	/**
	 * Fixed for the feature's lifetime; only the matching dimension's branch in the placement
	 * switch can ever place anything.
	 */
	private final PlacementMode placementMode;

	public BiomeDecorationFeature(PlacementMode placementMode) {
		super(NoneFeatureConfiguration.f_67815_);
		this.placementMode = placementMode;
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		RandomSource random = context.m_225041_();
		BlockPos origin = context.m_159777_();
		ResourceKey<Level> dimension = level.m_6018_().m_46472_();

		// The dimension check runs first and short-circuits, so a feature registered in the wrong
		// dimension returns false without scanning any column.
		return switch (this.placementMode) {
			case OVERWORLD_SURFACE -> dimension.equals(Level.f_46428_) && placeOverworldSurface(level, origin, random);
			case OVERWORLD_UNDERGROUND -> dimension.equals(Level.f_46428_) && placeOverworldUnderground(level, origin, random);
			case NETHER -> dimension.equals(Level.f_46429_) && placeNether(level, origin, random);
			case END -> dimension.equals(Level.f_46430_) && placeEnd(level, origin, random);
		};
	}

	private static boolean placeOverworldSurface(WorldGenLevel level, BlockPos origin, RandomSource random) {
		boolean placed = false;
		for (int attempt = 0; attempt < SURFACE_ATTEMPTS; attempt++) {
			BlockPos pos = findLandSurface(level, randomX(origin, random), randomZ(origin, random));
			if (pos == null) {
				continue;
			}

			Block decoration = select(level, pos, BiomeDecorationProfile.Placement.SURFACE, BiomeDecorationProfile.SurfaceMode.GROUND, pos.m_7495_(), random);
			// The |= keeps the result true once any attempt has placed, so the method reports
			// success if at least one of all the attempts below succeeded.
			placed |= placeWithComposition(level, pos, decoration, DecorationComposition.Context.SURFACE, random);
		}

		for (int attempt = 0; attempt < SURFACE_WALL_ATTEMPTS; attempt++) {
			// The random source is passed in because the wall search picks both a row and a side
			// at random.
			AttachmentCandidate candidate = findSurfaceWall(level, randomX(origin, random), randomZ(origin, random), random);
			if (candidate == null) {
				continue;
			}

			Block decoration = select(level, candidate.pos(), BiomeDecorationProfile.Placement.SURFACE, BiomeDecorationProfile.SurfaceMode.WALL, candidate.supportPos(), random);
			placed |= placeWithComposition(level, candidate, decoration, DecorationComposition.Context.SURFACE, random);
		}

		for (int attempt = 0; attempt < WATER_ATTEMPTS; attempt++) {
			BlockPos pos = findWaterFloor(level, randomX(origin, random), randomZ(origin, random));
			if (pos == null) {
				continue;
			}

			Block decoration = select(level, pos, BiomeDecorationProfile.Placement.WATER, BiomeDecorationProfile.SurfaceMode.GROUND, pos.m_7495_(), random);
			placed |= placeWithComposition(level, pos, decoration, DecorationComposition.Context.WATER, random);
		}

		for (int attempt = 0; attempt < WATER_SURFACE_ATTEMPTS; attempt++) {
			BlockPos pos = findWaterSurface(level, randomX(origin, random), randomZ(origin, random));
			if (pos == null) {
				continue;
			}

			// The support handed to selection is the fluid block underneath, so profiles see the
			// water's state rather than a solid floor.
			Block decoration = select(level, pos, BiomeDecorationProfile.Placement.WATER, BiomeDecorationProfile.SurfaceMode.WATER_SURFACE, pos.m_7495_(), random);
			// Water surface spots have no candidate from a finder, so one is built here: the block
			// below is the support and the facing is a random horizontal direction.
			placed |= placeWithComposition(
				level,
				new AttachmentCandidate(pos, pos.m_7495_(), WaterloggedGroundDecorationBlock.Mount.WATER_SURFACE, Direction.Plane.HORIZONTAL.m_235690_(random)),
				decoration,
				DecorationComposition.Context.WATER,
				random
			);
		}

		return placed;
	}

	private static boolean placeOverworldUnderground(WorldGenLevel level, BlockPos origin, RandomSource random) {
		boolean placed = false;
		for (int attempt = 0; attempt < CAVE_ATTEMPTS; attempt++) {
			BlockPos pos = findUndergroundFloor(level, randomX(origin, random), randomZ(origin, random), random);
			if (pos == null) {
				continue;
			}

			Block decoration = select(level, pos, BiomeDecorationProfile.Placement.CAVE, BiomeDecorationProfile.SurfaceMode.GROUND, pos.m_7495_(), random);
			placed |= placeWithComposition(level, pos, decoration, DecorationComposition.Context.CAVE, random);
		}

		// Wall attempts run before ceiling attempts. Both share the random source, so changing
		// this order changes which spots later attempts draw.
		placed |= placeUndergroundAttachments(
			level,
			origin,
			random,
			BiomeDecorationProfile.Placement.CAVE,
			BiomeDecorationProfile.SurfaceMode.WALL,
			WaterloggedGroundDecorationBlock.Mount.WALL,
			CAVE_WALL_ATTEMPTS,
			DecorationComposition.Context.CAVE
		);
		placed |= placeUndergroundAttachments(
			level,
			origin,
			random,
			BiomeDecorationProfile.Placement.CAVE,
			BiomeDecorationProfile.SurfaceMode.CEILING,
			WaterloggedGroundDecorationBlock.Mount.CEILING,
			CAVE_CEILING_ATTEMPTS,
			DecorationComposition.Context.CAVE
		);
		return placed;
	}

	private static boolean placeNether(WorldGenLevel level, BlockPos origin, RandomSource random) {
		boolean placed = false;
		for (int attempt = 0; attempt < NETHER_ATTEMPTS; attempt++) {
			// The Nether reuses the cave floor search, so its spots are air pockets with air above
			// and a sturdy floor, at least five blocks below the column's heightmap.
			BlockPos pos = findUndergroundFloor(level, randomX(origin, random), randomZ(origin, random), random);
			if (pos == null) {
				continue;
			}

			Block decoration = select(level, pos, BiomeDecorationProfile.Placement.NETHER, BiomeDecorationProfile.SurfaceMode.GROUND, pos.m_7495_(), random);
			placed |= placeWithComposition(level, pos, decoration, DecorationComposition.Context.NETHER, random);
		}
		return placed;
	}

	private static boolean placeEnd(WorldGenLevel level, BlockPos origin, RandomSource random) {
		boolean placed = false;
		for (int attempt = 0; attempt < END_ATTEMPTS; attempt++) {
			BlockPos pos = findLandSurface(level, randomX(origin, random), randomZ(origin, random));
			if (pos == null) {
				continue;
			}

			Block decoration = select(level, pos, BiomeDecorationProfile.Placement.END, BiomeDecorationProfile.SurfaceMode.GROUND, pos.m_7495_(), random);
			placed |= placeWithComposition(level, pos, decoration, DecorationComposition.Context.END, random);
		}
		return placed;
	}

	private static Block select(
		WorldGenLevel level,
		BlockPos pos,
		BiomeDecorationProfile.Placement placement,
		BiomeDecorationProfile.SurfaceMode surfaceMode,
		BlockPos supportPos,
		RandomSource random
	) {
		// Biome is read at the target position, but the block state comes from the support
		// position, which differs from the target for walls and ceilings.
		return BiomeDecorationProfiles.select(placement, surfaceMode, level.m_204166_(pos), pos, level.m_8055_(supportPos), random);
	}

	private static BlockPos findLandSurface(WorldGenLevel level, int x, int z) {
		// Scans from the heightmap top down at most 48 blocks, never below one above the world
		// minimum. With top 70, rows 70 down to 22 are checked.
		int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z);
		int bottom = Math.max(level.m_141937_() + 1, top - 48);
		for (int y = top; y >= bottom; y--) {
			BlockPos pos = new BlockPos(x, y, z);
			BlockState target = level.m_8055_(pos);
			BlockState support = level.m_8055_(pos.m_7495_());
			// The target must be air or the other block isLandTarget accepts. Supports in either
			// of the two block tags are rejected even when they are sturdy.
			if (!isLandTarget(target) || support.m_204336_(BlockTags.f_13035_) || support.m_204336_(BlockTags.f_13106_)) {
				continue;
			}
			// The first row whose support has a sturdy upward face wins, so this returns the
			// highest fitting spot, not a random one.
			if (Block.m_49863_(level, pos.m_7495_(), Direction.UP)) {
				return pos;
			}
		}
		return null;
	}

	private static BlockPos findWaterFloor(WorldGenLevel level, int x, int z) {
		// Only one position is tested: the ocean-floor heightmap height. An empty or dry column
		// gives null rather than a deeper search.
		int y = level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
		BlockPos pos = new BlockPos(x, y, z);
		if (level.m_6425_(pos).m_205070_(FluidTags.f_13131_) && Block.m_49863_(level, pos.m_7495_(), Direction.UP)) {
			return pos;
		}
		return null;
	}

	private static BlockPos findWaterSurface(WorldGenLevel level, int x, int z) {
		// Starts one above the heightmap top because the spot itself must be open, then scans nine
		// rows down to find open space sitting on the tagged fluid.
		int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z) + 1;
		int bottom = Math.max(level.m_141937_() + 1, top - 8);
		for (int y = top; y >= bottom; y--) {
			BlockPos pos = new BlockPos(x, y, z);
			// Both the block and its fluid must be empty, which keeps the spot out of the fluid
			// itself.
			if (!level.m_8055_(pos).m_60795_() || !level.m_6425_(pos).m_76178_()) {
				continue;
			}
			if (level.m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13131_)) {
				return pos;
			}
		}
		return null;
	}

	private static AttachmentCandidate findSurfaceWall(WorldGenLevel level, int x, int z, RandomSource random) {
		int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z);
		// The lower bound keeps two rows above the world minimum, so the support lookups never
		// leave the world.
		int bottom = Math.max(level.m_141937_() + 2, top - 48);
		AttachmentCandidate selected = null;
		int candidates = 0;

		for (int y = top; y >= bottom; y--) {
			BlockPos pos = new BlockPos(x, y, z);
			if (!level.m_8055_(pos).m_60795_()) {
				continue;
			}

			List<Direction> outwardDirections = wallSupports(level, pos);
			if (outwardDirections.isEmpty()) {
				continue;
			}

			// Both the side within a row and the row itself are random. The row uses reservoir
			// sampling: the k-th candidate replaces the current pick with odds 1/k, so with three
			// candidate rows each ends up selected with probability 1/3.
			Direction outward = outwardDirections.get(random.m_188503_(outwardDirections.size()));
			candidates++;
			if (random.m_188503_(candidates) == 0) {
				// The support lies opposite the outward direction. With outward east, the support
				// is the block to the west, and the decoration faces east.
				selected = new AttachmentCandidate(pos, pos.m_121945_(outward.m_122424_()), WaterloggedGroundDecorationBlock.Mount.WALL, outward);
			}
		}

		return selected;
	}

	private static boolean placeUndergroundAttachments(
		WorldGenLevel level,
		BlockPos origin,
		RandomSource random,
		BiomeDecorationProfile.Placement placement,
		BiomeDecorationProfile.SurfaceMode surfaceMode,
		WaterloggedGroundDecorationBlock.Mount mount,
		int attempts,
		DecorationComposition.Context context
	) {
		boolean placed = false;
		for (int attempt = 0; attempt < attempts; attempt++) {
			// Each attempt draws a new column, so a column with no fitting rows only wastes its
			// own attempt.
			AttachmentCandidate candidate = findUndergroundAttachment(level, randomX(origin, random), randomZ(origin, random), surfaceMode, mount, random);
			if (candidate == null) {
				continue;
			}

			Block decoration = select(level, candidate.pos(), placement, surfaceMode, candidate.supportPos(), random);
			placed |= placeWithComposition(level, candidate, decoration, context, random);
		}
		return placed;
	}

	private static AttachmentCandidate findUndergroundAttachment(
		WorldGenLevel level,
		int x,
		int z,
		BiomeDecorationProfile.SurfaceMode surfaceMode,
		WaterloggedGroundDecorationBlock.Mount mount,
		RandomSource random
	) {
		// The search band runs from two above the world bottom up to two below the world top, or
		// five below the ocean-floor height if that is lower. With bottom -64, height 384 and
		// floor 70 it spans -62 to 65. When the band is empty or a single row, the method returns
		// null.
		int minY = level.m_141937_() + 2;
		int surfaceY = level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
		int maxY = Math.min(level.m_141937_() + level.m_141928_() - 2, surfaceY - 5);
		if (maxY <= minY) {
			return null;
		}

		AttachmentCandidate selected = null;
		int candidates = 0;
		for (int y = minY; y <= maxY; y++) {
			BlockPos pos = new BlockPos(x, y, z);
			if (!level.m_8055_(pos).m_60795_()) {
				continue;
			}

			AttachmentCandidate candidate;
			if (surfaceMode == BiomeDecorationProfile.SurfaceMode.WALL) {
				List<Direction> outwardDirections = wallSupports(level, pos);
				if (outwardDirections.isEmpty()) {
					continue;
				}

				Direction outward = outwardDirections.get(random.m_188503_(outwardDirections.size()));
				candidate = new AttachmentCandidate(pos, pos.m_121945_(outward.m_122424_()), mount, outward);
			} else if (surfaceMode == BiomeDecorationProfile.SurfaceMode.CEILING) {
				// A ceiling spot needs air below it as well, so the hanging decoration has
				// clearance, and a sturdy downward face on the block above.
				if (!level.m_8055_(pos.m_7495_()).m_60795_() || !Block.m_49863_(level, pos.m_7494_(), Direction.DOWN)) {
					continue;
				}
				candidate = new AttachmentCandidate(pos, pos.m_7494_(), mount, Direction.Plane.HORIZONTAL.m_235690_(random));
			} else {
				// Modes other than WALL and CEILING skip every row, so for them this method always
				// returns null.
				continue;
			}

			candidates++;
			if (random.m_188503_(candidates) == 0) {
				selected = candidate;
			}
		}

		return selected;
	}

	/**
	 * Lists each horizontal side whose neighbour presents a sturdy face back toward pos. The list
	 * can hold zero to four directions, and callers treat an empty list as "not a wall spot".
	 */
	private static List<Direction> wallSupports(WorldGenLevel level, BlockPos pos) {
		List<Direction> directions = new ArrayList<>(4);
		for (Direction outward : Direction.Plane.HORIZONTAL) {
			BlockPos supportPos = pos.m_121945_(outward.m_122424_());
			if (Block.m_49863_(level, supportPos, outward)) {
				directions.add(outward);
			}
		}
		return directions;
	}

	private static BlockPos findUndergroundFloor(WorldGenLevel level, int x, int z, RandomSource random) {
		int minY = level.m_141937_() + 2;
		int surfaceY = level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
		int maxY = Math.min(level.m_141937_() + level.m_141928_() - 2, surfaceY - 5);
		if (maxY <= minY) {
			return null;
		}

		BlockPos chosen = null;
		int candidates = 0;
		for (int y = minY; y <= maxY; y++) {
			BlockPos pos = new BlockPos(x, y, z);
			BlockState target = level.m_8055_(pos);
			// Requires two air blocks stacked, so floor decorations are not placed into one-block
			// gaps.
			if (!target.m_60795_() || !level.m_8055_(pos.m_7494_()).m_60795_()) {
				continue;
			}
			if (!Block.m_49863_(level, pos.m_7495_(), Direction.UP)) {
				continue;
			}
			candidates++;
			if (random.m_188503_(candidates) == 0) {
				chosen = pos;
			}
		}
		return chosen;
	}

	private static boolean placeDecoration(WorldGenLevel level, BlockPos pos, Block decoration, RandomSource random) {
		// Plain floor placements always use the GROUND mount with a random horizontal facing.
		return placeDecoration(level, pos, decoration, WaterloggedGroundDecorationBlock.Mount.GROUND, Direction.Plane.HORIZONTAL.m_235690_(random), random);
	}

	private static boolean placeDecoration(
		WorldGenLevel level,
		BlockPos pos,
		Block decoration,
		WaterloggedGroundDecorationBlock.Mount mount,
		Direction facing,
		RandomSource random
	) {
		// Placement only replaces air, the one listed block, or a block holding the tagged fluid.
		// Anything else makes the placement fail without writing.
		BlockState target = level.m_8055_(pos);
		if (!target.m_60795_()
			&& !target.m_60713_(Blocks.f_50125_)
			&& !target.m_60819_().m_205070_(FluidTags.f_13131_)) {
			return false;
		}

		// Properties are applied only if the decoration's default state has them, so plain blocks
		// pass through unchanged. The waterlogged value copies whether the target held the tagged
		// fluid.
		BlockState state = decoration.m_49966_();
		if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
			state = state.m_61124_(HorizontalDirectionalBlock.f_54117_, facing);
		}
		if (state.m_61138_(WaterloggedGroundDecorationBlock.MOUNT)) {
			state = state.m_61124_(WaterloggedGroundDecorationBlock.MOUNT, mount);
		}
		if (state.m_61138_(WaterloggedGroundDecorationBlock.WATERLOGGED)) {
			state = state.m_61124_(WaterloggedGroundDecorationBlock.WATERLOGGED, target.m_60819_().m_205070_(FluidTags.f_13131_));
		}
		// The survival check runs on the finished state, because mount and facing can change which
		// support the block needs.
		if (!state.m_60710_(level, pos)) {
			return false;
		}

		// Flag 2 sends the change to clients without neighbour updates. The return value reflects
		// whether the level accepted the write.
		return level.m_7731_(pos, state, 2);
	}

	private static boolean placeWithComposition(WorldGenLevel level, BlockPos pos, Block decoration, DecorationComposition.Context context, RandomSource random) {
		// Selection may return null when no profile entry fits. That case and a failed placement
		// both skip the composition, so compositions only surround a decoration that was actually
		// written.
		if (decoration == null || !placeDecoration(level, pos, decoration, random)) {
			return false;
		}

		DecorationCompositions.place(level, pos, decoration, context, random);
		return true;
	}

	private static boolean placeWithComposition(WorldGenLevel level, AttachmentCandidate candidate, Block decoration, DecorationComposition.Context context, RandomSource random) {
		// Same as the floor overload, but mount and facing come from the candidate rather than the
		// GROUND default.
		if (decoration == null || !placeDecoration(level, candidate.pos(), decoration, candidate.mount(), candidate.facing(), random)) {
			return false;
		}

		DecorationCompositions.place(level, candidate.pos(), decoration, context, random);
		return true;
	}

	private static boolean isLandTarget(BlockState state) {
		return state.m_60795_() || state.m_60713_(Blocks.f_50125_);
	}

	private static int randomX(BlockPos origin, RandomSource random) {
		// Offsets 0 to 15 keep attempts inside the origin's 16-block span. With origin x 32,
		// columns 32 to 47 can be drawn.
		return origin.m_123341_() + random.m_188503_(16);
	}

	private static int randomZ(BlockPos origin, RandomSource random) {
		return origin.m_123343_() + random.m_188503_(16);
	}

	static Block chooseSurfaceDecoration(Holder<Biome> biome, RandomSource random) {
		// Test hook using a fixed height of 64 instead of a real position. The water hook below
		// uses 48, and the cave hook takes the height from the caller.
		return BiomeDecorationProfiles.selectForTests(BiomeDecorationProfile.Placement.SURFACE, biome, 64, random);
	}

	static boolean placeAttachedForGameTest(
		WorldGenLevel level,
		BlockPos pos,
		Block decoration,
		WaterloggedGroundDecorationBlock.Mount mount,
		Direction facing
	) {
		// A fixed seed makes game-test placements repeatable. The random source is still passed
		// along but not used for facing or mount, which come from the caller.
		return placeDecoration(level, pos, decoration, mount, facing, RandomSource.m_216335_(185654976L));
	}

	static Block chooseWaterDecoration(Holder<Biome> biome, RandomSource random) {
		return BiomeDecorationProfiles.selectForTests(BiomeDecorationProfile.Placement.WATER, biome, 48, random);
	}

	static Block chooseCaveDecoration(Holder<Biome> biome, int y, RandomSource random) {
		return BiomeDecorationProfiles.selectForTests(BiomeDecorationProfile.Placement.CAVE, biome, y, random);
	}

	static Block chooseNetherDecoration(Holder<Biome> biome, RandomSource random) {
		return BiomeDecorationProfiles.selectForTests(BiomeDecorationProfile.Placement.NETHER, biome, 64, random);
	}

	static Block chooseEndDecoration(Holder<Biome> biome, RandomSource random) {
		return BiomeDecorationProfiles.selectForTests(BiomeDecorationProfile.Placement.END, biome, 64, random);
	}

	/**
	 * One feature instance per mode. Each constant maps to exactly one dimension in the placement
	 * switch.
	 */
	public enum PlacementMode {
		OVERWORLD_SURFACE,
		OVERWORLD_UNDERGROUND,
		NETHER,
		END
	}

	/**
	 * A spot to fill plus the block it rests against, how the decoration attaches, and which way
	 * it faces. The support is used only for profile selection, and the survival check decides on
	 * its own whether the block holds.
	 */
	private record AttachmentCandidate(
		BlockPos pos,
		BlockPos supportPos,
		WaterloggedGroundDecorationBlock.Mount mount,
		Direction facing
	) {
	}
}
