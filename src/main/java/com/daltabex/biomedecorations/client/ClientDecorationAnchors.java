/*
 * Keeps a per-type cache of decoration anchor positions near the player, which other client
 * effects query by distance. tick drives all updates: it rebinds on a level change, evicts stale
 * entries, then probes a budgeted number of spiral-spread points. Each point covers a 3x3 patch of
 * columns, scanned over a surface span and a slab around the player's height. Found blocks enter
 * the lists through remember, which caps each list and keeps the closest entries. nearest and
 * collectNearby only read these lists, and all state is static and shared by every caller.
 */
package com.daltabex.biomedecorations.client;

import com.daltabex.biomedecorations.common.visual.DecorationAnchorPolicy;
import com.daltabex.biomedecorations.config.ClientVisualConfig;
import com.daltabex.biomedecorations.registry.ModBlockTags;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Scans loaded block columns around the player for blocks in the decoration anchor tags and keeps
 * small per-type lists of the positions found, bounded by the quality-dependent scan budget.
 */
final class ClientDecorationAnchors {
    /**
     * Angle step in radians between successive samples, so consecutive probes fall in widely
     * separated directions around the player.
     */
    private static final double GOLDEN_ANGLE = 2.399963229728653;
    /**
     * Fractional step for the radial sequence: multiplying by the sample index and keeping the
     * fraction gives values spread across [0, 1).
     */
    private static final double RADIAL_SEQUENCE = 0.7548776662466927;
    /**
     * Outer radius of the sample ring in blocks; the inner radius is fixed at 2 in sampleColumn.
     */
    private static final int SEARCH_RADIUS = 26;
    /**
     * Anchors farther than this from the player are dropped by prune. Because it is wider than
     * SEARCH_RADIUS, anchors survive some player movement before they are evicted.
     */
    private static final int EVICTION_RADIUS = 38;
    /**
     * One mutable list per anchor type, filled in the static block, so ANCHORS.get never returns
     * null for a valid type.
     */
    private static final EnumMap<DecorationAnchorPolicy.AnchorType, List<BlockPos>> ANCHORS =
            new EnumMap<>(DecorationAnchorPolicy.AnchorType.class);

    /**
     * Level the cache belongs to; a different level passed to tick triggers reset.
     */
    private static ClientLevel activeLevel;
    /**
     * Level time at or after which the next scan runs; Long.MAX_VALUE while no level is bound, so
     * no scan is due.
     */
    private static long nextScanTick = Long.MAX_VALUE;
    /**
     * Running sample index feeding the spiral in sampleColumn; reset zeroes it with each level so
     * the pattern restarts.
     */
    private static long scanSequence;

    static {
        for (DecorationAnchorPolicy.AnchorType anchorType : DecorationAnchorPolicy.AnchorType.values()) {
            ANCHORS.put(anchorType, new ArrayList<>());
        }
    }

    private ClientDecorationAnchors() {
    }

    /**
     * Rebinds to a new level when needed, then samples a budgeted number of columns once the scan
     * interval has elapsed. When scanning is disabled or no effect consumes anchors, all lists are cleared.
     */
    static void tick(ClientLevel level, Player player, ClientVisualConfig.Quality quality) {
        if (activeLevel != level) {
            reset(level);
        }
        DecorationAnchorPolicy.ScanBudget budget = budget(quality);
        boolean consumerActive = ClientVisualConfig.BIOME_PARTICLES.get()
                || ClientVisualConfig.AMBIENT_FAUNA.get()
                || ClientVisualConfig.ATMOSPHERIC_EFFECTS.get();
        if (!budget.enabled() || !consumerActive) {
            clear();
            // Setting the next scan to the current time makes scanning resume on the first tick
            // after the budget or a consumer is enabled again.
            nextScanTick = level.m_46467_();
            return;
        }
        long gameTime = level.m_46467_();
        // Scans run at most once per intervalTicks; between scans the cached anchors are served
        // unchanged.
        if (gameTime < nextScanTick) {
            return;
        }
        BlockPos playerPos = player.m_20183_();
        // Pruning first frees slots in full lists, so newly sampled anchors are not blocked by
        // stale ones.
        prune(level, playerPos);
        for (int index = 0; index < budget.sampledColumns(); index++) {
            sampleColumn(level, playerPos, budget);
        }
        nextScanTick = gameTime + budget.intervalTicks();
    }

