/*
 * Loads the JSON files in the biome_decoration_compositions data directory on each resource
 * reload, indexes the parsed compositions by trigger block, and places companion blocks around a
 * trigger during world generation. apply parses each file on its own and logs failures instead of
 * stopping. It then sorts each per-trigger list by descending priority and by id, and publishes
 * the whole index with one volatile write. place picks the first composition that matches the
 * context, rolls its chance and hands off to placeComposition. That method chooses a direction,
 * builds pattern offsets, finds a position within a vertical window and sets one companion block
 * per successful attempt.
 */
package com.daltabex.biomedecorations.worldgen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.daltabex.biomedecorations.BiomeDecorations;
import com.daltabex.biomedecorations.content.block.WaterloggedGroundDecorationBlock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.AddReloadListenerEvent;

public final class DecorationCompositions extends SimpleJsonResourceReloadListener {

    public static final String DIRECTORY = "biome_decoration_compositions";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final DecorationCompositions INSTANCE = new DecorationCompositions();
    /**
     * Empty until the first reload, so place returns 0 before then; apply replaces the whole map
     * and never edits it.
     */
    private static volatile Map<Block, List<DecorationComposition>> compositions = Map.of();

    private DecorationCompositions() {
        super(GSON, DIRECTORY);
    }

    /**
     * Must be hooked to the reload event for any composition to be loaded; the same single
     * instance is registered each time.
     */
    public static void addReloadListener(AddReloadListenerEvent event) {
        event.addListener(INSTANCE);
    }

    /**
     * Counts distinct ids because a composition with several triggers sits in several lists: one
     * file with two triggers appears twice but counts once.
     */
    public static int loadedCompositionCount() {
        return compositions.values().stream()
                .flatMap(Collection::stream)
                .map(DecorationComposition::id)
                .distinct()
                .mapToInt(ignored -> 1)
                .sum();
    }

    public static int place(
            WorldGenLevel level,
            BlockPos origin,
            Block trigger,
            DecorationComposition.Context context,
            RandomSource random
    ) {
        return place(level, origin, trigger, context, random, true);
    }

    /**
     * Package-private variant that skips the chance roll, so whether a matching composition runs
     * does not depend on the random draw.
     */
    static int placeForTests(
            WorldGenLevel level,
            BlockPos origin,
            Block trigger,
            DecorationComposition.Context context,
            RandomSource random
    ) {
        return place(level, origin, trigger, context, random, false);
    }

    private static int place(
            WorldGenLevel level,
            BlockPos origin,
            Block trigger,
            DecorationComposition.Context context,
            RandomSource random,
            boolean applyChance
    ) {
        // Las composiciones son exclusivas por terreno disparador: la de mayor prioridad compatible
        // define el único patrón natural que se ejecutará.
        for (DecorationComposition composition : compositions.getOrDefault(trigger, List.of())) {
            // The lists are sorted with the highest priority first, so the first match wins. A
            // failed chance roll ends the call with 0 instead of trying the next composition, so
            // lower priorities never act as a fallback.
            if (!composition.matches(trigger, context)) {
                continue;
            }
            if (applyChance && !composition.passesChance(random)) {
                return 0;
            }
            return placeComposition(level, origin, context, composition, random);
        }
        return 0;
    }

    protected void apply(
            Map<ResourceLocation, JsonElement> resources,
            ResourceManager resourceManager,
            ProfilerFiller profiler
    ) {
        Map<Block, List<DecorationComposition>> loaded = new HashMap<>();
        List<String> errors = new ArrayList<>();

        // Each file is parsed in isolation; a bad file adds one line to errors and leaves the
        // other files unaffected.
        resources.forEach((id, element) -> {
            try {
                DecorationComposition composition = DecorationComposition.parse(
                        id,
                        GsonHelper.m_13918_(element, "composition")
                );
                for (Block trigger : composition.triggers()) {
                    loaded.computeIfAbsent(trigger, ignored -> new ArrayList<>()).add(composition);
                }
            } catch (JsonParseException | IllegalStateException exception) {
                errors.add(id + ": " + exception.getMessage());
            }
        });

        // Higher priority comes first; equal priorities are ordered by id text, so the order does
        // not depend on resource or HashMap iteration order. For example, priority 5 precedes
        // priority 0, and "a:x" precedes "a:y" at equal priority.
        Comparator<DecorationComposition> order = Comparator
                .comparingInt(DecorationComposition::priority)
                .reversed()
                .thenComparing(composition -> composition.id().toString());
        Map<Block, List<DecorationComposition>> frozen = new HashMap<>();
        loaded.forEach((trigger, values) -> {
            values.sort(order);
            frozen.put(trigger, List.copyOf(values));
        });
        // A single assignment publishes the new index, so concurrent placers see either the old
        // map or the complete new one, never a half-built map.
        compositions = Map.copyOf(frozen);

        errors.forEach(error -> BiomeDecorations.LOGGER.error(
                "No se pudo cargar la composición natural {}",
                error
        ));
        // Logged after publishing because loadedCompositionCount reads the static field, not the
        // local map.
        BiomeDecorations.LOGGER.info(
                "Cargadas {} composiciones naturales ({} inválidas)",
                loadedCompositionCount(),
                errors.size()
        );
    }

