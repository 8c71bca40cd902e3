/*
 * Places deterministic pseudo-random points in a ring around a center, with at most one candidate
 * per grid cell, and regenerates the whole set every epochTicks. points validates the request,
 * splits gameTime into an epoch and a tick within it, and derives a fade-in weight. addEpoch then
 * scans the cells for the current epoch and, during a transition, for the previous epoch too. Each
 * cell is hashed from salt, cell and epoch to decide whether it holds a point, where the point
 * sits and its vertical value. No state is shared, so an equal Request always yields an equal
 * list.
 */
package com.daltabex.biomedecorations.common.visual;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Endless particle field with soft finite seeds and tick-phased regeneration. */
public final class SpatialDensityField {
    /**
     * The three salts are multiplied into the seed per axis and epoch, and are reused as offsets
     * so one seed feeds several independent hash streams.
     */
    private static final long X_SALT = 0x9E3779B97F4A7C15L;
    private static final long Z_SALT = 0xC2B2AE3D27D4EB4FL;
    private static final long EPOCH_SALT = 0x165667B19E3779F9L;

    private SpatialDensityField() {
    }

    /**
     * validate rejects any request outside these ranges: cellSize and radius must be positive, and
     * 0 <= minimumRadius < radius, 0 <= density <= 1, 0 <= transitionTicks < epochTicks,
     * maximumPoints >= 0.
     */
    public record Request(double centerX, double centerZ, double minimumRadius, double radius,
                          int cellSize, double density, long gameTime, long epochTicks,
                          long transitionTicks, long salt, int maximumPoints) {
    }

    /**
     * id is the mixed cell seed, vertical lies in [0, 1), and weight is the crossfade share of the
     * epoch that produced the point.
     */
    public record Point(long id, int cellX, int cellZ, double x, double z, double vertical,
                        double weight, long epoch) {
    }

    public static List<Point> points(Request request) {
        validate(request);
        // Validation still runs first, so a zero density or a zero cap returns empty only for an
        // otherwise valid request.
        if (request.density() <= 0.0 || request.maximumPoints() == 0) {
            return List.of();
        }
        // floorDiv and floorMod keep tick in [0, epochTicks) even for negative time; for example
        // gameTime -1 with epochTicks 1200 gives epoch -1 and tick 1199.
        long epoch = Math.floorDiv(request.gameTime(), request.epochTicks());
        long tick = Math.floorMod(request.gameTime(), request.epochTicks());
        // With epochTicks 1200, transitionTicks 200 and gameTime 2450, tick is 50, so incoming is
        // smooth(0.25) = 0.15625 and the previous epoch gets 0.84375.
        double incoming = request.transitionTicks() == 0L || tick >= request.transitionTicks()
                ? 1.0 : smooth((double) tick / request.transitionTicks());
        List<Point> result = new ArrayList<>();
        addEpoch(result, request, epoch, incoming);
        if (incoming < 1.0) {
            addEpoch(result, request, epoch - 1L, 1.0 - incoming);
        }
        // Sorting by the hashed id gives a stable order that mixes both epochs, so the cap keeps a
        // deterministic subset rather than favouring one epoch.
        result.sort(Comparator.comparingLong(Point::id));
        if (result.size() > request.maximumPoints()) {
            return List.copyOf(result.subList(0, request.maximumPoints()));
        }
        return List.copyOf(result);
    }

    private static void addEpoch(List<Point> result, Request request, long epoch, double weight) {
        // At tick 0, incoming is 0, so the current epoch is skipped and only the previous epoch
        // shows, at full weight.
        if (weight <= 0.0001) {
            return;
        }
        // The scanned cells cover the square around the circle; with center 0, radius 20 and
        // cellSize 16 this is cells -2 to 1 on each axis.
        int minimumX = floorCell(request.centerX() - request.radius(), request.cellSize());
        int maximumX = floorCell(request.centerX() + request.radius(), request.cellSize());
        int minimumZ = floorCell(request.centerZ() - request.radius(), request.cellSize());
        int maximumZ = floorCell(request.centerZ() + request.radius(), request.cellSize());
        double minimumSquared = request.minimumRadius() * request.minimumRadius();
        double maximumSquared = request.radius() * request.radius();
        for (int cellX = minimumX; cellX <= maximumX; cellX++) {
            for (int cellZ = minimumZ; cellZ <= maximumZ; cellZ++) {
                long seed = seed(request.salt(), cellX, cellZ, epoch);
                // unit is always below 1, so density 1.0 keeps every cell, while 0.25 keeps about
                // a quarter of them.
                if (unit(seed) >= request.density()) {
                    continue;
                }
                double jitterX = unit(mix(seed + X_SALT));
                double jitterZ = unit(mix(seed + Z_SALT));
                // The jitter confines each point to the middle 68% of its cell, between 0.16 and
                // 0.84 of the cell width.
                double x = (cellX + 0.16 + jitterX * 0.68) * request.cellSize();
                double z = (cellZ + 0.16 + jitterZ * 0.68) * request.cellSize();
                double dx = x - request.centerX();
                double dz = z - request.centerZ();
                double distanceSquared = dx * dx + dz * dz;
                if (distanceSquared < minimumSquared || distanceSquared > maximumSquared) {
                    continue;
                }
                result.add(new Point(mix(seed), cellX, cellZ, x, z,
                        unit(mix(seed ^ EPOCH_SALT)), weight, epoch));
            }
        }
    }

    private static int floorCell(double world, int cellSize) {
        return (int) Math.floor(world / cellSize);
    }

    private static long seed(long salt, int cellX, int cellZ, long epoch) {
        long value = salt;
        value ^= cellX * X_SALT;
        value ^= cellZ * Z_SALT;
        value ^= epoch * EPOCH_SALT;
        return mix(value);
    }

    private static long mix(long value) {
        value ^= value >>> 30;
        value *= 0xBF58476D1CE4E5B9L;
        value ^= value >>> 27;
        value *= 0x94D049BB133111EBL;
        return value ^ (value >>> 31);
    }

    private static double unit(long value) {
        // The top 53 bits are scaled by 2^-53, giving a double in [0, 1).
        return (value >>> 11) * (1.0 / (1L << 53));
    }

    private static double smooth(double value) {
        value = Math.max(0.0, Math.min(1.0, value));
        return value * value * (3.0 - 2.0 * value);
    }

    private static void validate(Request request) {
        if (request.cellSize() <= 0 || request.radius() <= 0.0 || request.minimumRadius() < 0.0
                || request.minimumRadius() >= request.radius() || request.density() < 0.0
                || request.density() > 1.0 || request.epochTicks() <= 0L
                || request.transitionTicks() < 0L
                || request.transitionTicks() >= request.epochTicks()
                || request.maximumPoints() < 0) {
            throw new IllegalArgumentException("invalid spatial field request");
        }
    }
}