    /**
     * Returns the closest cached anchor of the type within maxDistance of origin, or null when
     * none is in range, including when the list is empty. The bound is inclusive, and because the
     * test uses <=, a later entry at equal distance replaces an earlier one.
     */
    static BlockPos nearest(
            DecorationAnchorPolicy.AnchorType anchorType,
            Vec3 origin,
            double maxDistance
    ) {
        double maxDistanceSqr = maxDistance * maxDistance;
        BlockPos nearest = null;
        double nearestDistanceSqr = maxDistanceSqr;
        for (BlockPos candidate : ANCHORS.get(anchorType)) {
            double distanceSqr = candidate.m_203198_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
            if (distanceSqr <= nearestDistanceSqr) {
                nearest = candidate;
                nearestDistanceSqr = distanceSqr;
            }
        }
        return nearest;
    }

    /** Writes the closest anchors of one type, nearest first, into a caller-owned list. */
    static void collectNearby(
            DecorationAnchorPolicy.AnchorType anchorType,
            Vec3 origin,
            double maxDistance,
            int maxResults,
            List<BlockPos> destination
    ) {
        // destination is cleared even when maxResults is zero or negative, so the caller never
        // sees stale entries.
        destination.clear();
        if (maxResults <= 0) {
            return;
        }
        double maxDistanceSqr = maxDistance * maxDistance;
        for (BlockPos candidate : ANCHORS.get(anchorType)) {
            if (candidate.m_203198_(origin.f_82479_, origin.f_82480_, origin.f_82481_)
                    <= maxDistanceSqr) {
                destination.add(candidate);
            }
        }
        // Distances are recomputed inside the comparator, and sorting happens before truncation so
        // the nearest are kept. For example, with maxResults 3 and five anchors in range, the two
        // farthest are removed.
        destination.sort(Comparator.comparingDouble(candidate ->
                candidate.m_203198_(origin.f_82479_, origin.f_82480_, origin.f_82481_)));
        if (destination.size() > maxResults) {
            destination.subList(maxResults, destination.size()).clear();
        }
    }

    /** Clears all anchors and binds the cache to the given level. */
    static void directorReset(ClientLevel level) {
        reset(level);
    }

    /** Number of currently known anchors across all types. */
    static int diagnosticAnchorCount() {
        int total = 0;
        for (List<BlockPos> anchors : ANCHORS.values()) {
            total += anchors.size();
        }
        return total;
    }

    /**
     * Package-visible so other client code can read the same budget that tick uses for a given
     * quality.
     */
    static DecorationAnchorPolicy.ScanBudget budget(ClientVisualConfig.Quality quality) {
        return DecorationAnchorPolicy.budget(tier(quality));
    }

    /**
     * Rebinds to level, empties all lists and restarts the spiral. A null level pushes the next
     * scan to Long.MAX_VALUE; a non-null level makes a scan due on the next tick.
     */
    private static void reset(ClientLevel level) {
        activeLevel = level;
        clear();
        scanSequence = 0L;
        nextScanTick = level == null ? Long.MAX_VALUE : level.m_46467_();
    }

    private static void clear() {
        for (List<BlockPos> anchors : ANCHORS.values()) {
            anchors.clear();
        }
    }

