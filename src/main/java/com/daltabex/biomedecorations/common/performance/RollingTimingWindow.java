/*
 * Keeps the most recent capacity-many nanosecond samples in a fixed array, overwriting the oldest.
 * A running sum makes the average cheap, and snapshot scans the filled slots for the peak. It
 * returns an immutable summary whose millisecond accessors divide by one million.
 */
package com.daltabex.biomedecorations.common.performance;

/** Ring buffer for cheap last/average/peak timing diagnostics. */
public final class RollingTimingWindow {
    private final long[] samples;
    private int cursor;
    private int size;
    private long sum;
    private long last;

    public RollingTimingWindow(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity must be positive");
        }
        this.samples = new long[capacity];
    }

    public void record(long nanos) {
        // Negative durations are recorded as 0, so the sum and peak never go below zero.
        long safeNanos = Math.max(0L, nanos);
        if (size == samples.length) {
            // Once the buffer is full, cursor points at the oldest sample; subtracting it before
            // overwriting keeps sum over exactly the retained samples.
            sum -= samples[cursor];
        } else {
            size++;
        }
        samples[cursor] = safeNanos;
        sum += safeNanos;
        last = safeNanos;
        cursor = (cursor + 1) % samples.length;
    }

    public Snapshot snapshot() {
        long peak = 0L;
        // Slots 0..size-1 are exactly the filled ones, because filling starts at index 0 after
        // construction or clear.
        for (int index = 0; index < size; index++) {
            peak = Math.max(peak, samples[index]);
        }
        return new Snapshot(size, last, size == 0 ? 0.0D : (double) sum / size, peak);
    }

    /**
     * Old array contents are left in place but become unreachable, since size is 0 and the scan
     * and the running sum restart from empty.
     */
    public void clear() {
        cursor = 0;
        size = 0;
        sum = 0L;
        last = 0L;
    }

    public record Snapshot(int sampleCount, long lastNanos, double averageNanos, long peakNanos) {
        public double lastMillis() {
            return lastNanos / 1_000_000.0D;
        }

        public double averageMillis() {
            return averageNanos / 1_000_000.0D;
        }

        public double peakMillis() {
            return peakNanos / 1_000_000.0D;
        }
    }
}
