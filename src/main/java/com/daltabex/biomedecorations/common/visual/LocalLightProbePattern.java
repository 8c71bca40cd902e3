/*
 * Builds the integer offsets of a probe pattern inside an axis-aligned ellipsoid, and decides when
 * the probe centre has moved far enough to be rebuilt. ellipsoid scans the bounding box and keeps
 * each cell whose normalized distance is at most one. It returns them nearest first in an
 * unmodifiable list with a fixed tie order. shouldRecenter compares a displacement against a
 * radius using squared long arithmetic.
 */
package com.daltabex.biomedecorations.common.visual;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class LocalLightProbePattern {
    private LocalLightProbePattern() {
    }

    public static List<Offset> ellipsoid(int horizontalRadius, int verticalRadius) {
        if (horizontalRadius < 1 || verticalRadius < 1) {
            throw new IllegalArgumentException("Probe radii must be positive");
        }

        double horizontalSquared = horizontalRadius * horizontalRadius;
        double verticalSquared = verticalRadius * verticalRadius;
        List<Offset> offsets = new ArrayList<>();
        for (int x = -horizontalRadius; x <= horizontalRadius; x++) {
            for (int y = -verticalRadius; y <= verticalRadius; y++) {
                for (int z = -horizontalRadius; z <= horizontalRadius; z++) {
                    // Normalized ellipsoid test. With radii 2 and 1, offset (2, 0, 0) gives
                    // exactly 1 and is kept, while (2, 1, 0) gives 2 and is dropped.
                    double ellipsoidDistance = (x * x + z * z) / horizontalSquared
                            + (y * y) / verticalSquared;
                    // The small tolerance keeps boundary cells whose sum lands a rounding error
                    // above one.
                    if (ellipsoidDistance <= 1.0D + 1.0E-9D) {
                        offsets.add(new Offset(x, y, z));
                    }
                }
            }
        }

        // Sorting by squared distance and then by x, y and z puts the origin first and gives cells
        // at equal distance the same order on every call.
        offsets.sort(
                Comparator.comparingLong(Offset::distanceSquared)
                        .thenComparingInt(Offset::x)
                        .thenComparingInt(Offset::y)
                        .thenComparingInt(Offset::z)
        );
        return List.copyOf(offsets);
    }

    public static boolean shouldRecenter(
            int deltaX,
            int deltaY,
            int deltaZ,
            int recenterDistance
    ) {
        if (recenterDistance < 1) {
            throw new IllegalArgumentException("Recenter distance must be positive");
        }

        // Widening to long before multiplying prevents int overflow for large deltas. The
        // comparison is strict, so a move of exactly recenterDistance does not recenter.
        long distanceSquared = (long) deltaX * deltaX
                + (long) deltaY * deltaY
                + (long) deltaZ * deltaZ;
        return distanceSquared > (long) recenterDistance * recenterDistance;
    }

    public record Offset(int x, int y, int z) {
        public long distanceSquared() {
            return (long) x * x + (long) y * y + (long) z * z;
        }
    }
}