    /**
     * Removes anchors beyond EVICTION_RADIUS (1444 squared), in unloaded chunks, or whose block no
     * longer carries the type's tag, so stale positions are not handed out after terrain changes.
     */
    private static void prune(ClientLevel level, BlockPos playerPos) {
        double evictionRadiusSqr = EVICTION_RADIUS * EVICTION_RADIUS;
        for (DecorationAnchorPolicy.AnchorType anchorType : DecorationAnchorPolicy.AnchorType.values()) {
            ANCHORS.get(anchorType).removeIf(anchorPos ->
                    anchorPos.m_123331_(playerPos) > evictionRadiusSqr
                            || !isChunkLoaded(level, anchorPos)
                            || !ClientGlobalEffectBudget.getBlockState(level, anchorPos).m_204336_(
                            ModBlockTags.decorationAnchor(anchorType)));
        }
    }

    /**
     * Radius is 2 + sqrt(frac(sample * RADIAL_SEQUENCE)) * 24; the square root spreads probes
     * evenly over area instead of crowding the centre. Sample 0 lands at radius 2; sample 1 gives
     * a fraction of 0.7549, root about 0.869, radius about 22.9. The angle adds a term from the
     * player's X and Z, so the pattern shifts as the player moves.
     */
    private static void sampleColumn(
            ClientLevel level,
            BlockPos playerPos,
            DecorationAnchorPolicy.ScanBudget budget
    ) {
        long sample = scanSequence++;
        double radius = 2 + Math.sqrt((sample * RADIAL_SEQUENCE) % 1.0) * (SEARCH_RADIUS - 2);
        double angle = sample * GOLDEN_ANGLE + (playerPos.m_123341_() * 0.017 + playerPos.m_123343_() * 0.031);
        int columnX = playerPos.m_123341_() + (int) Math.round(Math.cos(angle) * radius);
        int columnZ = playerPos.m_123343_() + (int) Math.round(Math.sin(angle) * radius);
        // Each sampled point scans its 3x3 neighbourhood, so one sample costs nine column scans.
        for (int xOffset = -1; xOffset <= 1; xOffset++) {
            for (int zOffset = -1; zOffset <= 1; zOffset++) {
                scanPhysicalColumn(level, playerPos, columnX + xOffset, columnZ + zOffset, budget);
            }
        }
    }

    /**
     * Examines the span between {@code WORLD_SURFACE} and {@code MOTION_BLOCKING_NO_LEAVES}, extended
     * down by the budget's vertical depth, and additionally a player-centered vertical slab when that
     * slab reaches outside the surface span.
     */
    private static void scanPhysicalColumn(
            ClientLevel level,
            BlockPos playerPos,
            int columnX,
            int columnZ,
            DecorationAnchorPolicy.ScanBudget budget
    ) {
        // The player's Y only fills the position; the chunk check depends on X and Z.
        BlockPos probe = new BlockPos(columnX, playerPos.m_123342_(), columnZ);
        if (!isChunkLoaded(level, probe)) {
            return;
        }
        int motionBlocking = ClientGlobalEffectBudget.getHeight(
                level, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, columnX, columnZ);
        int worldSurface = ClientGlobalEffectBudget.getHeight(
                level, Heightmap.Types.WORLD_SURFACE, columnX, columnZ);
        // Example: heightmap values 70 and 64 with verticalDepth 8 give a surface span from 56 to
        // 72.
        int surfaceMax = Math.max(motionBlocking, worldSurface) + 2;
        int surfaceMin = Math.min(motionBlocking, worldSurface) - budget.verticalDepth();
        scanRange(level, playerPos, columnX, columnZ, surfaceMin, surfaceMax,
                budget.maximumAnchorsPerType());

        // The slab reaches at least 4 blocks above and below the player; a verticalDepth of 6
        // still gives a 9-block slab. Heights shared with the surface span are scanned twice, and
        // remember's contains check keeps duplicates out.
        int volumeHalf = Math.max(4, budget.verticalDepth() / 2);
        int volumeMin = playerPos.m_123342_() - volumeHalf;
        int volumeMax = playerPos.m_123342_() + volumeHalf;
        if (volumeMin < surfaceMin || volumeMax > surfaceMax) {
            scanRange(level, playerPos, columnX, columnZ, volumeMin, volumeMax,
                    budget.maximumAnchorsPerType());
        }
    }