    private static int placeComposition(
            WorldGenLevel level,
            BlockPos origin,
            DecorationComposition.Context context,
            DecorationComposition composition,
            RandomSource random
    ) {
        // The count is drawn once, before any attempt, and the loop stops either on reaching it or
        // on running out of attempts.
        int wanted = composition.count(random);
        Direction direction = chooseDirection(
                level,
                origin,
                context,
                composition.pattern(),
                composition.radius(),
                random
        );
        Direction perpendicular = direction.m_122427_();
        int placed = 0;
        // The budget is the larger of five per wanted block and three per radius step: wanted 4
        // with radius 3 gives max(20, 9) = 20, and wanted 1 with radius 8 gives max(5, 24) = 24.
        int attempts = Math.max(wanted * 5, composition.radius() * 3);

        for (int attempt = 0; attempt < attempts && placed < wanted; attempt++) {
            Offset offset = offsetFor(composition.pattern(), direction, perpendicular, composition.radius(), attempt, random);
            // A zero offset would aim at the origin column itself, so that attempt is skipped and
            // still uses up budget.
            if (offset.x() == 0 && offset.z() == 0) {
                continue;
            }

            BlockPos target = findTarget(
                    level,
                    origin,
                    origin.m_123341_() + offset.x(),
                    origin.m_123343_() + offset.z(),
                    context,
                    composition.pattern() == DecorationComposition.Pattern.SLOPE ? 7 : 3
            );
            // Offsets that cross into a neighbouring chunk are dropped, so every placement stays
            // inside the origin's chunk even when the radius would reach past its edge.
            if (target == null || !insideOriginChunk(origin, target)) {
                continue;
            }
            // SHORELINE additionally requires the tagged fluid within two blocks horizontally and
            // one vertically of the chosen position.
            if (composition.pattern() == DecorationComposition.Pattern.SHORELINE && !isNearWater(level, target)) {
                continue;
            }

            Block companion = composition.pickCompanion(random);
            if (placeDecoration(level, target, companion, direction, random)) {
                placed++;
            }
        }
        return placed;
    }

    private static Offset offsetFor(
            DecorationComposition.Pattern pattern,
            Direction direction,
            Direction perpendicular,
            int radius,
            int attempt,
            RandomSource random
    ) {
        // SCATTER ignores attempt and direction and uses a square of side 2r+1 centred on the
        // origin; with radius 3 each axis takes a draw bounded by 7, minus 3. TRAIL moves forward
        // 1..radius in a cycle (radius 3, attempts 0-5 give 1,2,3,1,2,3) with a side shift from a
        // draw bounded by 3, minus 1, on every attempt.
        return switch (pattern) {
            case SCATTER -> new Offset(
                    random.m_188503_(radius * 2 + 1) - radius,
                    random.m_188503_(radius * 2 + 1) - radius
            );
            case TRAIL -> {
                int distance = 1 + (attempt % radius);
                int side = random.m_188503_(3) - 1;
                yield combine(direction, distance, perpendicular, side);
            }
            // Distances alternate in sign and grow every two attempts: with radius 3, attempts 0-5
            // give 1, -1, 2, -2, 3, -3, so the line spreads both ways from the origin; the side
            // shift is applied only on attempts divisible by 3.
            case SHORELINE -> {
                int distance = 1 + ((attempt / 2) % radius);
                int signedDistance = attempt % 2 == 0 ? distance : -distance;
                int side = attempt % 3 == 0 ? random.m_188503_(3) - 1 : 0;
                yield combine(direction, signedDistance, perpendicular, side);
            }
            // Same forward cycle as TRAIL, but with the side shift only on every third attempt, so
            // the line stays straighter.
            case SLOPE -> {
                int distance = 1 + (attempt % radius);
                int side = attempt % 3 == 0 ? random.m_188503_(3) - 1 : 0;
                yield combine(direction, distance, perpendicular, side);
            }
        };
    }

