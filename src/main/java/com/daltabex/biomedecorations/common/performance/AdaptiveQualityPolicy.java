/*
 * Turns a stream of frame times into a LOW, MEDIUM or HIGH tier, moving one step per change.
 * recordFrameMillis drops out-of-range samples, updates an exponential moving average and, once a
 * settle period has passed, hands the frame to the handler for the current tier. Each handler
 * grows a pressure or recovery total, measured in milliseconds of frame time, and changes tier
 * when a total crosses its limit. Every change clears both totals and restarts the settle period,
 * which keeps the tier from flipping straight back.
 */
package com.daltabex.biomedecorations.common.performance;

/** Converts render timings into a conservative decoration-quality tier with hysteresis. */
public final class AdaptiveQualityPolicy {
    public enum Tier {
        LOW,
        MEDIUM,
        HIGH
    }

    public static final double MAX_TRACKED_FRAME_MILLIS = 250.0D;
    private static final double MIN_TRACKED_FRAME_MILLIS = 1.0D;
    /**
     * Smoothing weight for new frames: an average of 16 and a frame of 41 give 16 + 0.08 × 25 =
     * 18.
     */
    private static final double EMA_ALPHA = 0.08D;
    /**
     * After construction, reset or a tier change, this many milliseconds of accepted frames are
     * averaged but not judged.
     */
    private static final double SETTLE_MILLIS = 2_000.0D;
    private static final double HIGH_DEGRADE_MILLIS = 1_500.0D;
    private static final double MEDIUM_DEGRADE_MILLIS = 1_200.0D;
    private static final double MEDIUM_RECOVER_MILLIS = 12_000.0D;
    private static final double LOW_RECOVER_MILLIS = 8_000.0D;

    private Tier tier = Tier.MEDIUM;
    private int targetFps = 60;
    private double averageFrameMillis = Double.NaN;
    private double pressureMillis;
    private double recoveryMillis;
    private double settleMillis = SETTLE_MILLIS;
    private long acceptedFrames;

    public void reset() {
        tier = Tier.MEDIUM;
        averageFrameMillis = Double.NaN;
        pressureMillis = 0.0D;
        recoveryMillis = 0.0D;
        settleMillis = SETTLE_MILLIS;
        acceptedFrames = 0L;
    }

    public void setTargetFps(int targetFps) {
        // Clamped to 20..60, so the budget of 1000 / targetFps lies between about 16.7 and 50 ms.
        this.targetFps = Math.max(20, Math.min(60, targetFps));
    }

    /** @return true when the tier changed on this frame. */
    public boolean recordFrameMillis(double frameMillis) {
        // NaN, infinite, sub-millisecond and over-250 ms frames are ignored completely: they are
        // not counted, not averaged and do not use up settle time.
        if (!Double.isFinite(frameMillis) || frameMillis < MIN_TRACKED_FRAME_MILLIS
                || frameMillis > MAX_TRACKED_FRAME_MILLIS) {
            return false;
        }
        acceptedFrames++;
        averageFrameMillis = Double.isNaN(averageFrameMillis)
                ? frameMillis
                : averageFrameMillis + EMA_ALPHA * (frameMillis - averageFrameMillis);
        // Settle time drains by frame length, so it lasts about two seconds of rendering whatever
        // the frame rate, and the totals stay at zero meanwhile.
        if (settleMillis > 0.0D) {
            settleMillis = Math.max(0.0D, settleMillis - frameMillis);
            pressureMillis = 0.0D;
            recoveryMillis = 0.0D;
            return false;
        }

        double budget = 1_000.0D / targetFps;
        return switch (tier) {
            case HIGH -> updateHigh(frameMillis, budget);
            case MEDIUM -> updateMedium(frameMillis, budget);
            case LOW -> updateLow(frameMillis, budget);
        };
    }

    public Tier tier() {
        return tier;
    }

    public double averageFrameMillis() {
        return Double.isNaN(averageFrameMillis) ? 0.0D : averageFrameMillis;
    }

    public int estimatedFps() {
        if (Double.isNaN(averageFrameMillis) || averageFrameMillis <= 0.0D) {
            return 0;
        }
        // Capped at 999; an average of 20 ms reports 50.
        return (int) Math.round(Math.min(999.0D, 1_000.0D / averageFrameMillis));
    }

    public long acceptedFrames() {
        return acceptedFrames;
    }

    private boolean updateHigh(double frameMillis, double budget) {
        // At 60 fps the budget is about 16.7 ms, so the threshold is about 23.7 ms; at 30 fps it
        // is about 47.3 ms.
        double threshold = Math.max(23.0D, budget * 1.42D);
        updatePressure(frameMillis, threshold);
        recoveryMillis = 0.0D;

        if (pressureMillis >= HIGH_DEGRADE_MILLIS) {
            changeTier(Tier.MEDIUM);
            return true;
        }
        return false;
    }

    private boolean updateMedium(double frameMillis, double budget) {
        // At 60 fps the degrade threshold is the 32 ms floor (1.90 × 16.7 ≈ 31.7), and the
        // recovery threshold is about 18.7 ms.
        double degradeThreshold = Math.max(32.0D, budget * 1.90D);
        double recoverThreshold = budget * 1.12D;
        updatePressure(frameMillis, degradeThreshold);
        updateRecovery(frameMillis, recoverThreshold);

        if (pressureMillis >= MEDIUM_DEGRADE_MILLIS) {
            changeTier(Tier.LOW);
            return true;
        }
        if (recoveryMillis >= MEDIUM_RECOVER_MILLIS) {
            changeTier(Tier.HIGH);
            return true;
        }
        return false;
    }

    private boolean updateLow(double frameMillis, double budget) {
        // LOW is the bottom tier, so only recovery is tracked; at 60 fps frames must stay under
        // 22.5 ms on average.
        pressureMillis = 0.0D;
        updateRecovery(frameMillis, budget * 1.35D);
        if (recoveryMillis >= LOW_RECOVER_MILLIS) {
            changeTier(Tier.MEDIUM);
            return true;
        }
        return false;
    }

    private void updatePressure(double frameMillis, double threshold) {
        // Overload means either the smoothed average is above the threshold or a single frame is
        // beyond 1.65 times it. Frames past twice the threshold count 2.5 times, so with a 32 ms
        // threshold, 70 ms frames add 175 each and reach MEDIUM's 1200 limit in 7 frames. Calm
        // frames drain twice their length.
        boolean overloaded = averageFrameMillis > threshold || frameMillis > threshold * 1.65D;
        if (overloaded) {
            double emergencyMultiplier = frameMillis > threshold * 2.0D ? 2.5D : 1.0D;
            pressureMillis += frameMillis * emergencyMultiplier;
        } else {
            pressureMillis = Math.max(0.0D, pressureMillis - frameMillis * 2.0D);
        }
    }

    private void updateRecovery(double frameMillis, double threshold) {
        // Both the average and the current frame must stay low. Unstable frames drain 1.5 times
        // their length. Steady 16 ms frames need 12000 / 16 = 750 frames to lift MEDIUM to HIGH.
        boolean stable = averageFrameMillis < threshold && frameMillis < threshold * 1.35D;
        if (stable) {
            recoveryMillis += frameMillis;
        } else {
            recoveryMillis = Math.max(0.0D, recoveryMillis - frameMillis * 1.5D);
        }
    }

    private void changeTier(Tier nextTier) {
        tier = nextTier;
        pressureMillis = 0.0D;
        recoveryMillis = 0.0D;
        settleMillis = SETTLE_MILLIS;
    }
}