    private static void scanRange(
            ClientLevel level,
            BlockPos playerPos,
            int columnX,
            int columnZ,
            int requestedMinY,
            int requestedMaxY,
            int maximumAnchorsPerType
    ) {
        // Clamps the requested span to the level's build range; the upper limit is exclusive,
        // hence the -1. If the span is inverted after clamping, the loop does not run.
        int minY = Math.max(level.m_141937_(), requestedMinY);
        int maxY = Math.min(level.m_151558_() - 1, requestedMaxY);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = minY; y <= maxY; y++) {
            cursor.m_122178_(columnX, y, columnZ);
            BlockState state = ClientGlobalEffectBudget.getBlockState(level, cursor);
            // Blocks for which m_60795_ is true are skipped before any tag lookup.
            if (state.m_60795_()) {
                continue;
            }
            // One block can carry the tags of several types and is then recorded under each of
            // them.
            for (DecorationAnchorPolicy.AnchorType anchorType : DecorationAnchorPolicy.AnchorType.values()) {
                if (state.m_204336_(ModBlockTags.decorationAnchor(anchorType))) {
                    // The cursor is reused for every y, so the stored position goes through
                    // m_7949_ instead of keeping the cursor itself.
                    remember(anchorType, cursor.m_7949_(), playerPos, maximumAnchorsPerType);
                }
            }
        }
    }

    /** Adds the candidate, or replaces the farthest anchor if the list is full and the candidate is closer. */
    private static void remember(
            DecorationAnchorPolicy.AnchorType anchorType,
            BlockPos candidate,
            BlockPos playerPos,
            int maximumAnchorsPerType
    ) {
        List<BlockPos> anchors = ANCHORS.get(anchorType);
        // contains is a linear scan; it keeps each position at most once per type when overlapping
        // ranges or samples revisit a block.
        if (anchors.contains(candidate)) {
            return;
        }
        if (anchors.size() < maximumAnchorsPerType) {
            anchors.add(candidate);
            return;
        }
        // Starts from the candidate's own squared distance, so only anchors strictly farther
        // qualify, and the farthest of them is chosen. Example: limit 2, anchors at 100 and 400, a
        // candidate at 250 replaces the 400; a candidate at 500 is dropped.
        int replaceIndex = -1;
        double replaceDistanceSqr = candidate.m_123331_(playerPos);
        for (int index = 0; index < anchors.size(); index++) {
            double anchorDistanceSqr = anchors.get(index).m_123331_(playerPos);
            if (anchorDistanceSqr > replaceDistanceSqr) {
                replaceDistanceSqr = anchorDistanceSqr;
                replaceIndex = index;
            }
        }
        if (replaceIndex >= 0) {
            anchors.set(replaceIndex, candidate);
        }
    }

    /**
     * Shifting block X and Z right by 4 gives chunk coordinates (16 blocks per chunk), rounding
     * toward negative infinity for negative positions.
     */
    private static boolean isChunkLoaded(ClientLevel level, BlockPos pos) {
        return ClientGlobalEffectBudget.isChunkLoaded(level, pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /**
     * Maps config quality to a policy tier; AUTO is always treated as MEDIUM here.
     */
    private static DecorationAnchorPolicy.QualityTier tier(ClientVisualConfig.Quality quality) {
        return switch (quality) {
            case OFF -> DecorationAnchorPolicy.QualityTier.OFF;
            case LOW -> DecorationAnchorPolicy.QualityTier.LOW;
            case AUTO, MEDIUM -> DecorationAnchorPolicy.QualityTier.MEDIUM;
            case HIGH -> DecorationAnchorPolicy.QualityTier.HIGH;
        };
    }
}
