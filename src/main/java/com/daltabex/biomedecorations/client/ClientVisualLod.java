/*
 * Wraps DistanceLodPolicy with named distance profiles and tallies each evaluation into one of
 * five buckets. beginFrame zeroes the counters, evaluate classifies a decision and returns it
 * unchanged, and snapshot copies the current counts.
 */
package com.daltabex.biomedecorations.client;

import com.daltabex.biomedecorations.common.visual.DistanceLodPolicy;

public final class ClientVisualLod {
    private static int fullDetail;
    private static int transitioning;
    private static int simplified;
    private static int fading;
    private static int culled;

    private ClientVisualLod() {}

    static void beginFrame() {
        fullDetail = 0;
        transitioning = 0;
        simplified = 0;
        fading = 0;
        culled = 0;
    }

    public static DistanceLodPolicy.Decision evaluate(
            Profile profile,
            double distance) {
        final DistanceLodPolicy.Decision decision = DistanceLodPolicy.evaluate(
                distance,
                profile.policy);
        record(decision);
        return decision;
    }

    static Snapshot snapshot() {
        return new Snapshot(
                fullDetail,
                transitioning,
                simplified,
                fading,
                culled);
    }

    private static void record(DistanceLodPolicy.Decision decision) {
        // Order matters: invisible decisions count as culled, and any partly visible one counts as
        // fading whatever its detail weight. Only fully visible decisions are split by
        // fullDetailWeight, using 0.001 and 0.999 tolerances, so visibility 0.5 at weight 1 counts
        // as fading.
        if (!decision.visible()) {
            culled++;
        } else if (decision.visibility() < 0.999F) {
            fading++;
        } else if (decision.fullDetailWeight() >= 0.999F) {
            fullDetail++;
        } else if (decision.fullDetailWeight() <= 0.001F) {
            simplified++;
        } else {
            transitioning++;
        }
    }

    public enum Profile {
        /**
         * The arguments are, in order: detail transition start, detail transition end, fade-out
         * start and maximum distance, in the units evaluate receives.
         */
        BUTTERFLY(12.0, 18.0, 24.0, 30.0),
        DRAGONFLY(14.0, 21.0, 28.0, 34.0),
        BIRD_FLOCK(48.0, 70.0, 104.0, 128.0),
        SKY_STREAK(58.0, 82.0, 142.0, 170.0),
        SHORE_WAVE(10.0, 17.0, 23.0, 30.0),
        NETHER_STREAK(18.0, 29.0, 46.0, 58.0),
        END_WISP(20.0, 33.0, 51.0, 64.0);

        private final DistanceLodPolicy.Profile policy;

        Profile(
                double detailTransitionStart,
                double detailTransitionEnd,
                double fadeOutStart,
                double maximumDistance) {
            this.policy = new DistanceLodPolicy.Profile(
                    detailTransitionStart,
                    detailTransitionEnd,
                    fadeOutStart,
                    maximumDistance);
        }
    }

    record Snapshot(
            int fullDetail,
            int transitioning,
            int simplified,
            int fading,
            int culled) {
        /**
         * Equals the number of evaluate calls since the last beginFrame.
         */
        int evaluated() {
            return fullDetail + transitioning + simplified + fading + culled;
        }
    }
}
