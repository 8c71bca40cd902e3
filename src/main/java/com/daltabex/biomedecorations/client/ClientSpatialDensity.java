/*
 * Picks at most one spawn point per call for each effect layer from a SpatialDensityField around a
 * centre position. A per-layer call counter seeds a hashed starting index and an acceptance gate,
 * so repeated calls walk different points. The last field size is kept per layer for diagnostics.
 * reset() zeroes both maps and must have run before next(), which the static block ensures.
 */
package com.daltabex.biomedecorations.client;

import com.daltabex.biomedecorations.common.visual.SpatialDensityField;

import java.util.EnumMap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

final class ClientSpatialDensity {
    private static final long SELECTION_SALT = -3335678366873096957L;
    /**
     * Both maps hold an entry for every Layer after reset(). next() unboxes the value from get, so
     * a missing entry would throw.
     */
    private static final EnumMap<Layer, Long> SEQUENCES = new EnumMap<>(Layer.class);
    private static final EnumMap<Layer, Integer> VISIBLE_POINTS = new EnumMap<>(Layer.class);

    static {
        reset();
    }

    private ClientSpatialDensity() {
    }

    static SpatialDensityField.Point next(ClientLevel level, Vec3 center, Layer layer) {
        // The counter is read, then stored incremented, so the first call after a reset uses
        // sequence 0.
        final long sequence = SEQUENCES.get(layer);
        SEQUENCES.put(layer, sequence + 1L);
        // XORed into the layer salt below, so the same position and time give different fields
        // when this hash differs.
        final long dimensionSalt = level.m_46472_().m_135782_().hashCode() * -7046029254386353131L;
        final var points = SpatialDensityField.points(new SpatialDensityField.Request(
                center.f_82479_,
                center.f_82481_,
                layer.minimumRadius,
                layer.radius,
                layer.cellSize,
                layer.density,
                level.m_46467_(),
                layer.epochTicks,
                layer.transitionTicks,
                layer.salt ^ dimensionSalt,
                layer.maximumPoints));
        // Recorded even when no point is chosen, so the diagnostic count reflects the field size,
        // not spawns.
        VISIBLE_POINTS.put(layer, points.size());
        if (points.isEmpty()) return null;

        // Start at a pseudo-random point and accept the first one whose weight passes a random gate
        final long selection = mix(sequence * SELECTION_SALT ^ layer.salt);
        // floorMod keeps the index non-negative for negative hashes, e.g. a hash of -7 with 5
        // points gives 3.
        final int start = Math.floorMod(Long.hashCode(selection), points.size());
        // Visits each point at most once, wrapping past the end. A weight of 1 or more always
        // passes, since gate lies in [0, 1). If every gate fails, null is returned.
        for (int offset = 0; offset < points.size(); offset++) {
            final var point = points.get((start + offset) % points.size());
            final double gate = unit(mix(selection ^ point.id()));
            if (gate <= point.weight()) return point;
        }
        return null;
    }

    static int diagnosticPointCount() {
        int total = 0;
        for (int count : VISIBLE_POINTS.values()) total += count;
        return total;
    }

    static void reset() {
        for (var layer : Layer.values()) {
            SEQUENCES.put(layer, 0L);
            VISIBLE_POINTS.put(layer, 0);
        }
    }

    /**
     * Shift-xor and multiply rounds, so that inputs differing in few bits, such as consecutive
     * sequence numbers, give widely different outputs.
     */
    private static long mix(long value) {
        value ^= value >>> 30;
        value *= -4658895280553007687L;
        value ^= value >>> 27;
        value *= -7723592293110705685L;
        return value ^ (value >>> 31);
    }

    /**
     * Keeps the top 53 bits and scales them by 2^-53, giving a double in [0, 1).
     */
    private static double unit(long value) {
        return (value >>> 11) * 1.1102230246251565E-16D;
    }

    /**
     * Constructor arguments in order: minimumRadius, radius, cellSize, density, salt,
     * maximumPoints. The epoch and transition lengths are the same for every layer.
     */
    enum Layer {
        BIOME_PARTICLES(3.0D, 16.0D, 9, 0.72D, 271205301L, 48),
        ATMOSPHERE(3.0D, 15.0D, 10, 0.66D, 650703645L, 48),
        WATER(3.0D, 18.0D, 11, 0.72D, 971090023L, 48),
        FIREFLIES(3.0D, 16.0D, 10, 0.58D, 1283138009L, 40),
        BUTTERFLIES(3.0D, 17.0D, 11, 0.62D, 1370088459L, 40),
        DRAGONFLIES(4.0D, 20.0D, 13, 0.58D, 1848482933L, 40),
        BIRD_FLOCKS(28.0D, 44.0D, 22, 0.72D, 2135143073L, 32);

        private final double minimumRadius;
        private final double radius;
        private final int cellSize;
        private final double density;
        private final long salt;
        private final int maximumPoints;
        private final long epochTicks = 6000L;
        private final long transitionTicks = 200L;

        Layer(double minimumRadius, double radius, int cellSize, double density, long salt, int maximumPoints) {
            this.minimumRadius = minimumRadius;
            this.radius = radius;
            this.cellSize = cellSize;
            this.density = density;
            this.salt = salt;
            this.maximumPoints = maximumPoints;
        }
    }
}
