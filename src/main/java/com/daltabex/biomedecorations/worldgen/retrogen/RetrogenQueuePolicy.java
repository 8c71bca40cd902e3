package com.daltabex.biomedecorations.worldgen.retrogen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/** Pure ordering and unavailable-chunk arbitration, independent of Minecraft world state. */
public final class RetrogenQueuePolicy {
    private RetrogenQueuePolicy() {}

    /** Orders a snapshot by squared distance; lower X and Z break ties deterministically. */
    public static List<ChunkCoordinate> nearestFirst(
            Collection<ChunkCoordinate> candidates, int centerX, int centerZ) {
        List<ChunkCoordinate> ordered = new ArrayList<>(candidates);
        ordered.sort(Comparator
                .comparingLong((ChunkCoordinate candidate) ->
                        candidate.distanceSquared(centerX, centerZ))
                .thenComparingInt(ChunkCoordinate::x)
                .thenComparingInt(ChunkCoordinate::z));
        // Returns an unmodifiable copy, leaving the caller's collection untouched.
        return List.copyOf(ordered);
    }

    /** Retries exactly {@code maximumRetries} times after the initial unavailable observation. */
    public static UnavailableAction whenUnavailable(int retriesAlreadyScheduled, int maximumRetries) {
        if (retriesAlreadyScheduled < 0 || maximumRetries < 0) {
            throw new IllegalArgumentException("Retry counts cannot be negative");
        }
        // With a maximum of 3, counts 0, 1 and 2 give RETRY and 3 gives SKIP. That is four
        // attempts in total.
        return retriesAlreadyScheduled < maximumRetries
                ? UnavailableAction.RETRY : UnavailableAction.SKIP;
    }

    public enum UnavailableAction { RETRY, SKIP }

    public record ChunkCoordinate(int x, int z) {
        long distanceSquared(int centerX, int centerZ) {
            // Widening before subtracting avoids int overflow. For example, Integer.MAX_VALUE
            // minus Integer.MIN_VALUE fits in a long but wraps as an int.
            long dx = (long) x - centerX;
            long dz = (long) z - centerZ;
            return dx * dx + dz * dz;
        }
    }
}