    private static Offset combine(
            Direction forward,
            int forwardDistance,
            Direction side,
            int sideDistance
    ) {
        // Adds the x and z step parts of each direction scaled by its distance; forward 2 and side
        // -1 give twice the forward step plus the opposite of the side step.
        return new Offset(
                forward.m_122429_() * forwardDistance + side.m_122429_() * sideDistance,
                forward.m_122431_() * forwardDistance + side.m_122431_() * sideDistance
        );
    }

    private static Direction chooseDirection(
            WorldGenLevel level,
            BlockPos origin,
            DecorationComposition.Context context,
            DecorationComposition.Pattern pattern,
            int radius,
            RandomSource random
    ) {
        // SHORELINE and SLOPE derive the direction from the terrain when they can; when that finds
        // nothing, and always for SCATTER and TRAIL, a random horizontal direction is used.
        if (pattern == DecorationComposition.Pattern.SHORELINE) {
            Direction waterDirection = nearestWaterDirection(level, origin, radius);
            if (waterDirection != null) {
                return waterDirection.m_122427_();
            }
        }

        if (pattern == DecorationComposition.Pattern.SLOPE) {
            Direction downhill = downhillDirection(level, origin, context, radius);
            if (downhill != null) {
                return downhill;
            }
        }
        return Direction.Plane.HORIZONTAL.m_235690_(random);
    }

    /**
     * Each direction is scanned outward and stops at its first water hit, and the nearest hit
     * overall wins. The comparison is strict, so on a tie (water 2 blocks away in two directions)
     * the direction visited first is kept.
     */
    private static Direction nearestWaterDirection(WorldGenLevel level, BlockPos origin, int radius) {
        Direction best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            for (int distance = 1; distance <= radius; distance++) {
                BlockPos sample = origin.m_5484_(direction, distance);
                if (hasWaterNearY(level, sample, origin.m_123342_())) {
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = direction;
                    }
                    break;
                }
            }
        }
        return best;
    }

    /**
     * Samples one column per direction at min(3, radius) blocks and keeps the one whose placement
     * position is strictly below the origin and lowest of all; returns null when no sample lies
     * lower, for example on flat ground.
     */
    private static Direction downhillDirection(
            WorldGenLevel level,
            BlockPos origin,
            DecorationComposition.Context context,
            int radius
    ) {
        Direction best = null;
        int lowestY = origin.m_123342_();
        int distance = Math.min(3, radius);
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos sample = origin.m_5484_(direction, distance);
            BlockPos target = findTarget(level, origin, sample.m_123341_(), sample.m_123343_(), context, 8);
            if (target != null && target.m_123342_() < lowestY) {
                lowestY = target.m_123342_();
                best = direction;
            }
        }
        return best;
    }

    /**
     * Scans from the top of a window of verticalRange above and below the origin, trimmed by the
     * two level limits, down to its bottom, and returns the first acceptable position, so the
     * highest match wins; returns null if none qualifies.
     */
    private static BlockPos findTarget(
            WorldGenLevel level,
            BlockPos origin,
            int x,
            int z,
            DecorationComposition.Context context,
            int verticalRange
    ) {
        int highest = Math.min(level.m_151558_() - 1, origin.m_123342_() + verticalRange);
        int lowest = Math.max(level.m_141937_() + 1, origin.m_123342_() - verticalRange);
        for (int y = highest; y >= lowest; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState target = level.m_8055_(pos);
            BlockState support = level.m_8055_(pos.m_7495_());

            // WATER takes the first position holding the tagged fluid on a supporting block below
            // and skips the replaceable and support-tag tests used by the other contexts.
            if (context == DecorationComposition.Context.WATER) {
                if (target.m_60819_().m_205070_(FluidTags.f_13131_)
                        && Block.m_49863_(level, pos.m_7495_(), Direction.UP)) {
                    return pos;
                }
                continue;
            }

            if (!isReplaceableTarget(target) || !Block.m_49863_(level, pos.m_7495_(), Direction.UP)) {
                continue;
            }
            // SURFACE and TREE_GROUND reject a support block in either of the two tags, while
            // CANOPY requires one of them, so the two groups never accept the same spot.
            if ((context == DecorationComposition.Context.SURFACE
                    || context == DecorationComposition.Context.TREE_GROUND)
                    && (support.m_204336_(BlockTags.f_13035_) || support.m_204336_(BlockTags.f_13106_))) {
                continue;
            }
            if (context == DecorationComposition.Context.CANOPY
                    && !(support.m_204336_(BlockTags.f_13035_) || support.m_204336_(BlockTags.f_13106_))) {
                continue;
            }
            return pos;
        }
        return null;
    }

    private static boolean placeDecoration(
            WorldGenLevel level,
            BlockPos pos,
            Block decoration,
            Direction facing,
            RandomSource random
    ) {
        BlockState target = level.m_8055_(pos);
        // WATER positions can fail isReplaceableTarget, so holding the tagged fluid is accepted as
        // an alternative here.
        if (!isReplaceableTarget(target) && !target.m_60819_().m_205070_(FluidTags.f_13131_)) {
            return false;
        }

        BlockState state = decoration.m_49966_();
        if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            // The composition's direction is used only when it lies on a horizontal axis;
            // otherwise a random horizontal facing is drawn.
            Direction actualFacing = facing.m_122434_().m_122479_()
                    ? facing : Direction.Plane.HORIZONTAL.m_235690_(random);
            state = state.m_61124_(HorizontalDirectionalBlock.f_54117_, actualFacing);
        }
        // The waterlogged flag copies whether the target held the tagged fluid, so a companion set
        // in water stays filled and one set in air does not.
        if (state.m_61138_(WaterloggedGroundDecorationBlock.WATERLOGGED)) {
            state = state.m_61124_(
                    WaterloggedGroundDecorationBlock.WATERLOGGED,
                    target.m_60819_().m_205070_(FluidTags.f_13131_)
            );
        }
        // A state that fails the m_60710_ check at this position is not placed, and the attempt
        // counts as unsuccessful.
        if (!state.m_60710_(level, pos)) {
            return false;
        }
        // The boolean from the set call decides whether placeComposition counts this attempt as
        // placed.
        return level.m_7731_(pos, state, 2);
    }

    private static boolean isReplaceableTarget(BlockState state) {
        return state.m_60795_()
                || state.m_60713_(Blocks.f_50125_)
                || (state.m_247087_() && state.m_60819_().m_76178_());
    }

    /**
     * Checks up to 2 blocks out in each of the 4 horizontal directions, each at y-1..y+1, so at
     * most 24 fluid reads.
     */
    private static boolean isNearWater(WorldGenLevel level, BlockPos pos) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            for (int distance = 1; distance <= 2; distance++) {
                if (hasWaterNearY(level, pos.m_5484_(direction, distance), pos.m_123342_())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Allows one block of height difference between the position and the fluid, so shores one step
     * above or below the water still count.
     */
    private static boolean hasWaterNearY(WorldGenLevel level, BlockPos horizontalPos, int y) {
        for (int offsetY = -1; offsetY <= 1; offsetY++) {
            if (level.m_6425_(new BlockPos(
                    horizontalPos.m_123341_(),
                    y + offsetY,
                    horizontalPos.m_123343_()
            )).m_205070_(FluidTags.f_13131_)) {
                return true;
            }
        }
        return false;
    }

    private static boolean insideOriginChunk(BlockPos origin, BlockPos target) {
        // The arithmetic shift floors toward negative infinity, so x = -1 gives chunk -1 and x = 0
        // gives chunk 0, and those two neighbouring columns count as different chunks.
        return (origin.m_123341_() >> 4) == (target.m_123341_() >> 4)
                && (origin.m_123343_() >> 4) == (target.m_123343_() >> 4);
    }

    /**
     * Overrides the superclass hook and passes its arguments unchanged to apply, where all loading
     * happens.
     */
    @Override
    protected void m_5787_(
            Map<ResourceLocation, JsonElement> resources,
            ResourceManager manager,
            ProfilerFiller filler
    ) {
        apply(resources, manager, filler);
    }

    /**
     * Horizontal displacement from the origin in blocks.
     */
    private record Offset(int x, int z) {
    }
}
